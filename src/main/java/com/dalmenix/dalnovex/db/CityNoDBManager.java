/*
 * Copies a bundled SQLite file from the raw resource into the app's data folder and answers
 * lookups against its common_city, common_area and common_province tables. The copy happens only
 * in openDateBase(), while the three query methods open the file straight from the same path. So
 * openDateBase() must have run at least once before any query, or the tables will not be there.
 * The fields db, cursor and cityCode are shared, and every call overwrites them.
 */
package com.dalmenix.dalnovex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.dalmenix.dalnovex.choosecity.CityModel;
import com.dalmenix.sunsunhome.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Looks up city, area and province codes in a database file copied from the raw resource dalmenix.
 * Each query opens and closes its own connection by path.
 */
public class CityNoDBManager {
    /**
     * The copy reads the resource in chunks of at most this many bytes; a 1,000,000-byte file goes
     * across as 400000, 400000 and 200000.
     */
    private final int BUFFER_SIZE = 400000;
    public static final String DB_NAME2 = "dalmenix.db";
    /**
     * On Android getDataDirectory() is "/data", so this becomes
     * "/data/data/com.dalmenix.sunsunhome".
     */
    public static final String DB_PATH2 = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/com.dalmenix.sunsunhome";
    /**
     * Every method reassigns this connection, so closeDateBase() closes whichever one was opened
     * last.
     */
    SQLiteDatabase db;
    Context mContext;
    private Cursor cursor;
    /**
     * Result holder shared by queryCityNo and queryPriovinceNo; each resets it to null first so a
     * miss cannot return an earlier answer.
     */
    private String cityCode;
    DBHelper mDbHelper;

    public CityNoDBManager(Context context) {
        this.mContext = context;
    }

    /**
     * Builds the full path from DB_PATH2 and DB_NAME2 and returns the same connection that it
     * stores in db.
     */
    public SQLiteDatabase openDateBase() {
        db = this.openDateBase(DB_PATH2 + "/" + DB_NAME2);
        return db;
    }

    /**
     * Does nothing when no connection has been opened yet.
     */
    public void closeDateBase() {
        if (db != null) db.close();
    }

    // Copies the bundled database from raw resources on first use, then opens it.
    private SQLiteDatabase openDateBase(String dbFile) {
        File file = new File(dbFile);
        // An existing file is kept as it is and is never overwritten by the bundled copy.
        if (!file.exists()) {
            InputStream stream = mContext.getResources().openRawResource(
                    R.raw.dalmenix);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(dbFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            byte[] buffer = new byte[BUFFER_SIZE];
            int count = 0;
            try {
                // read returns -1 at the end of the stream, which ends the loop, and only the
                // count bytes actually read are written.
                while ((count = stream.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Runs whether or not a copy took place; openOrCreateDatabase creates an empty database if
        // the file is still absent.
        db = SQLiteDatabase
                .openOrCreateDatabase(dbFile, null);

        return db;
    }

    public String queryCityNo(String cityName) {
        cityCode = null;
        // Opens by path without copying, so common_city exists only if openDateBase() ran earlier.
        db = SQLiteDatabase.openOrCreateDatabase(DB_PATH2 + "/" + DB_NAME2, null);
        if (db != null) {
            // Only cityID is selected, which is why getString(0) reads it.
            cursor = db.query("common_city", new String[]{"cityID"},
                    "city=?", new String[]{cityName}, null, null, null);
        }
        if (cursor != null) {
            // If several rows match, the last one wins. A name with no match returns null.
            while (cursor.moveToNext()) {
                cityCode = cursor.getString(0);
            }
        }
        // Cursor and connection are both closed before returning, so the method leaves nothing
        // open.
        cursor.close();
        db.close();
        return cityCode;
    }

    public ArrayList<CityModel> queryArea(String cityNo) {
        ArrayList<CityModel> arrayArea = new ArrayList<CityModel>();

        db = SQLiteDatabase.openOrCreateDatabase(DB_PATH2 + "/" + DB_NAME2, null);
        if (db != null) {
            // LIKE with a trailing % is a prefix match: cityNo "12" matches father "12" and "1234"
            // but not "312", and an empty cityNo matches every row with a non-null father.
            cursor = db.query("common_area", null, "father like ?", new String[]{cityNo + "%"}, null, null, null);
        }
        if (null != cursor) {
            while (cursor.moveToNext()) {
                CityModel cityModel = new CityModel();
                // getColumnIndexOrThrow throws IllegalArgumentException if the column is missing
                // from common_area.
                cityModel.setAreaCode(cursor.getString(cursor
                        .getColumnIndexOrThrow("areaID")));
                cityModel.setCityCode(cursor.getString(cursor
                        .getColumnIndexOrThrow("father")));
                cityModel.setAreaName(cursor.getString(cursor
                        .getColumnIndexOrThrow("area")));
                arrayArea.add(cityModel);
            }
        }
        cursor.close();
        db.close();
        return arrayArea;
    }

    /**
     * Maps a province name to its provinceID, or null when none matches. The last matching row
     * wins.
     */
    public String queryPriovinceNo(String city) {
        // Reuses the cityCode field as its result holder.
        cityCode = null;
        db = SQLiteDatabase.openOrCreateDatabase(DB_PATH2 + "/" + DB_NAME2, null);
        if (db != null) {
            cursor = db.query("common_province", new String[]{"provinceID"},
                    "province=?", new String[]{city}, null, null, null);
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                cityCode = cursor.getString(0);
            }
        }
        cursor.close();
        db.close();
        return cityCode;
    }
}
