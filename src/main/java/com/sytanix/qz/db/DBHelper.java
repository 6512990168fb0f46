/*
 * Opens the app's single SQLite database and creates its six tables: per-user progress for single
 * videos and chapters, unsynced chapter study data, downloaded courses, per-file download state
 * and finished courses. The DAO classes fetch the shared helper through getInstance and use the
 * table-name constants here, so the table and column names in their queries must match the SQL in
 * onCreate.
 */
package com.sytanix.qz.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sytanix.qz.MyApplication;

/**
 * 本地数据库：播放进度、离线学习数据、下载记录
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "qz.db";
    /**
     * Raising this version makes SQLite call onUpgrade, which drops every table and recreates it,
     * so all stored rows are lost.
     */
    private static final int DB_VERSION = 1;

    public static final String TABLE_NSTDC_PROGRESS = "nstdc_progress";
    public static final String TABLE_NODE_PROGRESS = "node_progress";
    public static final String TABLE_NODE_SAVE = "node_save";
    public static final String TABLE_DOWN_COURSE = "down_course";
    public static final String TABLE_DOWN_FILE = "down_file";
    public static final String TABLE_DOWN_FINISH = "down_finish";

    private static DBHelper mInstance;
    private Context context;

    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * Returns the cached helper, building a new one only when none exists or the application
     * context differs from the one it was built with.
     */
    public static synchronized DBHelper getInstance() {
        Context context = MyApplication.getContext();
        if (mInstance == null || mInstance.context != context) {
            mInstance = new DBHelper(context);
        }
        return mInstance;
    }

    /**
     * Runs once, when the database file is first created. down_file is keyed by down_key and
     * down_finish by course_id, so each holds at most one row per key; the other tables use
     * autoincrement ids and allow duplicate user and course rows.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //单视频进度
        db.execSQL("create table " + TABLE_NSTDC_PROGRESS + " (_id integer primary key autoincrement,"
                + " user_name text, course_id text, ms integer, time_node text, status text)");
        //章节进度
        db.execSQL("create table " + TABLE_NODE_PROGRESS + " (_id integer primary key autoincrement,"
                + " user_name text, course_id text, node_id text, progress integer)");
        //未同步的学习数据
        db.execSQL("create table " + TABLE_NODE_SAVE + " (_id integer primary key autoincrement,"
                + " user_name text, course_id text, node_id text, position integer, data text, status text,"
                + " save_time integer)");
        //下载课程
        db.execSQL("create table " + TABLE_DOWN_COURSE + " (_id integer primary key autoincrement,"
                + " user_name text, course_id text, course_name text, course_info text, file_list text)");
        //下载文件
        db.execSQL("create table " + TABLE_DOWN_FILE + " (down_key text primary key,"
                + " course_name text, down_name text, url text, file_path text, progress integer, state integer)");
        //下载完成的课程
        db.execSQL("create table " + TABLE_DOWN_FINISH + " (course_id text primary key)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists " + TABLE_NSTDC_PROGRESS);
        db.execSQL("drop table if exists " + TABLE_NODE_PROGRESS);
        db.execSQL("drop table if exists " + TABLE_NODE_SAVE);
        db.execSQL("drop table if exists " + TABLE_DOWN_COURSE);
        db.execSQL("drop table if exists " + TABLE_DOWN_FILE);
        db.execSQL("drop table if exists " + TABLE_DOWN_FINISH);
        onCreate(db);
    }
}
