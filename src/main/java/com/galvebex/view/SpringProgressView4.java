/*
 * Keeps the SpringProgressView2 bar and grey track unchanged and only turns the fill orange by
 * overriding getProgressColor.
 */
package com.galvebex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * 圆角进度条（发布心情页的删除倒计时），填充为橙色。
 */
public class SpringProgressView4 extends SpringProgressView2 {

    public SpringProgressView4(Context context) {
        super(context);
    }

    public SpringProgressView4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getProgressColor() {
        return Color.parseColor("#FB8C00");
    }
}
