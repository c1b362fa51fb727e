/*
 * Shows the user's delivery addresses in a pull-to-refresh list driven by AddressAdapter, which
 * receives the "STRING_EXTRA" string from the launching intent. initView relies on
 * setContentLayout having run first, because Paths is read there and passed to the adapter. The
 * header's right-hand button opens AddressEditActivity in add mode. Whenever a started activity
 * returns RESULT_OK, the list is reloaded from the start through refreshDown.
 */
package com.galvebex.ui.address;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.address.AddressAdapter;
import com.galvebex.module.Constant;
import com.galvebex.ui.base.TextHeaderActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class AddressActivity extends TextHeaderActivity {
    private AddressAdapter adapter;
    private PullToRefreshListView listView;
    /**
     * String taken from the launching intent and handed to the adapter unchanged; null when the
     * extra is absent.
     */
    private String Paths;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_address_layout);
        Paths=getIntent().getStringExtra("STRING_EXTRA");
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(TextHeaderActivity.HeaderStyle.BOTH, getString(R.string.title_delivery_address), "新增");
        right.setTextColor(ContextCompat.getColor(this, R.color.colorTheme2));
        right.setTextSize(14f);

    }

    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);

        Intent intent = new Intent(this, AddressEditActivity.class);
        // The ADD ordinal makes the editor create a new address; request code 100 is not checked
        // on return.
        intent.putExtra("TYPE", Constant.AddressType.ADD.ordinal());
        startActivityForResult(intent, 100);
    }

    @Override
    public void initView() {

        listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        adapter = new AddressAdapter(this,Paths);
        listView.setAdapter(adapter);

        // In PULL_FROM_START mode only the pull-down gesture is active, so onPullUpToRefresh is
        // not reached unless the mode changes.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Any RESULT_OK reloads from the first page, whatever the request code, so an added or
        // edited address shows up.
        if(Activity.RESULT_OK==resultCode){

            adapter.refreshDown(listView);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {


            default:
                break;
        }
    }

}
