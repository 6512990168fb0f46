/*
 * Immutable pair of a source string and a show flag, both fixed in the constructor and only read
 * afterwards.
 */
package com.sytanix.qz.event;

/**
 * 筛选面板显示/隐藏
 */
public class Screenevent {
    private String from;
    private boolean show;

    public Screenevent(String from, boolean show) {
        this.from = from;
        this.show = show;
    }

    public String getFrom() {
        return from;
    }

    public boolean isShow() {
        return show;
    }
}
