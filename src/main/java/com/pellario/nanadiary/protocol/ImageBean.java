/*
 * One image in a folder, with path, name, last-modified text, size text and a numeric time.
 */
package com.pellario.nanadiary.protocol;

// 文件夹中的一张图片
public class ImageBean {
	public String imagePath;
	public String imageName;
	public String imageLastTime;
	public String imageSize;
	public long time;
}
