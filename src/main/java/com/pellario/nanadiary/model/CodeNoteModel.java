/*
 * Stores code-note records (title, file path, time) in code_table of nanadiary.db and reads them
 * back as CODEBEAN lists. Each method takes a database from the shared MyOpenHelper into the
 * single db field and closes it before returning, so no connection is held between calls. select()
 * also prunes: rows whose path no longer exists on disk are deleted through delete() and left out,
 * while selectlike() returns matches without that check.
 */
package com.pellario.nanadiary.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pellario.nanadiary.protocol.CODEBEAN;
import com.pellario.nanadiary.util.MyOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// 关于代码笔记的数据库操作
public class CodeNoteModel {

	// 申请一个链接
	private SQLiteDatabase db;
	// 数据库名字
	private String DBname = "nanadiary.db";
	// 帮助信息
	private MyOpenHelper myHelper;

	// 构造函数
	public CodeNoteModel(Context context) {
		myHelper = new MyOpenHelper(context, DBname, null, 1);
	}

	// 保存代码笔记
	public void save(CODEBEAN code) {

		// 获取db
		db = myHelper.getWritableDatabase();
		// 获取key作为数据保存 
		ContentValues value = new ContentValues();
		value.put("title", code.title);
		value.put("path", code.path);
		value.put("time", code.time);
		db.insert("code_table", null, value);
		db.close();

	}

	// 查找全部的笔记条目
	public List<CODEBEAN> select() {

		List<CODEBEAN> list = null;
		// 申请一个列表
		list = new ArrayList<>();
		// 获取db
		db = myHelper.getReadableDatabase();

		// Rows come back descending on the time column; null is returned only when the cursor
		// itself is null, so an empty table gives an empty list.
		Cursor cursor = db.query("code_table", null, null, null, null, null,
				"time desc");
		if (cursor != null) {

			while (cursor.moveToNext()) {

				CODEBEAN code = new CODEBEAN();
				code.id = cursor.getInt(cursor.getColumnIndex("id"));
				code.title = cursor.getString(cursor.getColumnIndex("title"));
				code.path = cursor.getString(cursor.getColumnIndex("path"));
				code.time = cursor.getString(cursor.getColumnIndex("time"));//获取创建时间
				File file = new File(code.path);
				//检测是否存在的文件
				if(!file.exists()){
					// delete() opens and closes its own writable database; the row is dropped from
					// the table and the loop moves on without adding it.
					delete(code.id);
					continue;
				}
				
				list.add(code);
			}

			cursor.close();
			db.close();
			return list;
		}
		return null;
	}
	
	// 按标题查找符合的笔记条目
	public List<CODEBEAN> selectlike(String code_find) {

		List<CODEBEAN> list = null;
		// 申请一个列表
		list = new ArrayList<>();
		// 获取db
		db = myHelper.getReadableDatabase();

		// The text is wrapped in % on both sides, so "sort" matches a title like "quicksort demo";
		// a % or _ inside the text also acts as a wildcard.
		Cursor cursor = db.query("code_table", null, "title like ?",
				new String[] { "%" + code_find + "%" }, null, null, "time desc");
		if (cursor != null) {

			while (cursor.moveToNext()) {

				CODEBEAN code = new CODEBEAN();
				code.id = cursor.getInt(cursor.getColumnIndex("id"));
				code.title = cursor.getString(cursor.getColumnIndex("title"));
				code.path = cursor.getString(cursor.getColumnIndex("path"));
				code.time = cursor.getString(cursor.getColumnIndex("time"));
				list.add(code);
			}

			cursor.close();
			db.close();
			return list;
		}
		return null;
	}

	// 删除某条代码笔记
	public void delete(int id) {

		// 获取db
		db = myHelper.getWritableDatabase();
		// The id is bound as a string argument; an id with no row deletes nothing.
		db.delete("code_table", "id=?", new String[] { String.valueOf(id) });
		db.close();
	}

}
