/*
 * Draws one filled bar, one tab wide, and slides it under a chosen tab. The constructor reads the
 * tab count and colour from XML; scroll animates the offset field, each frame redraws, and onDraw
 * turns offset into pixels by multiplying it by the width of one tab.
 */
package com.galvebex.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galvebex.R;

/**
 * 标签下面的指示线：宽度为 1/indicator_count，scroll(position) 时滑到对应标签下。
 */
public class Indicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    /**
     * Left edge of the line, in tab widths (1.5 means half way between tab 1 and tab 2).
     */
    private float offset;
    private ValueAnimator animator;

    public Indicator(Context context) {
        this(context, null);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Indicator);
        // A count below 1 is raised to 1, so the division in onDraw never divides by zero; without
        // the attribute there are 2 tabs.
        count = Math.max(1, ta.getInt(R.styleable.Indicator_indicator_count, 2));
        paint.setColor(ta.getColor(R.styleable.Indicator_indicator_color, Color.parseColor("#E53935")));
        ta.recycle();
    }

    /**
     * 移动到第 position 个标签下（有动画）。
     */
    public void scroll(int position) {
        // Cancelling first lets a new scroll start from wherever the bar is now, since ofFloat
        // begins at the current offset.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, position);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float tabWidth = getWidth() / (float) count;
        // Example: width 300 with 3 tabs gives tabWidth 100, so offset 1.5 draws from 150 to 250.
        canvas.drawRect(offset * tabWidth, 0, (offset + 1) * tabWidth, getHeight(), paint);
    }
}
