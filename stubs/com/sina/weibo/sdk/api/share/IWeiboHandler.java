package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo share SDK, which no registry serves: what an activity implements to hear from the Weibo client.
 */
public interface IWeiboHandler {

	interface Request {
		void onRequest(BaseRequest request);
	}

	interface Response {
		void onResponse(BaseResponse response);
	}
}
