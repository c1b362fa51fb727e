/*
 * Fills a circle behind the text on every draw. The circle stays transparent until
 * setCtvBackgroundColor sets a colour and invalidate redraws the view.
 */
package com.galvebex.ui.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 圆形色块文字：在文字下面画一个实心圆，颜色由 setCtvBackgroundColor 设定（头像背景色、颜色选择、状态点）。
 */
public class ColorTextView extends TextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorTextView(Context context) {
        this(context, null);
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Nothing is drawn behind the text until a colour is set.
        paint.setColor(Color.TRANSPARENT);
    }

    /**
     * 设置圆形背景颜色
     */
    public void setCtvBackgroundColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side. For a 100 by 60 view, the circle has radius 30 and
        // its centre at (50, 30).
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        // The circle is drawn before super.onDraw, so the text is painted on top of it.
        super.onDraw(canvas);
    }
}
