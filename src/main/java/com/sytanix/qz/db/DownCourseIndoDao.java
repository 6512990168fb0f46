/*
 * Stores the user's downloaded courses in DBHelper.TABLE_DOWN_COURSE, one row per insert, keyed by
 * user_name and course_id. The CourseInfo and its DownFileInfo list are kept as Gson JSON text in
 * course_info and file_list. Every lookup except findAllCourseInfo is limited to the current
 * User's name. The read methods return null, or an empty list, when no row matches.
 */
package com.sytanix.qz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sytanix.qz.bean.CourseInfo;
import com.sytanix.qz.bean.User;
import com.sytanix.qz.downmanager.DownFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户下载的课程：课程信息和它的下载文件
 */
public class DownCourseIndoDao {
    private DBHelper helper;
    private Gson gson = new Gson();

    public DownCourseIndoDao() {
        helper = DBHelper.getInstance();
    }

    private String userName() {
        // Appending "" turns a null name into the text "null", matching what insertDownCoureseInfo
        // and findAllCourseInfo store and query.
        return User.getInstance().getUserName() + "";
    }

    private String findColumn(String column, String courseId) {
        String value = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(DBHelper.TABLE_DOWN_COURSE, new String[]{column},
                "user_name=? and course_id=?", new String[]{userName(), courseId}, null, null, null);
        // Only the first matching row is read; value stays null when no row matches.
        if (cursor.moveToFirst()) {
            value = cursor.getString(0);
        }
        cursor.close();
        return value;
    }

    /**
     * 课程信息，没有下载记录返回null
     */
    public CourseInfo findCourseInfo(String courseId) {
        String json = findColumn("course_info", courseId);
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, CourseInfo.class);
    }

    /**
     * 课程的下载文件，没有下载记录返回null
     */
    public List<DownFileInfo> findDownFileList(String courseId) {
        String json = findColumn("file_list", courseId);
        if (json == null) {
            return null;
        }
        // The TypeToken keeps the element type, so Gson builds DownFileInfo objects rather than
        // maps.
        return gson.fromJson(json, new TypeToken<List<DownFileInfo>>() {
        }.getType());
    }

    /**
     * 按课程名查课程id(下载文件以课程名归类)，没有返回null
     */
    public String findCourseId(String courseName) {
        String courseId = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(DBHelper.TABLE_DOWN_COURSE, new String[]{"course_id"},
                "user_name=? and course_name=?", new String[]{userName(), courseName}, null, null, null);
        if (cursor.moveToFirst()) {
            courseId = cursor.getString(0);
        }
        cursor.close();
        return courseId;
    }

    /**
     * 用户下载的全部课程
     */
    public List<CourseInfo> findAllCourseInfo(String userName) {
        List<CourseInfo> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(DBHelper.TABLE_DOWN_COURSE, new String[]{"course_info"},
                "user_name=?", new String[]{userName + ""}, null, null, "_id desc");
        while (cursor.moveToNext()) {
            list.add(gson.fromJson(cursor.getString(0), CourseInfo.class));
        }
        cursor.close();
        return list;
    }

    public void insertDownCoureseInfo(String userName, String courseId, CourseInfo info, List<DownFileInfo> downFileInfos) {
        ContentValues values = new ContentValues();
        values.put("user_name", userName + "");
        values.put("course_id", courseId);
        values.put("course_name", info.getCourseName());
        values.put("course_info", gson.toJson(info));
        values.put("file_list", gson.toJson(downFileInfos));
        // Adds a row on every call without checking for an existing one; lookups then read only
        // the first match.
        helper.getWritableDatabase().insert(DBHelper.TABLE_DOWN_COURSE, null, values);
    }

    public void updateDownCoureseInfo(String courseId, CourseInfo info) {
        ContentValues values = new ContentValues();
        values.put("course_name", info.getCourseName());
        values.put("course_info", gson.toJson(info));
        // Leaves file_list as it is. The row is matched by the current user, not a passed name,
        // and nothing changes when no row matches.
        helper.getWritableDatabase().update(DBHelper.TABLE_DOWN_COURSE, values,
                "user_name=? and course_id=?", new String[]{userName(), courseId});
    }
}
