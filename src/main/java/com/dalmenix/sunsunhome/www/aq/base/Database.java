/*
 * Stores saved devices in the SQLite table "device", keyed by a DID compared without regard to
 * case, and maps rows to and from AqDeviceInfo; AqDevice calls saveDeviceInfo after each version
 * reply.
 */
package com.dalmenix.sunsunhome.www.aq.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The saved devices ("my devices"), one row per DID.
 */
public class Database extends SQLiteOpenHelper {

	public Database(Context context) {
		super(context, "aqdevice.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// COLLATE NOCASE on the key makes "ab12" and "AB12" the same row, both for the primary key
		// and for the did = ? lookups.
		db.execSQL("CREATE TABLE device (did TEXT PRIMARY KEY COLLATE NOCASE, name TEXT, password TEXT, type TEXT, version INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public ArrayList<AqDeviceInfo> getAllDeviceInfo() {
		ArrayList<AqDeviceInfo> list = new ArrayList<AqDeviceInfo>();
		// Rows come back in rowid order, so devices inserted earlier come first.
		Cursor c = getReadableDatabase().rawQuery("SELECT did, name, password, type, version FROM device ORDER BY rowid", null);
		while (c.moveToNext()) {
			AqDeviceInfo info = new AqDeviceInfo();
			info.mDid = c.getString(0);
			info.mDeviceName = c.getString(1);
			info.mPassword = c.getString(2);
			// The type column holds the enum name written by saveDeviceInfo, which valueOf turns
			// back into the constant.
			info.mDeviceType = AqDeviceInfo.AqDeviceType.valueOf(c.getString(3));
			info.mDeviceVersion = c.getInt(4);
			list.add(info);
		}
		c.close();
		return list;
	}

	/**
	 * Inserts the device, or updates the row with the same DID.
	 */
	public boolean saveDeviceInfo(AqDeviceInfo info) {
		ContentValues v = new ContentValues();
		v.put("name", info.mDeviceName);
		v.put("password", info.mPassword);
		v.put("type", info.mDeviceType.name());
		v.put("version", info.mDeviceVersion);
		SQLiteDatabase db = getWritableDatabase();
		// Updates first and inserts only when no row has this DID, so an existing device keeps its
		// rowid and its place in the list.
		if (db.update("device", v, "did = ?", new String[] { info.mDid }) > 0) {
			return true;
		}
		v.put("did", info.mDid);
		// insert returns -1 on failure, which gives false.
		return db.insert("device", null, v) >= 0;
	}

	public boolean deleteDeviceInfo(AqDeviceInfo info) {
		return getWritableDatabase().delete("device", "did = ?", new String[] { info.mDid }) > 0;
	}
}
