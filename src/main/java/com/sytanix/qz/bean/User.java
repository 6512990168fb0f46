/*
 * Holds the logged-in user as one process-wide instance and mirrors its four fields to a private
 * SharedPreferences file. load fills the fields from the file, save writes them back, and reset
 * clears both memory and the file; the setters only touch memory, so a change survives a restart
 * only after save. Login state comes solely from whether the sign string is non-empty.
 */
package com.sytanix.qz.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sytanix.qz.MyApplication;

/**
 * 当前登录的用户
 */
public class User {
    private static final String PREFS_NAME = "USER";

    private static User instance;

    /**
     * 登录凭证，请求头 ASPXAUTH 的值
     */
    private String sign;
    private String userAccount;
    private String userName;
    private String roles;

    private User() {
    }

    /**
     * Lazily creates the single instance; synchronized so two threads cannot each create one.
     */
    public static synchronized User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRoles() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    public boolean isLogin() {
        // Null and empty string both count as logged out.
        return !TextUtils.isEmpty(sign);
    }

    /**
     * 退出登录，清空用户信息
     */
    public void reset() {
        sign = null;
        userAccount = null;
        userName = null;
        roles = null;
        // commit writes synchronously, so the cleared file is on disk before reset returns.
        getPreferences().edit().clear().commit();
    }

    /**
     * 保存到本地
     */
    public void save() {
        SharedPreferences.Editor editor = getPreferences().edit();
        // The keys Sign, UserAccount, UserName and Roles are shared with load, so renaming one
        // here without the other stops values from reading back.
        editor.putString("Sign", sign);
        editor.putString("UserAccount", userAccount);
        editor.putString("UserName", userName);
        editor.putString("Roles", roles);
        editor.commit();
    }

    /**
     * 从本地读取
     */
    public void load() {
        SharedPreferences sp = getPreferences();
        // Missing keys load as null, matching the state right after reset.
        sign = sp.getString("Sign", null);
        userAccount = sp.getString("UserAccount", null);
        userName = sp.getString("UserName", null);
        roles = sp.getString("Roles", null);
    }

    private SharedPreferences getPreferences() {
        return MyApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
