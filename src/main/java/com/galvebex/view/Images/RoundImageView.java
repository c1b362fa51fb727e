/*
 * Gives the com.galvebex.view.Images package a circular image view by passing both constructors
 * straight to com.galvebex.view.RoundImageView, which does all the drawing.
 */
package com.galvebex.view.Images;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片，同 {@link com.galvebex.view.RoundImageView}（示例图片列表里使用）。
 */
public class RoundImageView extends com.galvebex.view.RoundImageView {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
