/*
 * Marks courses whose download is complete and checks that mark, using the down_finish table with
 * the course id as its primary key.
 */
package com.sytanix.qz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 所有文件都已下载完成的课程
 */
public class DownFinishCourseDao {
    private DBHelper helper;

    public DownFinishCourseDao() {
        helper = DBHelper.getInstance();
    }

    public boolean findFinishCourse(String courseId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(DBHelper.TABLE_DOWN_FINISH, new String[]{"course_id"},
                "course_id=?", new String[]{courseId}, null, null, null);
        // True when a row matched; the primary key means there can be at most one.
        boolean finish = cursor.moveToFirst();
        cursor.close();
        return finish;
    }

    public void addFinishCourse(String courseId) {
        ContentValues values = new ContentValues();
        values.put("course_id", courseId);
        // CONFLICT_IGNORE turns a repeated add into a no-op instead of an error.
        helper.getWritableDatabase().insertWithOnConflict(DBHelper.TABLE_DOWN_FINISH, null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
    }
}
