/*
 * Creates the SQLite schema the first time the database is opened: txt_table, pic_table and
 * code_table. Each has an autoincrement id and text columns matching TXTBEAN, PICBEAN and
 * CODEBEAN. The database name and version come from the caller.
 */
package com.pellario.nanadiary.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

// 建立文字、图文、二维码日记三张表
public class MyOpenHelper extends SQLiteOpenHelper {

	public MyOpenHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database does not exist yet, so schema changes here reach
		// new installs only.
		db.execSQL("create table txt_table (id integer primary key autoincrement, title text, cont text, time text)");
		db.execSQL("create table pic_table (id integer primary key autoincrement, title text, cont text, path text, time text)");
		db.execSQL("create table code_table (id integer primary key autoincrement, title text, path text, time text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
