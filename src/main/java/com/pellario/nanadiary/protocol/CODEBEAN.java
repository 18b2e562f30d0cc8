/*
 * One QR-code diary row of code_table, with id, title, image path and time text.
 */
package com.pellario.nanadiary.protocol;

// 二维码日记，path为二维码图片路径
public class CODEBEAN {
	public int id;
	public String title;
	public String path;
	public String time;
}
