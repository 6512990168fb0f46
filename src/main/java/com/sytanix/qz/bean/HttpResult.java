/*
 * Holds a service reply as a numeric Type and a Message text; Type reads 0 when it was never set.
 */
package com.sytanix.qz.bean;

/**
 * 接口返回结果
 */
public class HttpResult {

    private int Type;
    private String Message;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
