/*
 * Keeps picture notes (title, content, image path, time) in pic_table of nanadiary.db. After the
 * local write, saved or edited notes are handed to QiniuUtil.saveFile. Each method takes a
 * database from MyOpenHelper into the shared db field and closes it before returning. The two
 * select forms return all notes newest first, or one note by id; selectlike searches title and
 * content. The two update forms differ in where the id comes from and in whether path is
 * rewritten.
 */
package com.pellario.nanadiary.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pellario.nanadiary.protocol.PICBEAN;
import com.pellario.nanadiary.util.MyOpenHelper;
import com.pellario.nanadiary.util.QiniuUtil;

import java.util.ArrayList;
import java.util.List;

// 关于图片笔记的数据库操作

public class PicNoteModel {

	// 申请一个链接
	private SQLiteDatabase db;
	// 数据库名字
	private String DBname = "nanadiary.db";
	// 帮助信息
	private MyOpenHelper myHelper;
	
	private Context mContext;

	// 构造函数
	public PicNoteModel(Context context) {
		
		mContext=context;
		myHelper = new MyOpenHelper(context, DBname, null, 1);
	}

	// 保存图片笔记
	public void save(PICBEAN pic) {

		// 获取db
		db = myHelper.getWritableDatabase();

		ContentValues value = new ContentValues();
		value.put("title", pic.title);
		value.put("cont", pic.cont);
		value.put("path", pic.path);
		value.put("time", pic.time);
		// The insert's return value is not checked, and saveFile below runs after the connection
		// is closed whatever the insert did.
		db.insert("pic_table", null, value);
		db.close();
		
		//保存文件到七牛云
		QiniuUtil.saveFile(mContext,pic.title,pic.cont,pic.time,pic.path);
	}

	// 查找全部的笔记条目
	public List<PICBEAN> select() {

		List<PICBEAN> list = null;
		// 申请一个列表
		list = new ArrayList<>();
		// 获取db
		db = myHelper.getReadableDatabase();

		Cursor cursor = db.query("pic_table", null, null, null, null, null,
				"time desc");
		if (cursor != null) {

			while (cursor.moveToNext()) {

				PICBEAN pic = new PICBEAN();
				pic.id = cursor.getInt(cursor.getColumnIndex("id"));
				pic.title = cursor.getString(cursor.getColumnIndex("title"));
				pic.cont = cursor.getString(cursor.getColumnIndex("cont"));
				pic.path = cursor.getString(cursor.getColumnIndex("path"));
				pic.time = cursor.getString(cursor.getColumnIndex("time"));
				list.add(pic);
			}

			cursor.close();
			db.close();
			return list;
		}
		return null;
	}

	// 查找符合的笔记条目
	public List<PICBEAN> selectlike(String text) {

		List<PICBEAN> list = null;
		// 申请一个列表
		list = new ArrayList<>();
		// 获取db
		db = myHelper.getReadableDatabase();

		// The same %text% pattern is bound to both placeholders, so a note matches if either
		// column contains the text. With no orderBy, SQLite gives no guaranteed order, unlike
		// select().
		Cursor cursor = db.query("pic_table", null, "title like ? or cont like ?",
				new String[] { "%" + text + "%", "%" + text + "%" }, null, null, null);
		if (cursor != null) {

			while (cursor.moveToNext()) {

				PICBEAN pic = new PICBEAN();
				pic.id = cursor.getInt(cursor.getColumnIndex("id"));
				pic.title = cursor.getString(cursor.getColumnIndex("title"));
				pic.cont = cursor.getString(cursor.getColumnIndex("cont"));
				pic.path = cursor.getString(cursor.getColumnIndex("path"));
				pic.time = cursor.getString(cursor.getColumnIndex("time"));
				list.add(pic);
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
		db.delete("pic_table", "id=?", new String[] { String.valueOf(id) });
		db.close();
	}

	// 根据笔记id查找当前笔记内容
	public PICBEAN select(int id) {

		PICBEAN pic = null;
		// 获取db
		db = myHelper.getWritableDatabase();

		// Because id is an int, what is concatenated into the where clause can only hold digits
		// and a minus sign.
		Cursor cursor = db.query(true, "pic_table", new String[] { "id",
				"title", "cont", "path", "time" }, "id = " + id, null,
				null, null, null, null);
		if (cursor != null) {

			// The bean is created before any row is read, so an unknown id returns a PICBEAN with
			// default fields rather than null; null comes back only when the cursor is null.
			pic = new PICBEAN();
			while (cursor.moveToNext()) {

				pic.id = cursor.getInt(cursor.getColumnIndex("id"));
				pic.title = cursor.getString(cursor.getColumnIndex("title"));
				pic.cont = cursor.getString(cursor.getColumnIndex("cont"));
				pic.path = cursor.getString(cursor.getColumnIndex("path"));
				pic.time = cursor.getString(cursor.getColumnIndex("time"));

			}
			cursor.close();
			db.close();
			return pic;

		}
		return pic;
	}

	// 更新某条笔记
	public void update(int id, PICBEAN pic) {
		// 获取db
		db = myHelper.getWritableDatabase();

		// Only title and cont change here; path and time keep their stored values, though pic.time
		// and pic.path are still passed to saveFile.
		ContentValues value = new ContentValues();
		value.put("title", pic.title);
		value.put("cont", pic.cont);
		db.update("pic_table", value, "id=?",
				new String[] { String.valueOf(id) });
		db.close();
		
		//保存文件到七牛云
		QiniuUtil.saveFile(mContext,pic.title,pic.cont,pic.time,pic.path);
	}

	// 更新某条笔记
	public void update(PICBEAN pic) {
		// 获取db
		db = myHelper.getWritableDatabase();

		ContentValues value = new ContentValues();
		value.put("title", pic.title);
		value.put("cont", pic.cont);
		value.put("path", pic.path);
		// This form takes the row from pic.id and also rewrites path, but time stays unchanged.
		db.update("pic_table", value, "id=?",
				new String[] { String.valueOf(pic.id) });
		db.close();
		
		//保存文件到七牛云
		QiniuUtil.saveFile(mContext,pic.title,pic.cont,pic.time,pic.path);
	}

}
