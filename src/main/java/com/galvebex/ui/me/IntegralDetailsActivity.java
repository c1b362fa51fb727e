/*
 * Shows the mall points detail list in a pull-to-refresh list, with loading and paging handed to
 * IntegralDetailsAdapter. initView wires up the adapter, an empty-state text view and a two-way
 * refresh listener. Each pull gesture passes the list view itself to the adapter's refreshDown or
 * refreshUp.
 */
package com.galvebex.ui.me;

import android.widget.ListView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.me.IntegralDetailsAdapter;
import com.galvebex.ui.base.TextHeaderActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 商城积分明细
 */
public class IntegralDetailsActivity extends TextHeaderActivity {
    private PullToRefreshListView listView;
    private IntegralDetailsAdapter integralDetailsAdapter;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.integral_details_layout);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "商城积分明细");
    }

    @Override
    public void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        integralDetailsAdapter = new IntegralDetailsAdapter(this);
        listView.setAdapter(integralDetailsAdapter);
        // Mode BOTH turns on both the pull-down and the pull-up gesture, which matches the two
        // callbacks in the listener below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        TextView textHintView = (TextView) findViewById(R.id.empty_view);
        // The empty_view text is shown in place of the list whenever the adapter has no rows.
        listView.setEmptyView(textHintView);
        initRefreshListView(this, listView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                integralDetailsAdapter.refreshDown(listView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                integralDetailsAdapter.refreshUp(listView);
            }
        });
    }
}
