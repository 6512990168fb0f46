/*
 * A Scroller that runs every scroll for 800 ms, whatever duration the caller asks for, so page
 * changes animate slowly.
 */
package com.sytanix.qz.widget;

import android.content.Context;
import android.widget.Scroller;

/**
 * 放慢ViewPager翻页动画的Scroller（通过反射替换ViewPager的mScroller）
 */
public class ViewPagerScroller extends Scroller {
    private static final int SCROLL_DURATION = 800;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Without this override, the four-argument form would use Scroller's default duration.
        super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
    }
}
