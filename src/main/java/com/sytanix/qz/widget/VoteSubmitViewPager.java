/*
 * Adds nothing of its own; it inherits the swipe blocking, so pages change only through
 * setCurrentItem.
 */
package com.sytanix.qz.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 答题用ViewPager：只由上一题/下一题按钮翻页，不响应滑动
 */
public class VoteSubmitViewPager extends NoScrollHorizontalViewPager {

    public VoteSubmitViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
