// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves: the app's handle on the WeChat app.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
