/*
 * Shows the user's bank cards in a pull-to-refresh list backed by HelpTiXianAdapter, which loads
 * and pages through refreshDown and refreshUp. The title's "添加" button opens
 * HelpDepositAddActivity. When that screen returns RESULT_OK, the list reloads from the start so
 * the new card appears.
 */
package com.galvebex.ui.support_system.help_center;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.help.HelpTiXianAdapter;
import com.galvebex.ui.base.TextHeaderActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 银行卡列表
 */
public class HelpDepositListActivity extends TextHeaderActivity {
    private PullToRefreshListView listView;
    private HelpTiXianAdapter adapter;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_tixian_list);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.BOTH, "我的银行卡", "添加");
        right.setTextColor(ContextCompat.getColor(this, R.color.colorTheme2));
    }


    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        Intent intent = new Intent(HelpDepositListActivity.this, HelpDepositAddActivity.class);
        // The request code 100 is matched in onActivityResult.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (requestCode == 100) {
                // Reloads from the first page so that the newly bound card appears.
                adapter.refreshDown(listView);
            }
        }
    }

    @Override
    public void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        // The adapter loads its own data and is refreshed through the list view passed to it.
        adapter = new HelpTiXianAdapter(this);
        listView.setAdapter(adapter);
        // Only the pull-down gesture is enabled, which reloads through refreshDown. The pull-up
        // handler below serves paging through refreshUp.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        TextView emptyView = (TextView) findViewById(R.id.empty_view);
        // The empty view is shown whenever the adapter has no cards.
        listView.setEmptyView(emptyView);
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
    }
}
