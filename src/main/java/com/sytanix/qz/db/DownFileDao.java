/*
 * Reads and writes single download-file rows in the down_file table, keyed by the course name
 * joined to the download name. findDownFileInfo rebuilds a DownFileInfo from a row, and
 * saveDownFileInfo replaces any existing row with the same key.
 */
package com.sytanix.qz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytanix.qz.downmanager.DownFileInfo;

/**
 * 下载文件的状态，key = 课程名 + 下载名
 */
public class DownFileDao {
    private DBHelper helper;

    public DownFileDao() {
        helper = DBHelper.getInstance();
    }

    /**
     * 查询下载文件，没有记录返回null
     */
    public DownFileInfo findDownFileInfo(String key) {
        DownFileInfo info = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(DBHelper.TABLE_DOWN_FILE,
                new String[]{"course_name", "down_name", "url", "file_path", "progress", "state"},
                "down_key=?", new String[]{key}, null, null, null);
        if (cursor.moveToFirst()) {
            // The constructor gets a null node, so it sets the download name to the course name
            // and derives a path from the URL; both are then overwritten with the stored values.
            info = new DownFileInfo(cursor.getString(0), null, cursor.getString(2));
            info.setDownName(cursor.getString(1));
            info.setFilePath(cursor.getString(3));
            info.setProgress(cursor.getInt(4));
            info.setState(cursor.getInt(5));
        }
        cursor.close();
        return info;
    }

    /**
     * 保存(新增或更新)下载文件
     */
    public void saveDownFileInfo(DownFileInfo info) {
        ContentValues values = new ContentValues();
        // A row is found again only if findDownFileInfo receives this same concatenation, e.g.
        // course "Math" with download name "n1" gives "Mathn1".
        values.put("down_key", info.getCourseName() + info.getDownName());
        values.put("course_name", info.getCourseName());
        values.put("down_name", info.getDownName());
        values.put("url", info.getUrl());
        values.put("file_path", info.getFilePath());
        values.put("progress", info.getProgress());
        values.put("state", info.getState());
        // CONFLICT_REPLACE deletes the old row with this key and inserts the new one, so one call
        // serves as both insert and update.
        helper.getWritableDatabase().insertWithOnConflict(DBHelper.TABLE_DOWN_FILE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }
}
