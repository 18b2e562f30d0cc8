/*
 * One picture folder: its path, its first image's name and path, and the count in file_num.
 */
package com.pellario.nanadiary.protocol;

// 含图片的相册文件夹
public class FILEPATH {
	public String filepath;
	public String first_image_name;
	public String first_image_path;
	public int file_num;
}
