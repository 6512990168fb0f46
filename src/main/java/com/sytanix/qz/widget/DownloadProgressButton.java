/*
 * A centred, clickable TextView that shows the download state; when asked, it also strokes a
 * pill-shaped border in the current text colour.
 */
package com.sytanix.qz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 下载按钮：显示当前下载状态文字（点击下载/下载完成…），可带圆角边框
 */
public class DownloadProgressButton extends TextView {
    private boolean showBorder;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        // A 1 dp stroke, converted to pixels.
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setCurrentText(CharSequence text) {
        setText(text);
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBorder) {
            // The stroke is centred on the path, so insetting by half its width keeps it inside
            // the view instead of clipped at the edges.
            float half = borderPaint.getStrokeWidth() / 2;
            rect.set(half, half, getWidth() - half, getHeight() - half);
            borderPaint.setColor(getCurrentTextColor());
            // A corner radius of half the height turns both ends into semicircles.
            canvas.drawRoundRect(rect, getHeight() / 2f, getHeight() / 2f, borderPaint);
        }
    }
}
