/*
 * Carries a pushed message as three strings, a type, an id and a title, each set and read through
 * plain accessors with no validation.
 */
package com.sytanix.qz.bean;

/**
 * 推送消息
 */
public class PushMsg {

    private String Type;
    private String Id;
    private String Title;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
