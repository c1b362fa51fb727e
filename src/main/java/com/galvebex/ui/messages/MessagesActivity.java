/*
 * Shows the user's messages in a pull-to-refresh list. The adapter loads its first page itself
 * when constructed; pulling down calls refreshDown and pulling up calls refreshUp on it, and the
 * empty_view text is shown whenever the adapter has no rows.
 */
package com.galvebex.ui.messages;

import android.widget.ListView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.ui.base.TextHeaderActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 消息列表
 */
public class MessagesActivity extends TextHeaderActivity {

    private MessagesAdapter adapter;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_messages_lists);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.messages_home_titles));
    }

    @Override
    public void initView() {
        final PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        adapter = new MessagesAdapter(this);
        listView.setAdapter(adapter);
        // BOTH enables the pull-down and pull-up gestures, each routed to the listener below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        TextView textView = (TextView) findViewById(R.id.empty_view);
        listView.setEmptyView(textView);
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
