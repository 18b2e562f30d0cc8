package com.sina.weibo.sdk.api.share;

import android.content.Intent;
import android.util.Log;

import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Stand-in for the Weibo share SDK, which no registry serves. It acts as an installed Weibo client that supports the
 * multi-message API and takes every request it is sent: each is logged (tag "WeiboShareAPI")
 * with its transaction, text, image size and thumbnail size, and kept in {@link #lastRequest}.
 * <p>
 * The client's answer comes back as an intent to the sharing activity; handleWeiboResponse
 * reads its int extra "_weibo_resp_errcode" (0 done, 1 cancelled, 2 failed) and its String
 * extra "_weibo_resp_errstr" (the message). handleWeiboRequest reads the String extra
 * "_weibo_transaction". An intent without that extra is not the client's: they return false.
 */
public class WeiboShareAPIImpl implements IWeiboShareAPI {

	public static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
	public static final String EXTRA_ERRSTR = "_weibo_resp_errstr";
	public static final String EXTRA_TRANSACTION = "_weibo_transaction";
	/** the API level of this client, enough for multi messages */
	public static final int SUPPORT_API = 10351;

	private static final String TAG = "WeiboShareAPI";

	/** the last request the client received */
	public static volatile BaseRequest lastRequest;

	private String appKey;

	WeiboShareAPIImpl(String appKey) {
		this.appKey = appKey;
	}

	@Override
	public boolean isWeiboAppInstalled() {
		// Always true, unlike the real SDK, which checks whether the Weibo client is installed on
		// the device.
		return true;
	}

	@Override
	public boolean isWeiboAppSupportAPI() {
		return true;
	}

	@Override
	public int getWeiboAppSupportAPI() {
		return SUPPORT_API;
	}

	@Override
	public boolean checkEnvironment(boolean showDownloadDialog) {
		// Always true, and never shows a download dialog whatever showDownloadDialog says.
		return true;
	}

	@Override
	public boolean registerApp() {
		Log.i(TAG, "registerApp " + appKey);
		return true;
	}

	@Override
	public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
		// the client is installed: nothing to download
	}

	@Override
	public boolean sendRequest(BaseRequest request) {
		// Only stores and logs the request; unlike the real SDK, nothing is handed to a Weibo
		// client, and the result is always true.
		lastRequest = request;
		StringBuilder sb = new StringBuilder("sendRequest transaction=" + request.transaction);
		if (request instanceof SendMultiMessageToWeiboRequest) {
			WeiboMultiMessage m = ((SendMultiMessageToWeiboRequest) request).multiMessage;
			describe(sb, m.textObject);
			describe(sb, m.imageObject);
			describe(sb, m.mediaObject);
		} else if (request instanceof SendMessageToWeiboRequest) {
			describe(sb, ((SendMessageToWeiboRequest) request).message.mediaObject);
		}
		Log.i(TAG, sb.toString());
		return true;
	}

	private static void describe(StringBuilder sb, BaseMediaObject o) {
		if (o instanceof TextObject) {
			sb.append(", text=").append(((TextObject) o).text);
		} else if (o instanceof ImageObject) {
			sb.append(", image=").append(((ImageObject) o).imageData.length).append(" bytes");
		} else if (o instanceof WebpageObject) {
			sb.append(", webpage=").append(((WebpageObject) o).actionUrl);
		}
		if (o != null && o.thumbData != null) {
			sb.append(", thumb=").append(o.thumbData.length).append(" bytes");
		}
	}

	@Override
	public boolean handleWeiboRequest(Intent intent, IWeiboHandler.Request handler) {
		if (intent == null || !intent.hasExtra(EXTRA_TRANSACTION)) {
			return false;
		}
		BaseRequest request = new BaseRequest();
		request.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
		Log.i(TAG, "request from client, transaction=" + request.transaction);
		handler.onRequest(request);
		return true;
	}

	@Override
	public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
		if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
			return false;
		}
		BaseResponse response = new BaseResponse();
		response.errCode = intent.getIntExtra(EXTRA_ERRCODE, 0);
		response.errMsg = intent.getStringExtra(EXTRA_ERRSTR);
		Log.i(TAG, "response errCode=" + response.errCode + ", errMsg=" + response.errMsg);
		handler.onResponse(response);
		return true;
	}
}
