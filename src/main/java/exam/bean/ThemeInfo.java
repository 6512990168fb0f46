/*
 * Holds one theme's id, title, type and score with its list of ItemInfo entries, as a mutable bean
 * read and written through paired getters and setters.
 */
package exam.bean;

import java.util.List;

public class ThemeInfo {
    private int ThemeId;
    private String ThemeTitle;
    private String ThemeType;
    private double ThemeScore;
    /**
     * Public as well as exposed through the accessors, so it can be set either way. Neither
     * constructor assigns it, so it stays null until set.
     */
    public List<ItemInfo> itemInfoList;

    public List<ItemInfo> getItemInfoList() {
        return itemInfoList;
    }

    public void setItemInfoList(List<ItemInfo> itemInfoList) {
        this.itemInfoList = itemInfoList;
    }

    public double getThemeScore() {
        return ThemeScore;
    }

    public void setThemeScore(double themeScore) {
        ThemeScore = themeScore;
    }

    public String getThemeType() {
        return ThemeType;
    }

    public void setThemeType(String themeType) {
        ThemeType = themeType;
    }

    public String getThemeTitle() {
        return ThemeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        ThemeTitle = themeTitle;
    }

    public int getThemeId() {
        return ThemeId;
    }

    public void setThemeId(int themeId) {
        ThemeId = themeId;
    }

    public ThemeInfo(int themeId, String themeTitle, String themeType, double themeScore) {
        ThemeId = themeId;
        ThemeTitle = themeTitle;
        ThemeType = themeType;
        ThemeScore = themeScore;


    }

    /**
     * Leaves the id and score at zero and the title, type and list null until the setters run.
     */
    public ThemeInfo() {
    }
}
