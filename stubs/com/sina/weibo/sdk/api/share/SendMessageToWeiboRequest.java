package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

/**
 * Stand-in for the Weibo share SDK, which no registry serves: shares a one-part message.
 */
public class SendMessageToWeiboRequest extends BaseRequest {

	public WeiboMessage message;
}
