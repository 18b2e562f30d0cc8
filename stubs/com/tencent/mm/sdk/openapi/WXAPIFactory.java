package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Stand-in for the WeChat SDK, which no registry serves: hands out the API.
 */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		// Both arguments are ignored in this stub.
		return new WXApiImpl();
	}
}
