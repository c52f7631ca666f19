// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves: a shared message around a web page.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject mediaObject) {
	}
}
