/*
 * Collects the .png and .jpg files of one folder that are over 10 bytes into imageList as
 * ImageBean entries with path, name, modification hour and size text. It then sorts the whole list
 * newest first by modification time. Entries are appended, so another call, even for a different
 * folder, adds to the earlier results.
 */
package com.pellario.nanadiary.model;

import android.content.Context;

import com.pellario.nanadiary.protocol.ImageBean;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PhotoModel {

	private Context context;

	// 列表
	public List<ImageBean> imageList = new ArrayList<ImageBean>();

	public PhotoModel(Context context) {
		this.context = context;
	}

	public void getImageList(String location) {
		File temp_file = new File(location);
		File[] files = temp_file.listFiles();
		if (files != null) {
			for (File tempfile : files) {

				if (tempfile.getName().endsWith(".png")
						|| tempfile.getName().endsWith(".jpg")) {
					if (tempfile.length() > 10) {
						ImageBean mImageBean = new ImageBean();
						mImageBean.imagePath = tempfile.getPath();
						mImageBean.imageName = tempfile.getName();
						String tempTime = new SimpleDateFormat(
								"yyyy-MM-dd HH时").format(new Date(tempfile
								.lastModified()));
						// The division happens on longs before widening to float, so 1536 bytes
						// gives 1 and the text "1k"; the two decimals of #.## never appear.
						float tempSize = tempfile.length() / 1024L;
						DecimalFormat df = new DecimalFormat("#.##");
						String tempFileSize = df.format(tempSize) + "k";
						mImageBean.imageLastTime = tempTime;
						mImageBean.imageSize = tempFileSize;
						mImageBean.time = tempfile.lastModified();
						imageList.add(mImageBean);
					}
				}
			}
		}

		Collections.sort(imageList, new Comparator<Object>() {
			@Override
			public int compare(Object obj1, Object obj2) {
				// 降序排列
				final long o1 = ((ImageBean) obj1).time;
				final long o2 = ((ImageBean) obj2).time;
				if (o1 == o2) {
					return 0;
				}
				// A larger timestamp returns -1 and so sorts ahead.
				return o1<o2 ? 1 : -1;
			}
		});

	}

}
