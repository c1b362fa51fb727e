package com.galvebex.tl_pay;

import com.galvebex.module.Constant;

/**
 * 支付网页：打开支付接口返回的 "url"（payinfo）。网页及其中唤起支付宝客户端的跳转都沿用
 * ui.WebActivity，这里只把 "url" 换成它读取的 TYPE / STRING_EXTRA，并设标题。
 */
public class WebActivity extends com.galvebex.ui.WebActivity {

    @Override
    public void setContentLayout() {
        // ui.WebActivity 在 initTitleBar 里按 TYPE 从 STRING_EXTRA 取地址，BANNER 类型直接取用
        getIntent().putExtra("TYPE", Constant.WebType.BANNER.ordinal());
        getIntent().putExtra("STRING_EXTRA", getIntent().getStringExtra("url"));
        // The extras must be in the intent before super runs, because ui.WebActivity reads them
        // during its own set-up.
        super.setContentLayout();
    }

    @Override
    public void initTitleBar() {
        // Called after super, so this title is the last one set.
        super.initTitleBar();
        initHeaderStyle(HeaderStyle.LEFT, "支付");
    }
}
