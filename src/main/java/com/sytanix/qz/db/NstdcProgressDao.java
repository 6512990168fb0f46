/*
 * Tracks single-video playback per user and course in nstdc_progress: the milliseconds reached, a
 * time-node string and a status. findProgress returns the stored milliseconds, the two
 * updateProgress overloads change either all three values or just the status, and findOffline
 * returns course id and time node for rows marked "offline". Reads and updates use the current
 * user's name; add and findOffline take the name from the caller.
 */
package com.sytanix.qz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytanix.qz.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 单视频(Mp4)播放进度：毫秒数、时间节点、在线/离线状态
 */
public class NstdcProgressDao {
    private DBHelper helper;

    public NstdcProgressDao() {
        helper = DBHelper.getInstance();
    }

    private String userName() {
        return User.getInstance().getUserName() + "";
    }

    /**
     * 查询进度(毫秒)，没有记录返回-1
     */
    public int findProgress(String courseId) {
        int progress = -1;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(DBHelper.TABLE_NSTDC_PROGRESS, new String[]{"ms"},
                "user_name=? and course_id=?", new String[]{userName(), courseId}, null, null, null);
        if (cursor.moveToFirst()) {
            progress = cursor.getInt(0);
        }
        cursor.close();
        return progress;
    }

    public void addNstdcProgress(String userName, String courseId, int ms, String timeNode, String status) {
        ContentValues values = new ContentValues();
        values.put("user_name", userName + "");
        values.put("course_id", courseId);
        values.put("ms", ms);
        values.put("time_node", timeNode);
        values.put("status", status);
        // Adds a new row without checking for one already present; updateProgress later changes
        // every matching row.
        helper.getWritableDatabase().insert(DBHelper.TABLE_NSTDC_PROGRESS, null, values);
    }

    public void updateProgress(String courseId, int ms, String timeNode, String status) {
        ContentValues values = new ContentValues();
        values.put("ms", ms);
        values.put("time_node", timeNode);
        values.put("status", status);
        helper.getWritableDatabase().update(DBHelper.TABLE_NSTDC_PROGRESS, values,
                "user_name=? and course_id=?", new String[]{userName(), courseId});
    }

    /**
     * 更新状态(离线进度提交成功后)
     */
    public void updateProgress(String courseId, String status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        // Only the status column changes here, so ms and time_node keep their last values.
        helper.getWritableDatabase().update(DBHelper.TABLE_NSTDC_PROGRESS, values,
                "user_name=? and course_id=?", new String[]{userName(), courseId});
    }

    /**
     * 离线保存的进度 {courseId, timeNode}
     */
    public List<String[]> findOffline(String userName) {
        List<String[]> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(DBHelper.TABLE_NSTDC_PROGRESS, new String[]{"course_id", "time_node"},
                "user_name=? and status=?", new String[]{userName + "", "offline"}, null, null, null);
        while (cursor.moveToNext()) {
            list.add(new String[]{cursor.getString(0), cursor.getString(1)});
        }
        cursor.close();
        return list;
    }
}
