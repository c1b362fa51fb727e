/*
 * Stand-in for FeatureCoverFlow (com.martinappl.components.ui.containers, Martin Appl's cover
 * flow): a horizontally scrolling cover flow; only the members this app calls. Its covers are the
 * views of the adapter it is given.
 */
package com.martinappl.components.ui.containers;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 封面流：子视图横向排开并相互叠压，离中间最近的一个在最前面；左右拖动切换，松手后停在最近的一个上。
 * Each cover can show a mirrored reflection under it.
 */
public class FeatureCoverFlow extends ViewGroup {
    private float mReflectionHeight = 0.5f;
    private int mReflectionGap;
    private int mReflectionOpacity = 0x70;
    private float mSpacing = 0.5f;

    /** How far the covers are scrolled, in pixels from the first cover being in front. */
    private float mScroll;
    private float mLastX;
    private boolean mDragging;
    private final int mTouchSlop;

    public FeatureCoverFlow(Context context) {
        this(context, null);
    }

    public FeatureCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setChildrenDrawingOrderEnabled(true);
        setWillNotDraw(false);
    }

    /**
     * @param reflectionHeight height of the reflection, as a fraction of the cover's height
     */
    public void setReflectionHeight(float reflectionHeight) {
        mReflectionHeight = reflectionHeight;
        requestLayout();
    }

    /**
     * @param reflectionGap pixels between a cover and its reflection
     */
    public void setReflectionGap(int reflectionGap) {
        mReflectionGap = reflectionGap;
        requestLayout();
    }

    /**
     * @param reflectionOpacity 0 (no reflection) to 255
     */
    public void setReflectionOpacity(int reflectionOpacity) {
        mReflectionOpacity = reflectionOpacity;
        invalidate();
    }

    /**
     * @param spacing distance between covers' centres, as a fraction of a cover's width; below 1
     *                the covers overlap
     */
    public void setSpacing(float spacing) {
        mSpacing = spacing;
        requestLayout();
    }

    /**
     * Makes the covers from the adapter's views, in its order, in place of any shown before.
     */
    public void setAdapter(Adapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }

    private int reflectionSpace(int coverHeight) {
        return mReflectionOpacity > 0 ? Math.round(coverHeight * mReflectionHeight) + mReflectionGap : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childHeightSpec = heightMeasureSpec;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && mReflectionOpacity > 0) {
            // Leaves room under the covers for their reflections.
            int available = MeasureSpec.getSize(heightMeasureSpec) - mReflectionGap;
            childHeightSpec = MeasureSpec.makeMeasureSpec(
                    Math.max(0, Math.round(available / (1 + mReflectionHeight))), MeasureSpec.AT_MOST);
        }
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, childHeightSpec);
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec),
                resolveSize(maxHeight + reflectionSpace(maxHeight), heightMeasureSpec));
    }

    /**
     * Distance between the centres of two covers next to each other.
     */
    private float step() {
        return getChildCount() > 0 ? mSpacing * getChildAt(0).getMeasuredWidth() : 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        float step = step();
        int centerX = (r - l) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int left = Math.round(centerX + i * step - mScroll) - width / 2;
            child.layout(left, 0, left + width, child.getMeasuredHeight());
        }
    }

    /**
     * Covers farther from the middle are drawn first, so the one in front is drawn last.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        int front = frontIndex();
        int drawn = 0;
        for (int distance = childCount - 1; distance >= 0; distance--) {
            int left = front - distance;
            int right = front + distance;
            if (left >= 0 && drawn++ == drawingPosition) {
                return left;
            }
            if (distance > 0 && right < childCount && drawn++ == drawingPosition) {
                return right;
            }
        }
        return drawingPosition;
    }

    private int frontIndex() {
        float step = step();
        int index = step > 0 ? Math.round(mScroll / step) : 0;
        return Math.max(0, Math.min(getChildCount() - 1, index));
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean more = super.drawChild(canvas, child, drawingTime);
        int reflection = Math.round(child.getHeight() * mReflectionHeight);
        if (mReflectionOpacity > 0 && reflection > 0) {
            int top = child.getBottom() + mReflectionGap;
            canvas.saveLayerAlpha(child.getLeft(), top, child.getRight(), top + reflection, mReflectionOpacity);
            // Mirrors the cover about the middle of the gap under it.
            canvas.translate(0, 2 * child.getBottom() + mReflectionGap);
            canvas.scale(1, -1);
            super.drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
        return more;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - mLastX) > mTouchSlop) {
                    mDragging = true;
                    mLastX = event.getX();
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float maxScroll = Math.max(0, (getChildCount() - 1) * step());
                mScroll = Math.max(0, Math.min(maxScroll, mScroll + mLastX - event.getX()));
                mLastX = event.getX();
                requestLayout();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Settles on the cover nearest the middle.
                mDragging = false;
                mScroll = frontIndex() * step();
                requestLayout();
                invalidate();
                return true;
        }
        return false;
    }
}
