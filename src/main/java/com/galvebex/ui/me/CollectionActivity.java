/*
 * "My favourites" screen with two tabs taken from collection_array: favourite shops in a
 * pull-to-refresh list and favourite products in a pull-to-refresh grid. Both views are built in
 * initView, each with its own adapter and empty-state view. Pulling down or up calls the adapter's
 * refreshDown or refreshUp, passing the view itself. onTabSelect shows one of the two containers,
 * hides the other, and moves the Indicator to the chosen position.
 */
package com.galvebex.ui.me;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.me.CollectionProducGridViewAdapter;
import com.galvebex.adapter.me.CollectionShopListViewAdapter;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.view.Indicator;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 我的收藏
 */
public class CollectionActivity extends TextHeaderActivity implements OnTabSelectListener {

    private CollectionShopListViewAdapter adapter;
    private CollectionProducGridViewAdapter gridViewAdapter;
    private PullToRefreshGridView gridView;
    private Indicator indicator;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_collection_layout);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "我的收藏");
    }

    @Override
    public void initView() {
        String[] tabs = getResources().getStringArray(R.array.collection_array);
        SegmentTabLayout tabLayout = (SegmentTabLayout) findViewById(R.id.segment_tab_layout);
        tabLayout.setOnTabSelectListener(this);
        tabLayout.setTabData(tabs);
        tabLayout.setCurrentTab(0);

        indicator = (Indicator) findViewById(R.id.tab_indicator);
        // The indicator starts at position 0 to match the tab set as current just above.
        indicator.scroll(0);

        //店铺收藏
        final PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        adapter = new CollectionShopListViewAdapter(CollectionActivity.this);
        listView.setAdapter(adapter);
        // Mode BOTH enables both pull directions, so both onPullDownToRefresh and
        // onPullUpToRefresh can fire.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        TextView textHintView = (TextView) findViewById(R.id.empty_view);
        // Shown in place of the list while the adapter has no rows.
        listView.setEmptyView(textHintView);
        initRefreshListView(this, listView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The final local listView is handed to the adapter so the adapter can work on the
                // same view that triggered the refresh.
                adapter.refreshDown(listView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.refreshUp(listView);
            }
        });

        //产品收藏
        gridView = (PullToRefreshGridView) findViewById(R.id.base_gridview);
        gridViewAdapter = new CollectionProducGridViewAdapter(CollectionActivity.this);
        gridView.setAdapter(gridViewAdapter);
        // Same setup as the shop list, with a separate empty view (empty2_view) so each tab shows
        // its own empty state.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        TextView textHint2View = (TextView) findViewById(R.id.empty2_view);
        gridView.setEmptyView(textHint2View);
        initRefreshGridView(this, gridView);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                gridViewAdapter.refreshDown(gridView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                gridViewAdapter.refreshUp(gridView);
            }
        });
    }

    @Override
    public void onTabSelect(int position) {
        // Position 0 shows the is_gridview container and hides is_listview; any other position
        // does the reverse.
        if (position == 0) {
            findViewById(R.id.is_gridview).setVisibility(View.VISIBLE);
            findViewById(R.id.is_listview).setVisibility(View.GONE);
        } else {
            findViewById(R.id.is_gridview).setVisibility(View.GONE);
            findViewById(R.id.is_listview).setVisibility(View.VISIBLE);
        }
        // The indicator follows every selection, whichever branch ran.
        indicator.scroll(position);
    }

    /**
     * Selecting the current tab again does nothing and reloads neither view.
     */
    @Override
    public void onTabReselect(int position) {

    }
}
