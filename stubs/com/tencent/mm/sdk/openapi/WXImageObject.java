package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK, which no registry serves: an image, given by its local path.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {

	public String imagePath;

	public void setImagePath(String path) {
		imagePath = path;
	}
}
