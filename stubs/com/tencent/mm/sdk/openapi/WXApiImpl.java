package com.tencent.mm.sdk.openapi;

import android.util.Log;

import java.io.File;

/**
 * Stand-in for the WeChat SDK, which no registry serves. It acts as an installed WeChat client that registers the
 * app and takes every request it is sent: each is logged (tag "WXApi") with its transaction,
 * image path and size, thumbnail size and scene, and kept in {@link #lastReq}.
 */
public class WXApiImpl implements IWXAPI {

	private static final String TAG = "WXApi";

	/** the last request the client received */
	public static volatile SendMessageToWX.Req lastReq;

	@Override
	public boolean registerApp(String appId) {
		Log.i(TAG, "registerApp " + appId);
		return true;
	}

	@Override
	public boolean sendReq(SendMessageToWX.Req req) {
		// Only stores and logs the request; unlike the real SDK, nothing reaches WeChat, and the
		// result is always true.
		lastReq = req;
		StringBuilder sb = new StringBuilder("sendReq transaction=" + req.transaction);
		if (req.message.mediaObject instanceof WXImageObject) {
			String path = ((WXImageObject) req.message.mediaObject).imagePath;
			sb.append(", image=").append(path).append(" (").append(new File(path).length()).append(" bytes)");
		}
		if (req.message.thumbData != null) {
			sb.append(", thumb=").append(req.message.thumbData.length).append(" bytes");
		}
		sb.append(", scene=").append(req.scene == SendMessageToWX.Req.WXSceneTimeline ? "timeline" : "session");
		Log.i(TAG, sb.toString());
		return true;
	}
}
