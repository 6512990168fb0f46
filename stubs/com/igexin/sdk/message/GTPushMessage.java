// Stand-in for com.igexin.sdk.message.GTPushMessage of the Getui push SDK: what every push message
// carries (app id, client id, package name).
package com.igexin.sdk.message;

public class GTPushMessage {

    private String appid;
    private String clientId;
    private String pkgName;

    public GTPushMessage(String appid, String clientId, String pkgName) {
        this.appid = appid;
        this.clientId = clientId;
        this.pkgName = pkgName;
    }

    public String getAppid() {
        return appid;
    }

    public String getClientId() {
        return clientId;
    }

    public String getPkgName() {
        return pkgName;
    }
}
