/*
 * Builds a list of image folders from the MediaStore image index. getPhotoFile() reads each image
 * path, cuts it down to its folder and removes duplicate folders through a HashSet, so folder
 * order is lost. It then lists each folder on disk and keeps only those holding at least one
 * qualifying .png or .jpg. Results are appended to imagePath_list, which is never cleared, so a
 * second call adds the folders again.
 */
package com.pellario.nanadiary.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.pellario.nanadiary.protocol.FILEPATH;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

//组装imagePath_list：含图片的相册文件夹列表
public class PhotoFileModel {

	private Context context;

	private ContentResolver conResolver;

	// 相册图片路径的列表
	public List<FILEPATH> imagePath_list = new ArrayList<FILEPATH>();

	private List<String> list;

	public PhotoFileModel(Context context) {
		this.context = context;
		conResolver = context.getContentResolver();
	}

	// 获取所有的文件夹
	public void getPhotoFile() {
		Cursor cursor = conResolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
				null);
		list = new ArrayList<String>();
		if (cursor.moveToFirst()) {

			do {
				int columnIndex = cursor.getColumnIndexOrThrow("_data");
				String photoPath = cursor.getString(columnIndex);
				// 去掉文件名，得到所在文件夹
				String filePath = photoPath.replace(
						photoPath.substring(photoPath.lastIndexOf("/")), "");
				list.add(filePath);
			} while (cursor.moveToNext());
		}
		cursor.close();
		Set<String> set = new HashSet<String>(); // 建立一个set
		set.addAll(list); // 将list中的内容添加到Set中
		List<String> newlist = new ArrayList<String>();
		newlist.addAll(set); // 再将set中的内容添加到list中

		for (int i = 0; i < newlist.size(); i++) {
			File temp_file = new File(newlist.get(i).toString());
			// listFiles returns null when the path is not a readable directory, and such folders
			// are skipped.
			File[] files = temp_file.listFiles();
			if (files != null) {
				FILEPATH folder = new FILEPATH();
				int num=0;
				for (File tempfile : files) {

					if (tempfile.getName().endsWith(".png")
							|| tempfile.getName().endsWith(".jpg")) {
						// Only files over 10 bytes count, and the extension test is
						// case-sensitive, so "IMG.JPG" is ignored.
						if (tempfile.length() > 10) {
							folder.filepath = newlist.get(i).toString();
							// Each qualifying file overwrites these fields, so they end up naming
							// the last match in listing order.
							folder.first_image_name = tempfile.getName();
							folder.first_image_path = tempfile.getPath();
							num++;
						}
						
					}
				}
				if (num > 0) {
					folder.file_num = num;
					imagePath_list.add(folder);
				}
				
				
			}

		}

	}
}
