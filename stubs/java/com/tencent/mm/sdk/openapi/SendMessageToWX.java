// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves: the "send a message" request.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public final class SendMessageToWX {
	private SendMessageToWX() {}

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		@Override
		public void toBundle(Bundle bundle) {
			super.toBundle(bundle);
			bundle.putInt("scene", scene);
			bundle.putString("title", message.title);
			bundle.putString("description", message.description);
			bundle.putByteArray("thumbData", message.thumbData);
			bundle.putString("webpageUrl", message.mediaObject.webpageUrl);
		}
	}
}
