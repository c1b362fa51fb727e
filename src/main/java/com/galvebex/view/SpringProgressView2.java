/*
 * Draws a pill-shaped progress bar: a light grey track over the whole view, then a coloured
 * rounded fill whose width is currentCount / maxCount of the view width. Both setters only store
 * the value and invalidate, and onDraw clamps the ratio. Subclasses change the fill colour by
 * overriding getProgressColor, which is read on every draw.
 */
package com.galvebex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆角进度条：灰色底条上按 currentCount / maxCount 画出填充部分。
 */
public class SpringProgressView2 extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float maxCount = 100;
    private float currentCount;

    public SpringProgressView2(Context context) {
        super(context);
    }

    public SpringProgressView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 填充颜色
     */
    protected int getProgressColor() {
        return Color.parseColor("#E53935");
    }

    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
        invalidate();
    }

    /**
     * Values outside 0..maxCount are shown as empty or full.
     */
    public void setCurrentCount(float currentCount) {
        this.currentCount = currentCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the height makes both ends semicircles.
        float radius = getHeight() / 2f;
        paint.setColor(Color.parseColor("#E0E0E0"));
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);

        // A maxCount of zero or less shows an empty bar instead of dividing by zero; for example
        // 30 of 100 gives 0.3, -5 gives 0 and 150 gives 1.
        float ratio = maxCount <= 0 ? 0 : Math.max(0, Math.min(1, currentCount / maxCount));
        if (ratio > 0) {
            paint.setColor(getProgressColor());
            // The fill is never narrower than the bar is high, so its round ends stay round.
            rect.set(0, 0, Math.max(getHeight(), getWidth() * ratio), getHeight());
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
