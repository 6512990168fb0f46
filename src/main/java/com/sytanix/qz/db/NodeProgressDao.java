/*
 * Stores and looks up a chapter's playback progress in node_progress, one row per user name,
 * course id and node id. Reads and updates filter by the current user's name, while add takes the
 * name as an argument, so a row is matched later only if the caller passed that same name.
 */
package com.sytanix.qz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytanix.qz.bean.User;

/**
 * 课程章节播放进度(毫秒)
 */
public class NodeProgressDao {
    private DBHelper helper;

    public NodeProgressDao() {
        helper = DBHelper.getInstance();
    }

    private String userName() {
        // Appending "" turns a null user name into the text "null", so queries never bind a null
        // argument.
        return User.getInstance().getUserName() + "";
    }

    /**
     * 查询章节进度，没有记录返回-1
     */
    public int findNodeProgress(String courseId, String nodeId) {
        int progress = -1;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(DBHelper.TABLE_NODE_PROGRESS, new String[]{"progress"},
                "user_name=? and course_id=? and node_id=?", new String[]{userName(), courseId, nodeId},
                null, null, null);
        if (cursor.moveToFirst()) {
            progress = cursor.getInt(0);
        }
        cursor.close();
        return progress;
    }

    public void addNodeProgress(String userName, String courseId, String nodeId, int progress) {
        ContentValues values = new ContentValues();
        values.put("user_name", userName + "");
        values.put("course_id", courseId);
        values.put("node_id", nodeId);
        values.put("progress", progress);
        // insert does not check for an existing row; adding only when findNodeProgress returned -1
        // avoids duplicates, which reads would resolve to whichever row comes first.
        helper.getWritableDatabase().insert(DBHelper.TABLE_NODE_PROGRESS, null, values);
    }

    public void updateNodeProgress(String courseId, String nodeId, int progress) {
        ContentValues values = new ContentValues();
        values.put("progress", progress);
        helper.getWritableDatabase().update(DBHelper.TABLE_NODE_PROGRESS, values,
                "user_name=? and course_id=? and node_id=?", new String[]{userName(), courseId, nodeId});
    }
}
