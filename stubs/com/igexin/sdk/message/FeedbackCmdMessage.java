// Stand-in for com.igexin.sdk.message.FeedbackCmdMessage of the Getui push SDK: a third-party
// feedback receipt (task, action id, result, time).
package com.igexin.sdk.message;

public class FeedbackCmdMessage extends GTCmdMessage {

    private String taskId;
    private String actionId;
    private String result;
    private long timeStamp;

    public FeedbackCmdMessage(String taskId, String actionId, String result, long timeStamp, int action,
                              String appid, String clientId, String pkgName) {
        super(action, appid, clientId, pkgName);
        this.taskId = taskId;
        this.actionId = actionId;
        this.result = result;
        this.timeStamp = timeStamp;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getActionId() {
        return actionId;
    }

    public String getResult() {
        return result;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
