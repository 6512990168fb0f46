/*
 * Holds a type string and a flag for whether to show the home fragment; the constructor sets both,
 * and plain getters and setters read or replace them afterwards.
 */
package com.sytanix.qz.event;

public class FromLoginEvent {
    private String type;

    /**
     * 是否跳转到首页
     */
    private boolean showHomeFragment;


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isShowHomeFragment() {
        return showHomeFragment;
    }

    public void setShowHomeFragment(boolean showHomeFragment) {
        this.showHomeFragment = showHomeFragment;
    }

    public FromLoginEvent(String type, boolean showHomeFragment) {
        this.type = type;
        this.showHomeFragment = showHomeFragment;
    }


}
