/*
 * A base support-library Fragment that registers itself as a click listener but leaves the click
 * and reset hooks empty. It stores two optional callbacks that other code sets through setters,
 * for subclasses to use. It also offers a static helper that sets the pull, refreshing and release
 * labels on both ends of a pull-to-refresh widget. isLogin always reports true here.
 */
package com.galvebex.ui.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.galvebex.R;
import com.galvebex.listener.OnChildFragmentClickListener;
import com.galvebex.view.FlyBanner;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * V4包Fragment封装基类
 */
public class BaseSupportFragment extends Fragment implements View.OnClickListener {

    protected OnChildFragmentClickListener onChildFragmentClickListener;

    protected FlyBanner.OnItemSlideListener mOnItemSlideListener;

    /**
     * The click is not passed on to performClick, so clicks do nothing unless a subclass overrides
     * onClick.
     */
    @Override
    public void onClick(View v) {

    }

    protected void performClick(View view) {

    }

    /**
     * 初始化ListView
     * @param p2r
     */
    public static void initRefreshListView(Context context, PullToRefreshBase<?> p2r) {
        // The proxy from (true, false) sets the labels on the start (pull-down) loading layout,
        // and the proxy from (false, true) sets them on the end (pull-up) layout. All six labels
        // come from string resources, so the context must be usable.
        p2r.getLoadingLayoutProxy(true, false).setPullLabel(context.getString(R.string.xlistview_header_hint_normal));
        p2r.getLoadingLayoutProxy(true, false).setRefreshingLabel(context.getString(R.string.release_loading));
        p2r.getLoadingLayoutProxy(true, false).setReleaseLabel(context.getString(R.string.xlistview_header_hint_ready));
        p2r.getLoadingLayoutProxy(false, true).setPullLabel(context.getString(R.string.release_load));
        p2r.getLoadingLayoutProxy(false, true).setRefreshingLabel(context.getString(R.string.release_down_loading));
        p2r.getLoadingLayoutProxy(false, true).setReleaseLabel(context.getString(R.string.xlistview_header_down_hint_ready));
    }

    /**
     * Always returns true unless a subclass overrides it.
     */
    public boolean isLogin() {
        return true;
    }

    /**
     * 恢复初始设置
     */
    public void resetView() {

    }

    public void setOnChildFragmentClickListener(OnChildFragmentClickListener listener) {
        this.onChildFragmentClickListener = listener;
    }

    public void setOnItemSlideListener(FlyBanner.OnItemSlideListener onItemSlideListener){
        this.mOnItemSlideListener = onItemSlideListener;
    }
}
