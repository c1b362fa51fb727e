/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library): a small
 * working replacement with only the members this app calls.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 下拉刷新容器：头部提示、可刷新的视图、尾部提示，自上而下排列。
 * Header and footer sit just outside the visible area. At the top of the content a drag down pulls
 * the header in; released once it is fully shown, the view enters the refreshing state and calls
 * onPullDownToRefresh. At the end of the content a drag up does the same with the footer and
 * onPullUpToRefresh. onRefreshComplete() ends the refreshing state and hides them again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Which pulls start a refresh.
     */
    public enum Mode {
        /** 只允许下拉刷新 */
        PULL_FROM_START,
        /** 只允许上拉加载 */
        PULL_FROM_END,
        /** 两者都允许 */
        BOTH
    }

    /**
     * Told when a pull from the start or from the end has been released far enough.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The content moves half as far as the finger. */
    private static final float FRICTION = 2.0f;

    private final T mRefreshableView;
    private final FrameLayout mRefreshableViewWrapper;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final int mTouchSlop;
    /**
     * Set only by setMode here; the library also reads ptrMode from the layout attributes.
     */
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;

    /** Direction of the current pull or refresh: true from the start (header). */
    private boolean mPullFromStart;
    private boolean mBeingDragged;
    private boolean mRefreshing;
    private float mInitialY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int loadingHeight = Math.round(60 * getResources().getDisplayMetrics().density);
        // Fixed labels here; the library takes its default labels from string resources.
        mHeaderLayout = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新...");
        mFooterLayout = new LoadingLayout(context, "上拉加载更多", "松开加载更多", "正在加载...");

        // The refreshable view takes the XML attributes (divider, numColumns, padding...), but
        // not the id or visibility, which belong to this container.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(View.NO_ID);
        mRefreshableView.setVisibility(View.VISIBLE);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight));
        super.addView(mRefreshableViewWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight));
        // Negative padding keeps header and footer just outside the visible area.
        setPadding(0, -loadingHeight, 0, -loadingHeight);
    }

    /**
     * Builds the view that scrolls and is refreshed (ListView, GridView, ScrollView).
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * @return true when the content is at its start, so a drag down pulls the header in.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * @return true when the content is at its end, so a drag up pulls the footer in.
     */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * The frame around the refreshable view; an empty view is put into it.
     */
    FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    /**
     * Children declared inside this view in XML become the refreshable view's content.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!(mRefreshableView instanceof ViewGroup)) {
            throw new UnsupportedOperationException("The refreshable view is not a ViewGroup");
        }
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    /**
     * @param includeStart the header's labels (pull down from the start)
     * @param includeEnd   the footer's labels (pull up from the end)
     */
    public LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        if (includeStart) {
            proxy.addLayout(mHeaderLayout);
        }
        if (includeEnd) {
            proxy.addLayout(mFooterLayout);
        }
        return proxy;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * 刷新完成：隐藏头部/尾部，恢复可拉动状态。Does nothing when not refreshing.
     */
    public final void onRefreshComplete() {
        if (!mRefreshing) {
            return;
        }
        mRefreshing = false;
        mHeaderLayout.setState(LoadingLayout.PULL);
        mFooterLayout.setState(LoadingLayout.PULL);
        // Jumps back at once, unlike the library's smooth scroll.
        scrollTo(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when the content did not take the touch (e.g. an empty view).
                mInitialY = event.getY();
                return !mRefreshing && (isReadyForPullStart() || isReadyForPullEnd());
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(event.getY());
                if (mBeingDragged) {
                    pullTo(event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    release();
                }
                return true;
        }
        return false;
    }

    /**
     * Starts a pull once the finger has moved past the touch slop in an allowed direction.
     */
    private void checkStartDrag(float y) {
        // A refresh leaves the content scrollable here; by default the library intercepts every
        // touch while refreshing.
        if (mRefreshing || mBeingDragged) {
            return;
        }
        float dy = y - mInitialY;
        if (dy > mTouchSlop && mMode != Mode.PULL_FROM_END && isReadyForPullStart()) {
            mPullFromStart = true;
            mBeingDragged = true;
        } else if (dy < -mTouchSlop && mMode != Mode.PULL_FROM_START && isReadyForPullEnd()) {
            mPullFromStart = false;
            mBeingDragged = true;
        }
    }

    private void pullTo(float y) {
        int scroll = Math.round((mInitialY - y) / FRICTION);
        scroll = mPullFromStart ? Math.min(scroll, 0) : Math.max(scroll, 0);
        scrollTo(0, scroll);
        LoadingLayout layout = mPullFromStart ? mHeaderLayout : mFooterLayout;
        layout.setState(Math.abs(scroll) >= layout.getHeight() ? LoadingLayout.RELEASE : LoadingLayout.PULL);
    }

    /**
     * Released far enough: stays open in the refreshing state and tells the listener; otherwise
     * springs back.
     */
    private void release() {
        LoadingLayout layout = mPullFromStart ? mHeaderLayout : mFooterLayout;
        int height = layout.getHeight();
        if (height == 0 || Math.abs(getScrollY()) < height) {
            layout.setState(LoadingLayout.PULL);
            // Springs back at once; the library animates this with a smooth scroll.
            scrollTo(0, 0);
            return;
        }
        // The state is set first: listeners may call onRefreshComplete() straight away.
        mRefreshing = true;
        layout.setState(LoadingLayout.REFRESHING);
        scrollTo(0, mPullFromStart ? -height : height);
        // Called at once here; the library calls it only after the header or footer has scrolled
        // into place.
        if (mOnRefreshListener != null) {
            if (mPullFromStart) {
                mOnRefreshListener.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        }
    }
}
