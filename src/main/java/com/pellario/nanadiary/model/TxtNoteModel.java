/*
 * Keeps text notes (title, content, time) in txt_table of nanadiary.db, and after each save or
 * edit passes the note to QiniuUtil.saveFile with a null path. Every method opens a database
 * through MyOpenHelper into the shared db field and closes it before returning. Reads come back as
 * one of three: a full list newest first, a title-or-content search also newest first, or a single
 * note by id.
 */
package com.pellario.nanadiary.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pellario.nanadiary.protocol.TXTBEAN;
import com.pellario.nanadiary.util.MyOpenHelper;
import com.pellario.nanadiary.util.QiniuUtil;

import java.util.ArrayList;
import java.util.List;

// 关于文字笔记的数据库操作
public class TxtNoteModel {

	// 申请一个链接
	private SQLiteDatabase db;
	// 数据库名字
	private String DBname = "nanadiary.db";
	// 帮助信息
	private MyOpenHelper myHelper;
	
	private Context mContext;

	// 构造函数
	public TxtNoteModel(Context context) {
		mContext=context;
		myHelper = new MyOpenHelper(context, DBname, null, 1);
	}

	// 保存文字笔记
	public void save(TXTBEAN note) {

		// 获取db
		db = myHelper.getWritableDatabase();
		// 获取key作为数据保存 
		ContentValues value = new ContentValues();
		value.put("title", note.title);
		value.put("cont", note.cont);
		value.put("time", note.time);
		// The insert result is not checked. txt_table has no path column, so null fills that slot
		// of saveFile below.
		db.insert("txt_table", null, value);
		db.close();
		
		//保存文件到七牛云
		QiniuUtil.saveFile(mContext,note.title,note.cont,note.time,null);

	}

	// 查找全部的笔记条目
	public List<TXTBEAN> select() {

		List<TXTBEAN> list = null;
		// 申请一个列表
		list = new ArrayList<>();
		// 获取db
		db = myHelper.getReadableDatabase();

		Cursor cursor = db.query("txt_table", null, null, null, null, null,
				 "time desc");
		if (cursor != null) {

			while (cursor.moveToNext()) {

				TXTBEAN note = new TXTBEAN();
				note.id = cursor.getInt(cursor.getColumnIndex("id"));
				note.title = cursor.getString(cursor.getColumnIndex("title"));
				note.cont = cursor.getString(cursor.getColumnIndex("cont"));
				note.time = cursor.getString(cursor.getColumnIndex("time"));
				list.add(note);
			}

			cursor.close();
			db.close();
			return list;
		}
		return null;
	}
	
	// 查找符合的笔记条目
		public List<TXTBEAN> selectlike(String text) {

			List<TXTBEAN> list = null;
			// 申请一个列表
			list = new ArrayList<>();
			// 获取db
			db = myHelper.getReadableDatabase();

			// Text "abc" becomes "%abc%" for both columns; unlike PicNoteModel.selectlike, results
			// are ordered by time descending.
			Cursor cursor = db.query("txt_table", null, "title like ? or cont like ?",
					new String[] { "%" + text + "%", "%" + text + "%" }, null, null,
					 "time desc");
			if (cursor != null) {

				while (cursor.moveToNext()) {

					TXTBEAN note = new TXTBEAN();
					note.id = cursor.getInt(cursor.getColumnIndex("id"));
					note.title = cursor.getString(cursor.getColumnIndex("title"));
					note.cont = cursor.getString(cursor.getColumnIndex("cont"));
					note.time = cursor.getString(cursor.getColumnIndex("time"));
					list.add(note);
				}

				cursor.close();
				db.close();
				return list;
			}
			return null;
		}

	// 删除某条笔记
	public void delete(int id) {
		// 获取db
		db = myHelper.getWritableDatabase();
		// The id is bound as a string argument, so a missing id deletes nothing.
		db.delete("txt_table", "id=?", new String[] { String.valueOf(id) });
		db.close();
	}

	// 根据笔记id查找当前笔记内容
	public TXTBEAN select(int id) {

		TXTBEAN note = null;
		// 获取db
		db = myHelper.getWritableDatabase();

		// Because id is an int, what is concatenated into the where clause can only carry digits
		// and a minus sign.
		Cursor cursor = db.query(true, "txt_table", new String[] { "id",
				"title", "cont", "time" }, "id = " + id, null, null, null,
				null, null);
		if (cursor != null) {

			// The bean is created before the loop, so an id with no row yields a TXTBEAN with
			// default fields; the method returns null only when the cursor is null.
			note = new TXTBEAN();
			while (cursor.moveToNext()) {

				note.id = cursor.getInt(cursor.getColumnIndex("id"));
				note.title = cursor.getString(cursor.getColumnIndex("title"));
				note.cont = cursor.getString(cursor.getColumnIndex("cont"));
				note.time = cursor.getString(cursor.getColumnIndex("time"));

			}
			cursor.close();
			db.close();
			return note;

		}
		return note;
	}

	// 更新某条笔记
	public void update(int id,TXTBEAN note) {
		// 获取db
		db = myHelper.getWritableDatabase();

		ContentValues value = new ContentValues();
		value.put("title", note.title);
		value.put("cont", note.cont);
		// Only title and cont are written; time keeps its stored value, so the note's place in
		// select()'s time order does not move.
		db.update("txt_table", value, "id=?", new String[] { String.valueOf(id) });
		db.close();
		
		//保存文件到七牛云
		QiniuUtil.saveFile(mContext,note.title,note.cont,note.time,null);
	}
	
	/**
	 * This writes the same columns as update(int, TXTBEAN), but the row is chosen by note.id, so
	 * note.id must already hold the row's id, e.g. from a prior select.
	 */
	public void update(TXTBEAN note) {
		// 获取db
		db = myHelper.getWritableDatabase();

		ContentValues value = new ContentValues();
		value.put("title", note.title);
		value.put("cont", note.cont);
		db.update("txt_table", value, "id=?", new String[] { String.valueOf(note.id) });
		db.close();
		
		//保存文件到七牛云
		QiniuUtil.saveFile(mContext,note.title,note.cont,note.time,null);
	}
	

}
