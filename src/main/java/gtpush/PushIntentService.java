/*
 * Handles callbacks from the push SDK service. It logs the service pid and online state, and hands
 * the client id to the application as a Message. A transmitted payload is parsed as JSON into a
 * PushMsg: a logged-in user is taken to a notice detail page or a video course, and anyone else to
 * the login screen. Command receipts are routed by action code, and only the feedback receipt is
 * logged.
 */
package gtpush;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.jylib.util.JsonUitl;
import com.sytanix.qz.MyApplication;
import com.sytanix.qz.activity.ArticleDetialActivity;
import com.sytanix.qz.activity.LoginActivity;
import com.sytanix.qz.activity.PlayH5Activity;
import com.sytanix.qz.activity.PlayVideoActivity;
import com.sytanix.qz.bean.CourseInfo;
import com.sytanix.qz.bean.PushMsg;
import com.sytanix.qz.bean.User;

/**
 * 继承 GTIntentService，接收来自个推服务器的消息和事件
 */
public class PushIntentService extends GTIntentService {
    public PushIntentService() {

    }

    private static int cnt;

    /**
     * SDK 服务的 pid
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d("GTIntentService", "onReceiveServicePid -> " + pid);
    }

    /**
     * 获取 clientid
     *
     * @param context  上下文
     * @param clientid 个推服务器返回的 id
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.d("GTIntentService", "onReceiveClientId -> " + clientid);
        // The client id goes to the application as a Message with what set to 1, which is how the
        // receiving side tells it apart from other messages.
        sendMessage(clientid, 1);
    }

    /**
     * 跳转到登陆界面
     *
     * @param context
     */
    public void goToLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // The new-task flag is needed because the activity is started from a service context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * 收到透传消息，按消息类型打开公告详情或课程播放
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        Log.e("mag", new String(msg.getPayload()));
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkgName = msg.getPkgName();
        String clientId = msg.getClientId();

        // The payload bytes are decoded with the platform default charset. A null parse result
        // gives a null type, so neither branch below matches and nothing opens for a logged-in
        // user.
        PushMsg pushMsg = JsonUitl.stringToObject(new String(msg.getPayload()), PushMsg.class);
        String type = pushMsg == null ? null : pushMsg.getType();//解析不了或没有类型的消息不打开页面
        // The login check comes before the type check, so a user who is not logged in is sent to
        // login whatever the payload holds.
        if (User.getInstance().isLogin()) {
            if ("Notice".equals(type)) {

                Intent intentInfo = new Intent(context, ArticleDetialActivity.class);
                // The notice id is appended as the id query parameter, so an id of 42 ends the URL
                // with "?id=42".
                intentInfo.putExtra("URL", "http://training.example/api/mobile/GetNoticeInfoContent?id=" + pushMsg.getId());
                intentInfo.putExtra("Title", pushMsg.getTitle());
                intentInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentInfo);
            } else if ("Course".equals(type)) {
                // A course push carries only an id, so a CourseInfo is built with type "Mp4" to
                // steer toplayVideo into its video-player branch.
                CourseInfo courseInfo = new CourseInfo();
                courseInfo.setCourseId(pushMsg.getId() + "");
                courseInfo.setCourseType("Mp4");
                toplayVideo(courseInfo, context);
            }
        } else {
            goToLogin(context);
        }


        Log.d("GTIntentService", "----------------------------------------------------------------------------------------------");
    }

    /**
     * Picks the player activity from the course type: "Mp4" and "JYAicc" open PlayVideoActivity
     * with the course id, and "h5" opens PlayH5Activity with a URL. An h5 URL that does not
     * contain "http" gets the site root prefixed, so "course/a.html" becomes the root followed by
     * "course/a.html".
     */
    private void toplayVideo(CourseInfo courseInfo, Context mContext) {
        String courseType = courseInfo.getCourseType();
        Intent intent = null;
        if ("Mp4".equals(courseType) || "JYAicc".equals(courseType)) {
            intent = new Intent(mContext, PlayVideoActivity.class);
            intent.putExtra("CourseId", courseInfo.getCourseId());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        }
        if ("h5".equals(courseType)) {
            intent = new Intent(mContext, PlayH5Activity.class);
            if (courseInfo.getOnlineUrl().contains("http")) {
                intent.putExtra("url", courseInfo.getOnlineUrl());
            } else {
                intent.putExtra("url", "http://training.example/" + courseInfo.getOnlineUrl());
            }
            intent.putExtra("CourseId", courseInfo.getCourseId());
            mContext.startActivity(intent);
        }
        startActivity(intent);
    }


    /**
     * 接收 SDK 当前连接状态
     *
     * @param online true : 在线 ,false : 离线
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d("GTIntentService", "onReceiveOnlineState ->" + (online ? "online" : "offline"));
    }

    /**
     * 接收命令回执
     *
     * @param context
     * @param cmdMessage
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.e("GTIntentService", "onReceiveCommandResult -> " + cmdMessage);
        // Each action code is assumed to arrive as the matching SDK subclass, which the casts
        // below rely on. Any other code is ignored.
        int action = cmdMessage.getAction();

        // 10009: 设置标签结果，10006: 第三方回执
        if (action == 10009) {
            setTagResult((SetTagCmdMessage) cmdMessage);
        } else if ((action == 10006)) {
            feedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    /**
     * 设置标签回调
     *
     * @param
     */
    private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();
    }

    private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();


        // Logs every field of the feedback receipt in one entry, one field per line.
        Log.e("GTIntentService", "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid
                + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid
                + "\ntimestamp = " + timestamp);
    }

    private void sendMessage(String data, int what) {
        // Message.obtain reuses an instance from the shared pool instead of allocating a new one.
        // The what field marks the kind of data and obj carries the value.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = data;
        MyApplication.sendMessage(msg);
    }

}
