/*
 * Shows the user's invite records in a pull-to-refresh list and displays the empty_view text when
 * the list has no rows.
 */
package com.galvebex.ui.support_system.help_center;

import android.widget.ListView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.help.InviteCodeAdapter;
import com.galvebex.ui.base.TextHeaderActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class InviteCodeListActivity extends TextHeaderActivity {
    private PullToRefreshListView listView;
    private InviteCodeAdapter adapter;
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_invite_code_list);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "邀请记录");
    }

    @Override
    public void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        adapter = new InviteCodeAdapter(this);

        listView.setAdapter(adapter);
        // BOTH turns on pull-down and pull-up. The listener below passes each gesture, together
        // with the list view, to the adapter's refreshDown or refreshUp.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        TextView textView = (TextView) findViewById(R.id.empty_view);
        listView.setEmptyView(textView);

        // Runs after the adapter, mode and empty view are set, passing this activity and the list
        // to the base class helper.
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
