/*
 * Opens note.db at schema version 1 and, only when the file is first created, builds two draft
 * tables, mynote and mynotee. Both have an autoincrement id plus uid, title and content. They
 * differ only in the last column: img in mynote, imgid in mynotee.
 */
package com.dalmenix.dalnovex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The draft store: table mynote (forum post drafts) and mynotee (rich-text drafts). */
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		super(context, "note.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table mynote(id integer primary key autoincrement, uid text, title text, content text, img text)");
		db.execSQL("create table mynotee(id integer primary key autoincrement, uid text, title text, content text, imgid text)");
	}

	/**
	 * SQLiteOpenHelper calls this only when the stored version is lower than the version passed to
	 * super. At version 1 that does not happen.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
