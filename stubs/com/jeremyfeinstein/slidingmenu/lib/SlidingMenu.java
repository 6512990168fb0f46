// Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (jfeinstein10's SlidingMenu library):
// a layout holding the content (its children in the layout XML) and a menu. setMenu(layout) inflates
// the menu inside it, over the content and hidden; toggle() shows/hides it. The mode, shadow and
// touch-mode setters are only recorded (no sliding animation or swipe gesture here).
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private View mMenu;
    private int mMode = LEFT;
    private int mTouchModeAbove = TOUCHMODE_FULLSCREEN;
    private int mShadowWidth;
    private int mShadowDrawableRes;

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** LEFT: the menu is on the left (recorded) */
    public void setMode(int mode) {
        mMode = mode;
    }

    /** recorded */
    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
    }

    /** recorded */
    public void setShadowDrawable(int resId) {
        mShadowDrawableRes = resId;
    }

    /** recorded: whether a swipe over the content may open the menu */
    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    /**
     * 菜单布局，放在内容之上，先隐藏
     */
    public void setMenu(int layoutRes) {
        mMenu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        mMenu.setClickable(true);
        mMenu.setVisibility(GONE);
        addView(mMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** shows the menu when hidden, hides it when shown */
    public void toggle() {
        // Flips visibility at once; the SlidingMenu library slides the menu in and out.
        mMenu.setVisibility(isMenuShowing() ? GONE : VISIBLE);
    }

    public boolean isMenuShowing() {
        return mMenu.getVisibility() == VISIBLE;
    }
}
