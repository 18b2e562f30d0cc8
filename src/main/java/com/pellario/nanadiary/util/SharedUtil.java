/*
 * Reads the chosen font name from the private "user" preferences, giving an empty name when none
 * was stored.
 */
package com.pellario.nanadiary.util;

import android.content.Context;

public class SharedUtil {

	/**
	 * 字体："" 为系统字体，否则为 assets/fonts/<font>.ttf
	 */
	public static String getFontType(Context context) {
		return context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("font", "");
	}
}
