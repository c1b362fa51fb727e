/*
 * Shows a pull-to-refresh list filled by HelpYouKaAdapter, with a header button that opens
 * YouKaAddActivity. Only pulling from the top is enabled. A successful add, which is request code
 * 100 with RESULT_OK, reloads the list from the start through the same refreshDown call that a
 * pull-down uses.
 */
package com.galvebex.ui.support_system.payhelp.youka;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.help.HelpYouKaAdapter;
import com.galvebex.ui.base.TextHeaderActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class YouKaListActivity extends TextHeaderActivity {
    private PullToRefreshListView listView;
    private HelpYouKaAdapter adapter;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_youla_list);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.BOTH, "选择加油卡", "添加");
        right.setTextColor(ContextCompat.getColor(this,R.color.colorTheme2));
    }

    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        Intent intent=new Intent(this,YouKaAddActivity.class);
        // Request code 100 ties the add screen's result to the reload in onActivityResult.
        startActivityForResult(intent,100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK && requestCode==100){
            adapter.refreshDown(listView);
        }
    }

    @Override
    public void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        adapter = new HelpYouKaAdapter(this);
        listView.setAdapter(adapter);
        // Only the pull-down gesture is enabled, so gesture refreshes go through refreshDown.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        TextView textView=(TextView) findViewById(R.id.empty_view);
        // The empty_view TextView is shown in place of the list whenever the adapter holds no
        // rows.
        listView.setEmptyView(textView);
        initRefreshListView(this, listView);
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
