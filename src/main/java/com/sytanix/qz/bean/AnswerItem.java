/*
 * Holds one answer option of a test question: a flag string and a title string, both null until
 * set.
 */
package com.sytanix.qz.bean;

/**
 * 试题选项
 */
public class AnswerItem {

    private String ThemeItemFlag;
    private String ThemeItemTitle;

    public String getThemeItemFlag() {
        return ThemeItemFlag;
    }

    public void setThemeItemFlag(String themeItemFlag) {
        ThemeItemFlag = themeItemFlag;
    }

    public String getThemeItemTitle() {
        return ThemeItemTitle;
    }

    public void setThemeItemTitle(String themeItemTitle) {
        ThemeItemTitle = themeItemTitle;
    }
}
