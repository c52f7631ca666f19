// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves: a request for the WeChat app.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public abstract class BaseReq {
	public String transaction;

	/** Writes the request's fields into the extras handed to the WeChat app. */
	public void toBundle(Bundle bundle) {
		bundle.putString("transaction", transaction);
	}
}
