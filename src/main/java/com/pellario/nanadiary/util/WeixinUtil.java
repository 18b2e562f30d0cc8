/*
 * Encodes a bitmap as PNG bytes at the highest quality setting, for sharing.
 */
package com.pellario.nanadiary.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享工具
 */
public class WeixinUtil {

	// 图片转为PNG字节，needRecycle 时回收原图
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycling comes only after compress, because the pixels are needed until then; bmp
			// must not be drawn afterwards.
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
