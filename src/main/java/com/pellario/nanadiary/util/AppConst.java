/*
 * Holds the folders under external storage where the app writes camera, code and wallpaper images,
 * and hands out unique image file names.
 */
package com.pellario.nanadiary.util;

import android.os.Environment;

public class AppConst {

	private static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/nanadiary/";
	// 拍照及缩放后的图片
	public static final String CAMERACACHE = ROOT + "camera/";
	// 二维码图片
	public static final String CODECACHE = ROOT + "code/";
	// 壁纸
	public static final String BGCACHE = ROOT + "bg/";

	private static int count = 0;

	/**
	 * 每次调用得到一个新的图片名
	 */
	public static synchronized String imageName() {
		// The millisecond time plus a counter, kept under the class lock, keeps names apart even
		// within one millisecond, for example "<millis>_3.jpg" and then "<millis>_4.jpg".
		return System.currentTimeMillis() + "_" + (count++) + ".jpg";
	}
}
