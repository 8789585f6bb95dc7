/* Stand-in for the missing parts of the Altetor indoor-location SDK (not served; nothing in the app starts its downloads): the download records, kept in SQLite. */
package com.altetor.sdk.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.altetor.sdk.data.DownloadRecord;

import java.util.ArrayList;

class DownloadDatabase extends SQLiteOpenHelper {

    DownloadDatabase(Context context) {
        super(context, "altetor_download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE record (id INTEGER PRIMARY KEY AUTOINCREMENT, buildId INTEGER, dataType TEXT,"
                + " url TEXT, downloadType TEXT, itemId TEXT, fileName TEXT, fileSize INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    void saveRecord(DownloadRecord dr) {
        ContentValues values = new ContentValues();
        values.put("buildId", dr.getBuildId());
        values.put("dataType", dr.getDataType());
        values.put("url", dr.getUrl());
        values.put("downloadType", dr.getDownloadType());
        values.put("itemId", dr.getItemId());
        values.put("fileName", dr.getFileName());
        values.put("fileSize", dr.getFileSize());
        dr.setId(getWritableDatabase().insert("record", null, values));
    }

    void deleteRecord(DownloadRecord dr) {
        getWritableDatabase().delete("record", "dataType = ? AND buildId = ?",
                new String[]{dr.getDataType(), String.valueOf(dr.getBuildId())});
    }

    ArrayList<DownloadRecord> records() {
        ArrayList<DownloadRecord> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("record", null, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                DownloadRecord dr = new DownloadRecord();
                dr.setId(c.getLong(c.getColumnIndexOrThrow("id")));
                dr.setBuildId(c.getLong(c.getColumnIndexOrThrow("buildId")));
                dr.setDataType(c.getString(c.getColumnIndexOrThrow("dataType")));
                dr.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
                dr.setDownloadType(c.getString(c.getColumnIndexOrThrow("downloadType")));
                dr.setItemId(c.getString(c.getColumnIndexOrThrow("itemId")));
                dr.setFileName(c.getString(c.getColumnIndexOrThrow("fileName")));
                dr.setFileSize(c.getLong(c.getColumnIndexOrThrow("fileSize")));
                list.add(dr);
            }
        }
        return list;
    }
}
