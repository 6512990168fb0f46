/*
 * Five-star rating view that sizes itself from star size, gap and padding. Each star is drawn
 * grey, then the share of it that star covers is painted gold. Taps set a whole-star value only
 * when a listener is set and the view is enabled.
 */
package com.sytanix.qz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 五星评分条：setStar 显示分数（可含小数，布局中可用android:rating给初值），设置了评分监听后点击星星即可评分（整星）
 */
public class MyRatingBar extends View {
    private static final int STAR_COUNT = 5;
    private float star;
    private int starSize;
    private int starPadding;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private OnRatingChangeListener onRatingChangeListener;

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Defaults of 18 dp per star and a 4 dp gap; an exact layout height replaces the star size
        // in onMeasure.
        starSize = (int) (18 * density);
        starPadding = (int) (4 * density);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.rating});
        setStar(a.getFloat(0, 0));
        a.recycle();
    }

    public void setStar(float star) {
        // Clamped to 0..5, so 7 shows five stars and -1 shows none.
        this.star = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            starSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        }
        // Five stars and four gaps: with 48 px stars, 12 px gaps and no padding, the wanted width
        // is 288 px.
        int width = getPaddingLeft() + getPaddingRight() + STAR_COUNT * starSize + (STAR_COUNT - 1) * starPadding;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(starSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (starSize + starPadding);
            buildStar(left, getPaddingTop());
            paint.setColor(0xFFDDDDDD);
            canvas.drawPath(starPath, paint);
            // With star 3.5, stars 0–2 get 1, star 3 gets 0.5 (left half gold) and star 4 gets
            // -0.5, so nothing.
            float fill = Math.min(1, star - i);
            if (fill > 0) {
                canvas.save();
                // The clip limits the gold copy to the filled width; save/restore keeps that clip
                // from reaching later stars.
                canvas.clipRect(left, getPaddingTop(), left + starSize * fill, getPaddingTop() + starSize);
                paint.setColor(0xFFFFB400);
                canvas.drawPath(starPath, paint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, float top) {
        starPath.reset();
        float r = starSize / 2f, cx = left + r, cy = top + r;
        // Ten vertices 36° apart, starting straight up and alternating between the outer radius
        // and 0.4 of it.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = i % 2 == 0 ? r : r * 0.4f;
            float x = cx + (float) (radius * Math.cos(angle)), y = cy + (float) (radius * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onRatingChangeListener == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Each star and the gap after it form one slot: with 48 px stars and 12 px gaps, x 130
            // gives 130/60 = 2, so three stars. A tap in a gap counts for the star before it.
            int count = (int) ((event.getX() - getPaddingLeft()) / (starSize + starPadding)) + 1;
            setStar(Math.max(1, Math.min(STAR_COUNT, count)));
            onRatingChangeListener.onRatingChange(star);
        }
        // Consuming ACTION_DOWN too is what keeps the later ACTION_UP coming to this view.
        return true;
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }
}
