// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves: starts the installed WeChat app (com.tencent.mm), a host app that can't be had here.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public final class WXAPIFactory {
	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	private WXAPIFactory() {}

	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String mAppId = appId;

			@Override
			public boolean registerApp(String id) {
				if (id == null || id.length() == 0)
					return false;
				mAppId = id;
				return true;
			}

			/** Starts WeChat; false when WeChat is not installed. */
			@Override
			public boolean sendReq(BaseReq req) {
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
				if (intent == null)
					return false;
				context.startActivity(intent.putExtra("appId", mAppId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
			}
		};
	}
}
