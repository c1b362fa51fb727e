/*
 * Shows either the red-packet list or the voucher list, chosen by the TYPE extra. TYPE 0, also the
 * default when the extra is missing, gives title1; any other value gives title2. The right header
 * button opens a WebActivity with the usage-instructions page. The list is pull-to-refresh, backed
 * by CouponAdapter.
 */
package com.galvebex.ui.me;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.me.CouponAdapter;
import com.galvebex.module.Constant;
import com.galvebex.ui.WebActivity;
import com.galvebex.ui.base.TextHeaderActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 我的红包/代金券
 */
public class CouponActivity extends TextHeaderActivity {
    private int type;
    private final String title1 = "我的红包";
    private final String title2 = "我的代金劵";
    private CouponAdapter adapter;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_coupon_item);
        // initTitleBar reads type, so type must be set before that method runs.
        type = getIntent().getIntExtra("TYPE", 0);
    }

    @Override
    public void initTitleBar() {
        // For example, AccountsActivity passes 1 for vouchers, and any value other than 0 selects
        // title2.
        initHeaderStyle(HeaderStyle.BOTH, type == 0 ? title1 : title2, "使用说明");
    }

    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        Intent intent = new Intent(this, WebActivity.class);
        // The web type goes in as its enum ordinal, an int, and STRING_EXTRA carries the page
        // address to load.
        intent.putExtra("TYPE", Constant.WebType.XY.ordinal());
        intent.putExtra("STRING_EXTRA", "http://203.0.113.10/wap/tmpl/member/document.html?code=coupon");
        startActivity(intent);
    }

    @Override
    public void initView() {
        final PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        adapter = new CouponAdapter(CouponActivity.this);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        TextView textView = (TextView) findViewById(R.id.empty_view);
        listView.setEmptyView(textView);
        // The empty view is set before the base-class refresh setup and the pull listeners are
        // attached.
        initRefreshListView(this, listView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.refreshDown(listView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.refreshUp(listView);
            }
        });
        // Taps on coupon_add_ll are routed to this activity's onClick.
        findViewById(R.id.coupon_add_ll).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.coupon_add_ll: {
            }
            break;
            default:
                break;
        }
    }
}
