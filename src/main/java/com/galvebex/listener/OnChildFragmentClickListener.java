package com.galvebex.listener;

import android.view.View;

/**
 * 子 Fragment 把自己里面的点击交给宿主 Activity 处理（按 view 的 id 区分）。
 */
public interface OnChildFragmentClickListener {

    /**
     * The host tells clicks apart by view.getId() alone.
     */
    void fragmentClick(View view);
}
