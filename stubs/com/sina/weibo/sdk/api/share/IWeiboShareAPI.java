package com.sina.weibo.sdk.api.share;

import android.content.Intent;

/**
 * Stand-in for the Weibo share SDK, which no registry serves: the share API the app talks to.
 */
public interface IWeiboShareAPI {

	boolean isWeiboAppInstalled();

	boolean isWeiboAppSupportAPI();

	int getWeiboAppSupportAPI();

	boolean checkEnvironment(boolean showDownloadDialog);

	boolean registerApp();

	void registerWeiboDownloadListener(IWeiboDownloadListener listener);

	boolean sendRequest(BaseRequest request);

	boolean handleWeiboRequest(Intent intent, IWeiboHandler.Request handler);

	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
