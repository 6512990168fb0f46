/*
 * Holds one news article as strings. InfoItemAdapter reads its image address, title and creation
 * date to draw a row, and its URL and title when the row is clicked. Id is not read by that
 * adapter.
 */
package com.sytanix.qz.bean;

/**
 * 资讯
 */
public class ArticleInfo {

    private String Id;
    private String Title;
    private String Img;
    private String Url;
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

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }
}
