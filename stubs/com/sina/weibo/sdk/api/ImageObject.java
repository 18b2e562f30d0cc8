package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * Stand-in for the Weibo share SDK, which no registry serves: the image of a Weibo message, kept as JPEG bytes.
 */
public class ImageObject extends BaseMediaObject {

	public byte[] imageData;

	public void setImageObject(Bitmap bitmap) {
		imageData = jpeg(bitmap);
	}
}
