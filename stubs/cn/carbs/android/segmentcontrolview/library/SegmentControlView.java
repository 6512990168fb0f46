// Stand-in for cn.carbs.android.segmentcontrolview.library.SegmentControlView (carbs0126's
// SegmentControlView library): a row of segments, the first one selected; tapping another selects it
// and calls OnSegmentChangedListener.onSegmentChanged(index). The segments are the two its only user
// (MyCourseActivity: 0 unfinished, 1 finished courses) shows, 未完成 / 已完成.
package cn.carbs.android.segmentcontrolview.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SegmentControlView extends LinearLayout {

    /**
     * This stub always shows these two segments and reads no texts from the AttributeSet, unlike
     * the library, which takes its segment texts from its XML attributes or a setter.
     */
    private static final String[] TEXTS = {"未完成", "已完成"};
    private static final int COLOR_SELECTED = Color.parseColor("#1E90FF");
    private static final int COLOR_NORMAL = Color.WHITE;

    private OnSegmentChangedListener mListener;
    private int mSelectedIndex = 0;

    public interface OnSegmentChangedListener {
        void onSegmentChanged(int newSelectedIndex);
    }

    public SegmentControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(dp(1), COLOR_SELECTED);
        frame.setCornerRadius(dp(4));
        setBackground(frame);
        setPadding(dp(1), dp(1), dp(1), dp(1));
        for (int i = 0; i < TEXTS.length; i++) {
            final int index = i;
            TextView segment = new TextView(context);
            segment.setText(TEXTS[i]);
            segment.setGravity(Gravity.CENTER);
            segment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            segment.setPadding(dp(12), dp(6), dp(12), dp(6));
            segment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index != mSelectedIndex) {
                        mSelectedIndex = index;
                        updateSegments();
                        if (mListener != null) {
                            mListener.onSegmentChanged(index);
                        }
                    }
                }
            });
            addView(segment, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateSegments();
    }

    public void setOnSegmentChangedListener(OnSegmentChangedListener listener) {
        mListener = listener;
    }

    private void updateSegments() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView segment = (TextView) getChildAt(i);
            boolean selected = i == mSelectedIndex;
            segment.setSelected(selected);
            segment.setBackgroundColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            segment.setTextColor(selected ? COLOR_NORMAL : COLOR_SELECTED);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
