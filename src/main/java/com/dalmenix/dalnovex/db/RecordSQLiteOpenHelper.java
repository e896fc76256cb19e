/*
 * Opens record.db at schema version 1. The first time the file is created, onCreate makes the
 * single table records: an autoincrement id plus a name of up to 200 characters.
 */
package com.dalmenix.dalnovex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The search history: table records. */
public class RecordSQLiteOpenHelper extends SQLiteOpenHelper {

	public RecordSQLiteOpenHelper(Context context) {
		super(context, "record.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table records(id integer primary key autoincrement, name varchar(200))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
