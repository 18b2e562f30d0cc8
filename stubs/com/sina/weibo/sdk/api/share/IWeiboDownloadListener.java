package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo share SDK, which no registry serves: told when the user declines to download the Weibo client.
 */
public interface IWeiboDownloadListener {

	void onCancel();
}
