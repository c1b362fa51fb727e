/*
 * Shows the user's help records in a pull-to-refresh list. The adapter loads its own data: pulling
 * down asks it to refresh, and pulling up asks it to load more. Both the list view and the adapter
 * handle pulls in the two directions. An empty-view label appears when the adapter has no rows.
 */
package com.galvebex.ui.support_system.help_center;

import android.widget.ListView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.help.HelpBangfusAdapter;
import com.galvebex.ui.base.TextHeaderActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MeBangFuMingXiActivity extends TextHeaderActivity {

    private PullToRefreshListView listView;
    private HelpBangfusAdapter adapter;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_bangfu_jilu);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "帮扶记录");
    }

    @Override
    public void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        adapter = new HelpBangfusAdapter(MeBangFuMingXiActivity.this);
        listView.setAdapter(adapter);
        // BOTH allows pulls from the top and the bottom, so the two listener callbacks below can
        // both fire.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        TextView tv = (TextView) findViewById(R.id.empty_view);
        listView.setEmptyView(tv);
        initRefreshListView(this, listView);
        // The list is passed to the adapter, presumably so it can end the refresh animation when
        // its load finishes.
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
    }
}
