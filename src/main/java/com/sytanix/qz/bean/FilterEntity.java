/*
 * Holds one filter choice: an optional icon resource id, the label shown in Key, and the value
 * used for matching in Value.
 */
package com.sytanix.qz.bean;

/**
 * 筛选条件
 */
public class FilterEntity {

    private int ImgId;
    private String Key;
    private String Value;

    /**
     * Leaves ImgId at 0, which ScreenAdapter treats as no icon. ScreenAdapter compares Value, not
     * Key, to find the selected row.
     */
    public FilterEntity(String key, String value) {
        Key = key;
        Value = value;
    }

    public FilterEntity(int imgId, String key, String value) {
        ImgId = imgId;
        Key = key;
        Value = value;
    }

    public int getImgId() {
        return ImgId;
    }

    public void setImgId(int imgId) {
        ImgId = imgId;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        this.Value = value;
    }
}
