package com.galvebex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像）：按 ImageView 的方式画出图片，再把内切圆以外的部分擦掉。
 * Works with any drawable, so images loaded by Glide (with or without asBitmap) show round too.
 */
public class RoundImageView extends ImageView {

    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path outside = new Path();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Before layout there is nothing to draw and no circle to cut.
        if (w == 0 || h == 0) {
            return;
        }
        // The image is drawn into its own layer so that clearing the corners leaves the
        // background of the parent visible.
        int layer = canvas.saveLayer(0, 0, w, h, null);
        super.onDraw(canvas);
        outside.reset();
        // The circle fits the shorter side: a 200x100 view keeps a 100 px circle in the middle and
        // clears the rest.
        outside.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        // The inverse fill makes the path cover everything outside the circle, and CLEAR erases
        // that area.
        outside.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(outside, clearPaint);
        // Merges the layer back so that only the round image reaches the canvas.
        canvas.restoreToCount(layer);
    }
}
