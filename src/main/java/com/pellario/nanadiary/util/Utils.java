/*
 * Scales a bitmap to a square of the given side with filtering, ignoring its aspect ratio.
 */
package com.pellario.nanadiary.util;

import android.graphics.Bitmap;

public class Utils {

	/**
	 * 缩放为 size×size
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int size) {
		return Bitmap.createScaledBitmap(bitmap, size, size, true);
	}
}
