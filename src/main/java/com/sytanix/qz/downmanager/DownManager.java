/*
 * Downloads course video files one at a time with xUtils and tracks each file under the key of
 * course name plus file name. download() skips files that are already finished on disk or already
 * queued. Otherwise it records the file as waiting (state 2) in MyApplication.downMap and
 * DownFileDao and queues a GET on the shared one-thread executor. DownCallback then moves the
 * state to running (1), finished (4), or back to 2 on error or cancel.
 * MyApplication.downloadInfoMap holds the cancel handle that pause() uses, and each success checks
 * whether the whole course is finished.
 */
package com.sytanix.qz.downmanager;

import com.sytanix.qz.MyApplication;
import com.sytanix.qz.db.DownCourseIndoDao;
import com.sytanix.qz.db.DownFileDao;
import com.sytanix.qz.db.DownFinishCourseDao;
import com.sytanix.qz.utils.Filehelper;
import com.sytanix.qz.utils.LogUtils;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * 视频下载管理：xUtils 下载到 AppConstants.downrootPath，断点续传
 */
public class DownManager {
    /**
     * Created on the first getInstance call; the synchronized method keeps two threads from making
     * two instances.
     */
    private static DownManager mInstance;
    /**
     * 一次下载一个文件，其余等待(state 2)：xUtils 的文件锁只取路径的前若干字节作hash，同一课程的章节同时下载会互相拒绝
     */
    private final Executor executor = new PriorityExecutor(1, true);

    public static synchronized DownManager getInstance() {
        if (mInstance == null) {
            mInstance = new DownManager();
        }
        return mInstance;
    }

    /**
     * Key shared by downMap, downloadInfoMap and DownFileDao: course "A" with file "B" gives "AB".
     */
    private String getKey(DownFileInfo info) {
        return info.getCourseName() + info.getDownName();
    }

    /**
     * 下载(或继续下载)一个文件
     */
    public void download(DownFileInfo info) {
        String key = getKey(info);
        DownFileDao downFileDao = new DownFileDao();
        DownFileInfo saved = downFileDao.findDownFileInfo(key);
        // A file counts as finished only while it is still on disk; a state-4 record whose file is
        // gone falls through and downloads again.
        if (saved != null && saved.getState() == 4 && Filehelper.getInstance().fileIsExists(saved.getFilePath())) {
            //已经下载完成
            info.setProgress(100);
            info.setState(4);
            MyApplication.downMap.put(key, info);
            return;
        }
        // An entry here means a request for this key is already queued or running, so no second
        // one is started.
        if (MyApplication.downloadInfoMap.get(key) != null) {
            //正在下载
            return;
        }
        // Restores the saved percentage so it is shown before the first onLoading arrives.
        if (saved != null) {
            info.setProgress(saved.getProgress());
        }
        info.setState(2);
        MyApplication.downMap.put(key, info);
        downFileDao.saveDownFileInfo(info);

        RequestParams params = new RequestParams(info.getUrl());
        params.setSaveFilePath(info.getFilePath());
        // Resume continues from a partial file at the same path, and with renaming off the file
        // stays at the filePath that the finished check looks up.
        params.setAutoResume(true);
        params.setAutoRename(false);
        params.setCancelFast(true);
        params.setExecutor(executor);
        DownCallback callback = new DownCallback(info, key, downFileDao);
        // The callback keeps its own handle, so its two-argument removes drop only this request's
        // entry and not one a later download() put under the same key.
        callback.cancelable = x.http().get(params, callback);
        MyApplication.downloadInfoMap.put(key, callback.cancelable);
    }

    private class DownCallback implements Callback.ProgressCallback<File> {
        private DownFileInfo info;
        private String key;
        private DownFileDao downFileDao;
        private Callback.Cancelable cancelable;

        DownCallback(DownFileInfo info, String key, DownFileDao downFileDao) {
            this.info = info;
            this.key = key;
            this.downFileDao = downFileDao;
        }

        @Override
        public void onWaiting() {
            info.setState(2);
            downFileDao.saveDownFileInfo(info);
        }

        @Override
        public void onStarted() {
            info.setState(1);
            downFileDao.saveDownFileInfo(info);
        }

        /**
         * Progress is kept only in memory here, not in DownFileDao; for example, current 65536 of
         * total 262144 gives 25. A total of 0 or less leaves progress unchanged.
         */
        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            if (total > 0) {
                info.setProgress((int) (current * 100 / total));
            }
            info.setState(1);
        }

        @Override
        public void onSuccess(File result) {
            info.setProgress(100);
            info.setState(4);
            // Saved before checkCourseFinish, which reads every file's state from DownFileDao;
            // otherwise the current file would still count as unfinished.
            downFileDao.saveDownFileInfo(info);
            MyApplication.downloadInfoMap.remove(key, cancelable);
            LogUtils.e("DownManager", "下载完成" + result.getAbsolutePath());
            checkCourseFinish(info.getCourseName());
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // A failed file goes back to state 2, the same as a pause, so a later download() call
            // resumes it.
            info.setState(2);
            downFileDao.saveDownFileInfo(info);
            LogUtils.e("DownManager", "下载失败" + ex.getMessage());
        }

        @Override
        public void onCancelled(CancelledException cex) {
            info.setState(2);
            downFileDao.saveDownFileInfo(info);
        }

        @Override
        public void onFinished() {
            // Runs after success, error or cancel, so the handle is dropped whatever the outcome.
            MyApplication.downloadInfoMap.remove(key, cancelable);
        }
    }

    /**
     * 暂停下载
     */
    public void pause(DownFileInfo info) {
        String key = getKey(info);
        // Removed before cancelling so download() can queue the file again at once; the callback's
        // later remove then no longer matches.
        Callback.Cancelable cancelable = MyApplication.downloadInfoMap.remove(key);
        if (cancelable != null) {
            cancelable.cancel();
        }
        // Prefers the in-memory downMap instance and falls back to the given info when none is
        // held.
        DownFileInfo downFileInfo = MyApplication.downMap.get(key);
        if (downFileInfo == null) {
            downFileInfo = info;
        }
        downFileInfo.setState(2);
        new DownFileDao().saveDownFileInfo(downFileInfo);
    }

    /**
     * 课程的文件全部下载完成时记录为下载完成的课程
     */
    private void checkCourseFinish(String courseName) {
        DownCourseIndoDao downCourseIndoDao = new DownCourseIndoDao();
        String courseId = downCourseIndoDao.findCourseId(courseName);
        if (courseId == null) {
            return;
        }
        List<DownFileInfo> list = downCourseIndoDao.findDownFileList(courseId);
        DownFileDao downFileDao = new DownFileDao();
        for (DownFileInfo downFileInfo : list) {
            DownFileInfo saved = downFileDao.findDownFileInfo(getKey(downFileInfo));
            if (saved == null || saved.getState() != 4) {
                return;
            }
        }
        new DownFinishCourseDao().addFinishCourse(courseId);
    }
}
