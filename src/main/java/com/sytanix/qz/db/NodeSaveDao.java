/*
 * Keeps chapter study data per user, course and chapter in node_save until it is synced, and
 * remembers which chapter position was saved most recently for a course. isExite reports whether a
 * row exists, which fits the split between insertVedioProgress, always adding a row, and
 * updateVedioProgress, changing matching rows; both stamp save_time with the current clock.
 * findPosition reads the newest stamp, findOffline lists rows with status "offline", and
 * deleteofflineInfo removes a chapter's row. Queries use the current user's name, except insert
 * and findOffline, which take it as an argument.
 */
package com.sytanix.qz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytanix.qz.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 未同步到服务器的章节学习数据，以及最后播放的章节位置
 */
public class NodeSaveDao {
    private DBHelper helper;

    public NodeSaveDao() {
        helper = DBHelper.getInstance();
    }

    private String userName() {
        // A null user name becomes "null" through string concatenation, matching what
        // insertVedioProgress stores for a null argument.
        return User.getInstance().getUserName() + "";
    }

    public boolean isExite(String courseId, String nodeId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(DBHelper.TABLE_NODE_SAVE, new String[]{"_id"},
                "user_name=? and course_id=? and node_id=?", new String[]{userName(), courseId, nodeId},
                null, null, null);
        boolean exist = cursor.moveToFirst();
        cursor.close();
        return exist;
    }

    public void insertVedioProgress(String userName, String courseId, String nodeId, int position, String data, String status) {
        ContentValues values = new ContentValues();
        values.put("user_name", userName + "");
        values.put("course_id", courseId);
        values.put("node_id", nodeId);
        values.put("position", position);
        values.put("data", data);
        values.put("status", status);
        // save_time in epoch milliseconds drives the ordering in findPosition.
        values.put("save_time", System.currentTimeMillis());
        helper.getWritableDatabase().insert(DBHelper.TABLE_NODE_SAVE, null, values);
    }

    public void updateVedioProgress(String courseId, String nodeId, int position, String data, String status) {
        ContentValues values = new ContentValues();
        values.put("position", position);
        values.put("data", data);
        values.put("status", status);
        values.put("save_time", System.currentTimeMillis());
        helper.getWritableDatabase().update(DBHelper.TABLE_NODE_SAVE, values,
                "user_name=? and course_id=? and node_id=?", new String[]{userName(), courseId, nodeId});
    }

    /**
     * 最后播放的章节位置，没有记录返回-1
     */
    public int findPosition(String courseId) {
        int position = -1;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(DBHelper.TABLE_NODE_SAVE, new String[]{"position"},
                "user_name=? and course_id=?", new String[]{userName(), courseId},
                null, null, "save_time desc, _id desc", "1");
        if (cursor.moveToFirst()) {
            position = cursor.getInt(0);
        }
        cursor.close();
        return position;
    }

    /**
     * 已提交到服务器，删除离线数据
     */
    public void deleteofflineInfo(String courseId, String nodeId) {
        helper.getWritableDatabase().delete(DBHelper.TABLE_NODE_SAVE,
                "user_name=? and course_id=? and node_id=?", new String[]{userName(), courseId, nodeId});
    }

    /**
     * 未同步的学习数据 {courseId, nodeId, data}
     */
    public List<String[]> findOffline(String userName) {
        List<String[]> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(DBHelper.TABLE_NODE_SAVE, new String[]{"course_id", "node_id", "data"},
                "user_name=? and status=?", new String[]{userName + "", "offline"}, null, null, null);
        while (cursor.moveToNext()) {
            list.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)});
        }
        cursor.close();
        return list;
    }
}
