package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo share SDK, which no registry serves: a message of one part (the old API).
 */
public class WeiboMessage {

	public BaseMediaObject mediaObject;
}
