// Stand-in for com.igexin.sdk.message.SetTagCmdMessage of the Getui push SDK: the result (code) of
// setting tags, request serial number sn.
package com.igexin.sdk.message;

public class SetTagCmdMessage extends GTCmdMessage {

    private String sn;
    private String code;

    public SetTagCmdMessage(String sn, String code, int action, String appid, String clientId, String pkgName) {
        super(action, appid, clientId, pkgName);
        this.sn = sn;
        this.code = code;
    }

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
