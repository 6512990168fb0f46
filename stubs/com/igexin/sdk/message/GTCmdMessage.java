// Stand-in for com.igexin.sdk.message.GTCmdMessage of the Getui push SDK: the receipt of a command,
// its action telling which (10009 set tag, 10006 third-party feedback).
package com.igexin.sdk.message;

public class GTCmdMessage extends GTPushMessage {

    private int action;

    public GTCmdMessage(int action, String appid, String clientId, String pkgName) {
        super(appid, clientId, pkgName);
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{action=" + action + ", appid=" + getAppid() + ", clientId="
                + getClientId() + "}";
    }
}
