/*
 * Shrinks an image file and writes the smaller copy as a JPEG into the camera cache folder.
 */
package com.pellario.nanadiary.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

	/**
	 * 把图片缩放到长边不超过max，另存到CAMERACACHE，返回新图片的路径
	 */
	public static String zoomImage(String path, int max) {
		Bitmap bm = BitmapFactory.decodeFile(path);
		// The scale is capped at 1, so an image already within max is re-encoded at its own size
		// and never enlarged. For example, 4000×3000 with max 1000 gives a scale of 0.25 and a
		// result of 1000×750.
		float scale = Math.min(1f, (float) max / Math.max(bm.getWidth(), bm.getHeight()));
		// Each side is kept at least 1 pixel, so a very thin image cannot round down to a width or
		// height of 0.
		Bitmap zoomed = Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(bm.getWidth() * scale)),
				Math.max(1, Math.round(bm.getHeight() * scale)), true);
		new File(AppConst.CAMERACACHE).mkdirs();
		String newPath = AppConst.CAMERACACHE + AppConst.imageName();
		try {
			FileOutputStream out = new FileOutputStream(newPath);
			zoomed.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			// On a write error the trace is printed, and the new path is still returned.
			e.printStackTrace();
		}
		return newPath;
	}
}
