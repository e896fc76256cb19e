/*
 * Defines notee.db at schema version 1 with a single mynotee table that has an integer primary key
 * id and text columns uid, title and content. onUpgrade is empty, so raising the version leaves
 * the schema unchanged.
 */
package com.dalmenix.dalnovex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RiDBHellp extends SQLiteOpenHelper {
	public RiDBHellp(Context context) {
		super(context, "notee.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table mynotee (id Integer primary key,"
				+ "uid " + "text,title " + "text," + "content text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
