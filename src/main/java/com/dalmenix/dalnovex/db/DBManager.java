/*
 * Stores and reads notes for a uid in the mynote and mynotee tables through DBHelper, and clears
 * the records table through RecordSQLiteOpenHelper. It also looks up codes in a bundled city
 * database that openDateBase() copies from resources. queryCityNo and queryArea use the db field
 * and close it on return, so openDateBase() must come before each of those calls. queryPriovinceNo
 * instead reads through mDbHelper.
 */
package com.dalmenix.dalnovex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.beans.TieZiCaoGaoBean;
import com.dalmenix.dalnovex.choosecity.CityModel;
import com.dalmenix.sunsunhome.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class DBManager {
    private final int BUFFER_SIZE = 400000;
    public static final String DB_NAME = "china_city_name.db";
    public static final String DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/com.dalmenix.sunsunhome";
    /**
     * Shared by every method and overwritten by each.
     */
    SQLiteDatabase db;
    Context mContext;
    /**
     * Built from App.ctx rather than the constructor's context, and used only by deleteData().
     */
    private RecordSQLiteOpenHelper helper = new RecordSQLiteOpenHelper(App.ctx);
    DBHelper mDbHelper;
    RiDBHellp dbHellp;


    public DBManager(Context context) {
        this.mContext = context;
        // Creating SQLiteOpenHelper objects does not open a database; that waits for the first
        // getWritableDatabase or getReadableDatabase call.
        mDbHelper = new DBHelper(context);
        dbHellp = new RiDBHellp(context);
    }

    // 添加
    public long addNote(String uid, String title, String content, String img) {
        {
            db = mDbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("uid", uid);
            cv.put("title", title);
            cv.put("content", content);
            cv.put("img", img);
            // insert returns the new row id, or -1 if the insert failed.
            long num = db.insert("mynote", null, cv);
            db.close();
            return num;
        }
    }
    // 添加
    public long addRich(String uid, String title, String content, String imgid) {
        {
            db = mDbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("uid", uid);
            cv.put("title", title);
            cv.put("content", content);
            cv.put("imgid", imgid);
            // Same as addNote, but the image value goes into the imgid column of mynotee.
            long num = db.insert("mynotee", null, cv);
            db.close();
            return num;
        }
    }
    // 获取数据
    public ArrayList<TieZiCaoGaoBean> queryNote(String uid) {
        // Defaults to the rich-text table, whose image column is imgid.
        return queryNote(uid, "mynotee", "imgid");
    }
    // 获取数据: from the rich-text table mynotee (column imgid) or the composers' table mynote (column img)
    public ArrayList<TieZiCaoGaoBean> queryNote(String uid, String table, String imgColumn) {
        ArrayList<TieZiCaoGaoBean> list = new ArrayList<>();
        db = mDbHelper.getReadableDatabase();
        // Selects all columns of rows whose uid equals the argument, and each row becomes one
        // bean.
        Cursor mCursor = db.query(table, null, "uid=?", new String[]{uid}, null, null, null);
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                TieZiCaoGaoBean note = new TieZiCaoGaoBean();
                String note_title = mCursor.getString(mCursor.getColumnIndex("title"));
                note.setTitle(note_title);
                String note_content = mCursor.getString(mCursor.getColumnIndex("content"));
                // imgColumn is passed in because mynote names this column img while mynotee names
                // it imgid.
                String img = mCursor.getString(mCursor.getColumnIndex(imgColumn));
                // The bean's id is the uid argument rather than the row id, so every bean in the
                // list carries the same id.
                note.setId(uid);
                note.setTitle(note_title);
                note.setImg(img);
                note.setContent(note_content);
                list.add(note);
            }
            mCursor.close();
        }
        db.close();
        return list;
    }
    // 删除
    public long deleteRi(String uid) {
        db = mDbHelper.getWritableDatabase();
        // Returns how many rows were removed, removes every row with that uid, and leaves the
        // connection in db open.
        long result = db.delete("mynotee", "uid=?", new String[]{uid});
        return result;
    }
    // 删除
    public long delete(String uid) {
        db = mDbHelper.getWritableDatabase();
        long resultdb = db.delete("mynote", "uid=?", new String[]{uid});
        return resultdb;
    }

    /**
     * Must be called again before each queryCityNo or queryArea, because both close db when they
     * finish.
     */
    public void openDateBase() {
        db = this.openDateBase(DB_PATH + "/" + DB_NAME);
    }

    public void closeDateBase() {
        if (db != null)
            db.close();
    }

    // Copies the bundled city database from raw resources if it is not there yet, then opens it.
    private SQLiteDatabase openDateBase(String dbFile) {
        File file = new File(dbFile);
        // The copy runs only when the file is absent; the file is opened either way.
        if (!file.exists()) {
            InputStream stream = mContext.getResources().openRawResource(
                    R.raw.china_city_name);
            try {
                FileOutputStream fos = new FileOutputStream(dbFile);
                byte[] buffer = new byte[BUFFER_SIZE];
                int count = 0;
                // The loop ends when read returns -1, and only count bytes are written each pass.
                while ((count = stream.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                stream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Opens the file whether or not the copy ran; if the file is still missing, an empty
        // database is created.
        db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        return db;
    }

    public String queryCityNo(String cityName) {
        Cursor cursor = null;
        String cityCode = null;
        // Uses the connection from openDateBase(); when db is null the cursor stays null.
        if (db != null) {
            cursor = db.query("hat_city", new String[]{"cityID"},
                    "city=?", new String[]{cityName}, null, null, null);
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                cityCode = cursor.getString(0);
            }
        }
        cursor.close();
        // Closes db, so the next city lookup needs a fresh openDateBase().
        db.close();
        return cityCode;
    }

    public ArrayList<CityModel> queryArea(String cityNo) {
        Cursor cursor = null;
        ArrayList<CityModel> arrayArea = new ArrayList<>();
        if (db != null) {
            // Prefix match: cityNo "12" matches father "12" and "1234", and an empty cityNo
            // matches every non-null father.
            cursor = db.query("hat_area", null, "father like ?", new String[]{cityNo + "%"}, null, null, null);
        }
        if (null != cursor) {
            while (cursor.moveToNext()) {
                CityModel cityModel = new CityModel();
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

    public String queryPriovinceNo(String city) {
        // Reads hat_province from the DBHelper database, not from the copied city file.
        db = mDbHelper.getReadableDatabase();
        Cursor cursor = null;
        String cityCode = null;
        if (db != null) {
            cursor = db.query("hat_province", new String[]{"provinceID"},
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

    public void deleteData() {
        db = helper.getWritableDatabase();
        // Removes every row from records but keeps the table itself.
        db.execSQL("delete from records");
        db.close();
    }

}
