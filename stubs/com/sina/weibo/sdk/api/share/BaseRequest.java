package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo share SDK, which no registry serves: a request to or from the Weibo client.
 */
public class BaseRequest {

	public String transaction;
}
