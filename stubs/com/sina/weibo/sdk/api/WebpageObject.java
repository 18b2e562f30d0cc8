package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo share SDK, which no registry serves: a web page in a Weibo message.
 */
public class WebpageObject extends BaseMediaObject {

	public String identify;
	public String actionUrl;
	public String defaultText;
	public String description;
}
