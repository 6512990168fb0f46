// Stand-in for com.igexin.sdk.GTIntentService of the Getui push SDK: the Service base the app extends
// (gtpush.PushIntentService, declared in the manifest); the SDK starts it with one intent per event
// and it calls the matching onReceive... method on the main thread, then stops itself.
//
// The intent (what the SDK delivers; tests deliver a push the same way, e.g. Robolectric
// ServiceController.withIntent(intent).create().startCommand(0, 1)):
//   int "action":
//     10001 message data  -> onReceiveMessageData(GTTransmitMessage): byte[] "payload" (the pushed
//                            JSON), Strings "taskid", "messageid", "appid", "clientid"
//     10002 client id     -> onReceiveClientId: String "clientid"
//     10007 online state  -> onReceiveOnlineState: boolean "onlineState"
//     10008 service pid   -> onReceiveServicePid: int "pid"
//     any other           -> onReceiveCommandResult(GTCmdMessage with that action, "appid", "clientid"):
//                            10009 set tag -> SetTagCmdMessage: Strings "sn", "code";
//                            10006 feedback -> FeedbackCmdMessage: Strings "taskid", "actionid",
//                            "result", long "timestamp"
//   The messages' package name is the app's.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

public abstract class GTIntentService extends Service {

    private static final int GET_MSG_DATA = 10001;
    private static final int GET_CLIENTID = 10002;
    private static final int GET_SDKONLINESTATE = 10007;
    private static final int GET_SDKSERVICEPID = 10008;
    private static final int SET_TAG_RESULT = 10009;
    private static final int THIRDPART_FEEDBACK = 10006;

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        dispatch(intent);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void dispatch(Intent intent) {
        int action = intent.getIntExtra("action", 0);
        String appid = intent.getStringExtra("appid");
        String clientid = intent.getStringExtra("clientid");
        switch (action) {
            case GET_MSG_DATA:
                onReceiveMessageData(this, new GTTransmitMessage(intent.getStringExtra("taskid"),
                        intent.getStringExtra("messageid"), intent.getByteArrayExtra("payload"), appid, clientid,
                        getPackageName()));
                break;
            case GET_CLIENTID:
                onReceiveClientId(this, clientid);
                break;
            case GET_SDKONLINESTATE:
                onReceiveOnlineState(this, intent.getBooleanExtra("onlineState", false));
                break;
            case GET_SDKSERVICEPID:
                onReceiveServicePid(this, intent.getIntExtra("pid", 0));
                break;
            case SET_TAG_RESULT:
                onReceiveCommandResult(this, new SetTagCmdMessage(intent.getStringExtra("sn"),
                        intent.getStringExtra("code"), action, appid, clientid, getPackageName()));
                break;
            case THIRDPART_FEEDBACK:
                onReceiveCommandResult(this, new FeedbackCmdMessage(intent.getStringExtra("taskid"),
                        intent.getStringExtra("actionid"), intent.getStringExtra("result"),
                        intent.getLongExtra("timestamp", 0), action, appid, clientid, getPackageName()));
                break;
            default:
                onReceiveCommandResult(this, new GTCmdMessage(action, appid, clientid, getPackageName()));
                break;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
