/*
 * One row of txt_table: a text entry with id, title, content and time text.
 */
package com.pellario.nanadiary.protocol;

// 文字日记
public class TXTBEAN {
	public int id;
	public String title;
	public String cont;
	public String time;
}
