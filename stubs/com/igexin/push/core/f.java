// Stand-in of a Getui SDK internal: the SDK's core state, holding its context (set by PushManager.initialize) and its database.
package com.igexin.push.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.igexin.push.a.j;

public class f {
	private static final f instance = new f();
	private Context context;
	private SQLiteOpenHelper db;

	public static f a() {
		return instance;
	}

	public synchronized void init(Context context) {
		if (context == this.context) return;
		this.context = context;
		db = new SQLiteOpenHelper(context, j.a, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase database) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
			}
		};
	}

	public SQLiteOpenHelper j() {
		return db;
	}
}
