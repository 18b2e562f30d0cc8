package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK, which no registry serves: a message with its media object and thumbnail bytes.
 */
public class WXMediaMessage {

	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public byte[] thumbData;
}
