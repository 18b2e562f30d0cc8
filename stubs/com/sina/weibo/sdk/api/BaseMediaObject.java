package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the Weibo share SDK, which no registry serves: a part of a Weibo message, with an optional thumbnail (JPEG bytes).
 */
public class BaseMediaObject {

	public byte[] thumbData;

	public void setThumbImage(Bitmap bitmap) {
		thumbData = jpeg(bitmap);
	}

	static byte[] jpeg(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		return out.toByteArray();
	}
}
