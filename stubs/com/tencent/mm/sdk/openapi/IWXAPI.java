package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK, which no registry serves: the API the app talks to.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}
