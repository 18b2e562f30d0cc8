package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK, which no registry serves: the request that sends a message to a chat or to the timeline.
 */
public class SendMessageToWX {

	public static class Req {

		/** to a friend's chat */
		public static final int WXSceneSession = 0;
		/** to the timeline (朋友圈) */
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
