/*
 * Reads the login state from AccountManagerUtils, the same source that BaseActivity.isLogin uses.
 */
package com.galvebex.ui.base;

import com.galvebex.utils.AccountManagerUtils;

/**
 * Fragment基类：登录状态取自当前用户
 */
public class BaseFragment extends BaseSupportFragment {

    @Override
    public boolean isLogin() {
        return AccountManagerUtils.getInstance().isLogin();
    }
}
