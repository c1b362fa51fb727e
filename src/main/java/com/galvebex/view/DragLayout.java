package com.galvebex.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 上下两页布局（商品详情）：第一页滑到底后继续上拉进入第二页，第二页在顶部时下拉回到第一页。
 * Holds exactly two children, each the size of this layout. Each time a page settles, the
 * ShowNextPageNotifier is told its position (0 first page, 1 second page).
 */
public class DragLayout extends ViewGroup {

    private final ViewDragHelper dragHelper;
    private final int dragThreshold;
    private final int flingVelocity;
    private View firstView;
    private View secondView;
    /**
     * Top of the first page: 0 while it is shown, minus the height while the second is shown.
     */
    private int firstTop;
    private int page;
    private float downX;
    private float downY;
    private ShowNextPageNotifier nextPageListener;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dragThreshold = (int) (80 * density);
        flingVelocity = (int) (800 * density);
        // Sensitivity 10 divides the touch slop by ten, so a page drag starts after a very short
        // move.
        dragHelper = ViewDragHelper.create(this, 10f, new DragCallback());
    }

    public void setNextPageListener(ShowNextPageNotifier nextPageListener) {
        this.nextPageListener = nextPageListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These are set only by XML inflation, and the layout needs exactly these two children.
        firstView = getChildAt(0);
        secondView = getChildAt(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are taken regardless of mode, so this layout needs a bounded height such as
        // match_parent.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // During a drag or settle, firstTop is kept so a relayout does not snap the pages back.
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            firstTop = page == 0 ? 0 : -height;
        }
        // For example, with height 1000 on page 1, the first page spans -1000..0 and the second
        // 0..1000.
        firstView.layout(0, firstTop, width, firstTop + height);
        secondView.layout(0, firstTop + height, width, firstTop + 2 * height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // The down event goes to the helper so it records the start point. It is not taken, so
            // children still receive taps.
            dragHelper.shouldInterceptTouchEvent(ev);
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        boolean vertical = Math.abs(dy) > Math.abs(dx);
        // Only a vertical pull past the end of the shown page's own scrolling moves the pages.
        boolean wanted = page == 0
                ? dy < 0 && !canScroll(firstView, 1)
                : dy > 0 && !canScroll(secondView, -1);
        // Up and cancel still reach the helper so it can reset its state.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !(vertical && wanted)) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returns true so the rest of the drag keeps arriving here.
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Whether the view or one of its shown descendants can still scroll that way.
     */
    private boolean canScroll(View view, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // Hidden children are skipped, while nested scrollers inside the page count.
                if (child.getVisibility() == VISIBLE && canScroll(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == firstView || child == secondView;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A non-zero range lets the helper capture vertical drags and sets the settle
            // duration.
            return getHeight();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            int height = getHeight();
            if (child == firstView) {
                // The first page's top stays in [-height, 0] and the second page's top in [0,
                // height].
                return Math.max(-height, Math.min(0, top));
            }
            return Math.max(0, Math.min(height, top));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // The other page moves along, so the two stay stacked.
            if (changedView == firstView) {
                secondView.offsetTopAndBottom(dy);
                firstTop = top;
            } else {
                firstView.offsetTopAndBottom(dy);
                // firstTop stays in first-page terms: the second page's top minus one height.
                firstTop = top - getHeight();
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int height = getHeight();
            int target;
            if (page == 0) {
                // At density 3 the threshold is 240 px, so a release at firstTop -300, or an
                // upward flick faster than 2400 px/s, turns the page.
                target = firstTop < -dragThreshold || yvel < -flingVelocity ? 1 : 0;
            } else {
                target = firstTop > -height + dragThreshold || yvel > flingVelocity ? 0 : 1;
            }
            int finalTop;
            // finalTop is for the captured child: the first page ends at -height or 0, the second
            // at 0 or height.
            if (releasedChild == firstView) {
                finalTop = target == 1 ? -height : 0;
            } else {
                finalTop = target == 1 ? 0 : height;
            }
            dragHelper.settleCapturedViewAt(0, finalTop);
            ViewCompat.postInvalidateOnAnimation(DragLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE) {
                // The settled position decides the page. The listener is told only when the page
                // really changed, not when a drag springs back.
                int settled = firstTop <= -getHeight() / 2 ? 1 : 0;
                if (settled != page) {
                    page = settled;
                    if (nextPageListener != null) {
                        nextPageListener.onDragNext(page);
                    }
                }
            }
        }
    }

    /**
     * 翻页通知
     */
    public interface ShowNextPageNotifier {
        /**
         * @param position 0 first page, 1 second page
         */
        void onDragNext(int position);
    }
}
