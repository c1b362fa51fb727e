/*
 * Lists after-sales entries in a pull-to-refresh list, reusing the order list layout with its
 * after_ll section hidden. Loading and paging belong to the adapter: a pull in either direction is
 * passed to it along with the list view.
 */
package com.galvebex.ui.order;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.order.AfterMarketAdapter;
import com.galvebex.ui.base.TextHeaderActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class AfterMarketListActivity extends TextHeaderActivity {

    private PullToRefreshListView listView;
    private AfterMarketAdapter adapter;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_order_list);
    }

    @Override
    public void initTitleBar() {
        // The layout is shared with the order list, so the after_ll section it defines is removed
        // here.
        findViewById(R.id.after_ll).setVisibility(View.GONE);
        initHeaderStyle(TextHeaderActivity.HeaderStyle.LEFT,"申请售后");
    }

    @Override
    public void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        adapter = new AfterMarketAdapter(this);
        listView.setAdapter(adapter);
        // BOTH turns on both gestures, and each one reaches the matching callback in the listener
        // below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        TextView textView = (TextView) findViewById(R.id.empty_view);
        // The list shows this text view whenever the adapter reports no rows.
        listView.setEmptyView(textView);
        initRefreshListView(this,listView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                adapter.refreshDown(listView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                adapter.refreshUp(listView);
            }
        });
	}

}
