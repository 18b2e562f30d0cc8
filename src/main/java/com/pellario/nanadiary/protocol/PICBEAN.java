/*
 * One row of pic_table; path joins the entry's picture file paths with commas.
 */
package com.pellario.nanadiary.protocol;

// 图文日记，path为逗号分隔的图片路径
public class PICBEAN {
	public int id;
	public String title;
	public String cont;
	public String path;
	public String time;
}
