package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo share SDK, which no registry serves: a message of text, image and media together (the multi-message API).
 */
public class WeiboMultiMessage {

	public TextObject textObject;
	public ImageObject imageObject;
	public BaseMediaObject mediaObject;
}
