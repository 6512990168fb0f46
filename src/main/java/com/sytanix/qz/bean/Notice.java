/*
 * Holds one notice as plain data, an id, a title and a creation date, all kept as strings with
 * getters and setters and no checks.
 */
package com.sytanix.qz.bean;

/**
 * 公告
 */
public class Notice {

    private String Id;
    private String Title;
    private String CreateDate;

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

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }
}
