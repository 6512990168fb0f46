/*
 * Application singleton that sets up shared state when the process starts: the instance, a
 * main-thread handler for push messages, the xUtils framework, the download root and the saved
 * user. Static maps and the activity list are shared by every screen; activities add themselves in
 * onCreate and remove themselves in onDestroy. Push code calls sendMessage, which hands a Message
 * to PushHandler on the main looper; message 1 stores the client id.
 */
package com.sytanix.qz;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.igexin.sdk.GTServiceManager;
import com.sytanix.qz.bean.FilterEntity;
import com.sytanix.qz.bean.User;
import com.sytanix.qz.downmanager.DownFileInfo;
import com.sytanix.qz.utils.LogUtils;

import org.xutils.common.Callback;
import org.xutils.x;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {
    /**
     * Assigned in onCreate; getInstance and getContext return null or fail if called before that.
     */
    private static MyApplication instance;
    private static Handler handler;

    /**
     * 打开的界面
     */
    public static List<Activity> activityList = new ArrayList<>();
    /**
     * 下载信息，key：课程名 + 下载名
     */
    public static Map<String, DownFileInfo> downMap = new HashMap<>();
    /**
     * 下载任务，key：课程名 + 下载名
     */
    public static Map<String, Callback.Cancelable> downloadInfoMap = new HashMap<>();

    /**
     * 个推的 clientid
     */
    private static String clientId;

    /**
     * 选择的单位，key：层级
     */
    public Map<Integer, String> selectGroupMap = new HashMap<>();

    /**
     * 考试(课程)筛选条件
     */
    private FilterEntity examSelectFilterEntity;
    /**
     * 培训班筛选条件
     */
    private FilterEntity pxSelectFilterEntity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new PushHandler();
        GTServiceManager.context = getApplicationContext();
        x.Ext.init(this);
        // The trailing slash lets callers append a file or folder name directly.
        AppConstants.downrootPath = getExternalFilesDir(null).getAbsolutePath() + "/";
        // Application.onCreate runs before any activity is created, so MainActivity's isLogin
        // check sees the user data loaded here.
        User.getInstance().load();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public FilterEntity getExamSelectFilterEntity() {
        return examSelectFilterEntity;
    }

    public void setExamSelectFilterEntity(FilterEntity examSelectFilterEntity) {
        this.examSelectFilterEntity = examSelectFilterEntity;
    }

    public FilterEntity getPxSelectFilterEntity() {
        return pxSelectFilterEntity;
    }

    public void setPxSelectFilterEntity(FilterEntity pxSelectFilterEntity) {
        this.pxSelectFilterEntity = pxSelectFilterEntity;
    }

    /**
     * 推送服务发来的消息
     */
    public static void sendMessage(Message msg) {
        // The handler is bound to the main looper, so handleMessage runs on the UI thread even
        // when the sender is on another thread.
        handler.sendMessage(msg);
    }

    private static class PushHandler extends Handler {
        PushHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 carries the client id as a String in obj; any other what value is
                // ignored.
                case 1:
                    clientId = (String) msg.obj;
                    LogUtils.e("clientId", clientId);
                    break;
            }
        }
    }
}
