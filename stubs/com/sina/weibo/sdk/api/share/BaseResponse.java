package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo share SDK, which no registry serves: the Weibo client's answer to a share (errCode 0 done, 1 cancelled, 2 failed).
 */
public class BaseResponse {

	public int errCode;
	public String errMsg;
}
