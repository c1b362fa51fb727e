/*
 * Shows one store's product search results in a pull-to-refresh list and grid that share one
 * adapter and one backing list, with only one of the two visible at a time. Requests go through
 * setDataId, which builds the query from the intent's store id, keyword and category plus the
 * current sort fields, or through searchCondition, which merges a filter map; both end in
 * storeAllProduct. The fields page, hasmore and conditionInfo are shared state: sort changes and
 * pull-down reset page to 1, pull-up increments it, and conditionInfo keeps a filter for later
 * pages until an unfiltered page 1 clears it.
 */
package com.galvebex.ui.search;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.discovery.DiscoveryGridViewAdapter;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.discovery.AllProductEntity;
import com.galvebex.module.discovery.RecGoods;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.GlideUtils;
import com.galvebex.view.condition.ConditionShopSearchView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 类    描述：搜索商品列表页面
 *
 */

public class SearchShopsDetailsActivity extends TextHeaderActivity implements RadioGroup.OnCheckedChangeListener, DrawerLayout.DrawerListener {
    private PullToRefreshListView listView;
    private PullToRefreshGridView gridView;

    /**
     * Single backing list for both views. The response callback in storeAllProduct replaces it on
     * page 1 and appends to it on later pages.
     */
    private List<RecGoods> rec_goods_list = new ArrayList<>();
    private DiscoveryGridViewAdapter gridViewAdapter;
    /**
     * getStringExtra returns null when an extra is absent, so these may be null rather than empty;
     * the TextUtils.isEmpty checks accept both.
     */
    private String keyword = "", stc_id = "", store_id = "";
    /**
     * Current page, counted from 1. The response callback reads this field to choose between
     * replacing and appending, so it must hold the requested page when the response arrives.
     */
    private int page = 1;
    /**
     * Taken from each non-null response body; it gates pull-up paging and the refresh mode of both
     * views.
     */
    private boolean hasmore = false;
    private ImageView search_list2grid_iv;
    private View list, grid;
    private RadioGroup shopRG;
    private RadioButton shopRB1, shopRB2, shopRB3, shopRB4;
    /**
     * Sort parameters read by setDataId: "0"/"0" is the default, and the second and third radio
     * buttons set keyType "2" or "3" with order "1" or "2".
     */
    private String keyType = "0", order = "0";
    //是否是列表显示
    private boolean list2gridfilter = true;
    //销量排序方向
    private boolean isFilterSale = true;
    //价格排序方向
    private boolean isFilterPrice = true;
    //侧滑view
    private DrawerLayout drawerLayout;
    //筛选条件view
    private ConditionShopSearchView mConditionView;
    //当前筛选条件请求参数
    private Map<String, Object> conditionInfo;

    @Override
    public void setContentLayout() {
        // store_id comes from the "STRING_EXTRA" extra; keyword and stc_id are added to the query
        // only when non-empty.
        setContentView(R.layout.search_details_layout);
        store_id = getIntent().getStringExtra("STRING_EXTRA");
        keyword = getIntent().getStringExtra("keyword");
        stc_id = getIntent().getStringExtra("stc_id");
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getIntent().getStringExtra("character_string"));
    }

    @Override
    public void initView() {
        if (!TextUtils.isEmpty(keyword))
            this.title.setText(keyword);

        // Tapping the title opens the search input screen with the same store id, and finish()
        // removes this results page so back does not return to it.
        this.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(SearchShopsDetailsActivity.this, SearchShopsActivity.class);
                intent1.putExtra("character_string", "1");
                intent1.putExtra("STRING_EXTRA", store_id);
                startActivity(intent1);
                finish();
            }
        });
        // One adapter serves both views. UpdateViews(1) matches the initial list mode
        // (list2gridfilter = true), and the grid toggle switches it to 0.
        gridViewAdapter = new DiscoveryGridViewAdapter(this, rec_goods_list);
        listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        listView.setAdapter(gridViewAdapter);
        gridViewAdapter.UpdateViews(1);
        //添加模式
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        //数据为空时显示的布局
        TextView textHintView = (TextView) findViewById(R.id.empty_view);
        listView.setEmptyView(textHintView);
        //支持上拉和下拉
        initRefreshListView(this, listView);
        // Pull-down restarts at page 1. Pull-up fetches the next page only while hasmore is true;
        // otherwise page stays the same and no request is sent.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                setDataId(store_id, page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (hasmore) {
                    page++;
                    setDataId(store_id, page);
                }
            }
        });
        /** gridView*/
        gridView = (PullToRefreshGridView) findViewById(R.id.base_gridview);
        gridView.setAdapter(gridViewAdapter);
        //添加模式
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        //数据为空时显示的布局
        TextView textHint2View = (TextView) findViewById(R.id.empty2_view);
        gridView.setEmptyView(textHint2View);
        //支持上拉和下拉
        initRefreshGridView(this, gridView);
        // Same paging rules as the list view, so either view drives the shared page counter.
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                page = 1;
                setDataId(store_id, page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (hasmore) {
                    page++;
                    setDataId(store_id, page);
                }
            }
        });
        search_list2grid_iv = (ImageView) findViewById(R.id.search_list2grid_iv);
        search_list2grid_iv.setOnClickListener(this);
        list = findViewById(R.id.i_listview);
        grid = findViewById(R.id.i_gridview);
        shopRG = (RadioGroup) findViewById(R.id.shop_rg);
        shopRB1 = (RadioButton) findViewById(R.id.shop_rb1);
        shopRB2 = (RadioButton) findViewById(R.id.shop_rb2);
        shopRB3 = (RadioButton) findViewById(R.id.shop_rb3);
        shopRB4 = (RadioButton) findViewById(R.id.shop_rb4);
        // Checking the first button at start matches the default keyType "0" and order "0".
        shopRG.check(R.id.shop_rb1);
        shopRG.setOnCheckedChangeListener(this);
        shopRB1.setOnClickListener(this);
        shopRB2.setOnClickListener(this);
        shopRB3.setOnClickListener(this);
        shopRB4.setOnClickListener(this);

        //侧滑筛选
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.addDrawerListener(this);
        mConditionView = new ConditionShopSearchView(this, this, (LinearLayout) findViewById(R.id.condition),findViewById(R.id.left_drawer));
        mConditionView.loadCondition();

        // Initial load: page 1 with the default sort and no filter.
        setDataId(store_id, page);
    }

    @Override
    public void performClick(View view) {
        super.performClick(view);
        switch (view.getId()) {
            case R.id.shop_rb1:
                keyType = "0";
                order = "0";
                page = 1;
                setDataId(store_id, page);
                break;
            case R.id.shop_rb2:
                // Each tap alternates the direction. The first tap sends order "1" and shows the
                // up icon, and the next sends "2" with the down icon; three taps give "1", "2",
                // "1".
                if (isFilterPrice) {
                    keyType = "2";
                    order = "1";
                    isFilterPrice = false;
                    shopRB2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shop_sale_up_ico, 0);
                } else {
                    keyType = "2";
                    order = "2";
                    isFilterPrice = true;
                    shopRB2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shop_sale_down_ico, 0);
                }

                // Any sort change reloads from page 1. setDataId reuses conditionInfo only for
                // pages above 1, so this also drops an active filter.
                page = 1;
                setDataId(store_id, page);

                break;
            case R.id.shop_rb3:
                // Same alternation as the second button, tracked separately by isFilterSale so
                // each button keeps its own direction.
                if (isFilterSale) {
                    keyType = "3";
                    order = "1";
                    isFilterSale = false;
                    shopRB3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shop_sale_up_ico, 0);
                } else {
                    keyType = "3";
                    order = "2";
                    isFilterSale = true;
                    shopRB3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shop_sale_down_ico, 0);
                }
                page = 1;
                setDataId(store_id, page);
                break;
            case R.id.shop_rb4:
                // Opens the filter drawer without reloading.
                showFilterDrawerLayout();

                break;
            case R.id.search_list2grid_iv:
                // Toggles which of list and grid is visible and switches the shared adapter's mode
                // (0 grid, 1 list). No request is sent, because both views show rec_goods_list.
                if (list2gridfilter) {
                    GlideUtils.loadImage(this, R.mipmap.listview_shops_ico, search_list2grid_iv);
                    list2gridfilter = false;
                    gridViewAdapter.UpdateViews(0);
                    grid.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                } else {
                    GlideUtils.loadImage(this, R.mipmap.gridview_shops_ico, search_list2grid_iv);
                    list2gridfilter = true;
                    gridViewAdapter.UpdateViews(1);
                    grid.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open right-hand filter drawer. Only when that drawer is closed does
        // the activity handle back normally.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    private void showFilterDrawerLayout() {
        drawerLayout.openDrawer(Gravity.RIGHT);
    }

    /**
     * @param store_id : store_id
     * @param page     : page_number
     */
    public void setDataId(String store_id, int page) {
        // Pages after the first reuse the active filter, copied so the stored conditionInfo keeps
        // its own curpage. Example: after a filter is applied, two pull-ups send curpage 2 and
        // then 3 with the same filter keys.
        if (page > 1 && conditionInfo != null) {
            Map<String, Object> nextInfo = new HashMap<>(conditionInfo);
            nextInfo.put("curpage", page);
            storeAllProduct(nextInfo);
            return;
        }
        // Page 1 here means an unfiltered query, so the stored filter is dropped and later pages
        // are built from the sort fields.
        conditionInfo = null;
        Map<String, Object> productInfo = new HashMap<>();
        productInfo.put("store_id", store_id);
        productInfo.put("curpage", page);
        productInfo.put("page", "10");
        // The keyType and order puts below replace these defaults, so the current sort fields are
        // what is sent.
        productInfo.put("keyType", "0");
        productInfo.put("order", "0");
        productInfo.put("price_from", "");
        productInfo.put("keyType", keyType);
        productInfo.put("order", order);
        productInfo.put("price_to", "");
        if (!TextUtils.isEmpty(keyword)) {
            productInfo.put("keyword", keyword);
        }
        if (!TextUtils.isEmpty(stc_id)) {
            productInfo.put("stc_id", stc_id);
        }
        storeAllProduct(productInfo);
    }

    /**
     * @param productInfo : product Maps
     */
    public void storeAllProduct(Map<String, Object> productInfo) {
        // The callback reads the page field rather than a parameter, so the requested page number
        // must still be in that field when the response arrives.
        Call<BaseObjectType<AllProductEntity>> call = NetworkRequest.getInstance().storeAllProduct(productInfo);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<AllProductEntity>>(this, getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<AllProductEntity>> call, Response<BaseObjectType<AllProductEntity>> response) {
                // Both views are completed because either one could have started the refresh.
                listView.onRefreshComplete();
                gridView.onRefreshComplete();
                if (response.body() != null) {
                    BaseObjectType<AllProductEntity> entity = response.body();
                    // hasmore is taken from any non-null body, including one whose code is not
                    // success.
                    hasmore = entity.hasmore;
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // Page 1 replaces the list and later pages append. Example: 10 items
                            // on page 1, then 10 on page 2, leave 20.
                            if (page == 1) {
                                rec_goods_list.clear();
                                rec_goods_list.addAll(entity.getObject().goods_list);
                            } else {
                                rec_goods_list.addAll(entity.getObject().goods_list);
                            }
                            gridViewAdapter.notifyDataSetChanged();
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(SearchShopsDetailsActivity.this);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                    // With no more pages, only pull from start is allowed, which disables pull-up;
                    // otherwise both directions are enabled.
                    if (!hasmore) {
                        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        gridView.setMode(PullToRefreshBase.Mode.BOTH);
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<AllProductEntity>> call, Throwable t) {
                // Undoes the pull-up increment so the next pull-up asks for the same page again.
                // Example: page 3 fails, page returns to 2, and the next pull-up requests 3.
                if (page > 1) {
                    page--;
                }
                listView.onRefreshComplete();
                gridView.onRefreshComplete();

            }
        });
    }

    /**
     * @param toMaps : condition
     */
    public void searchCondition(Map<String, Object> toMaps) {
        // The drawer is closed whenever a condition is submitted, even an empty one.
        if (drawerLayout != null && drawerLayout.isShown()) {
            drawerLayout.closeDrawers();
        }
        // An empty condition map sends no request and leaves the current results and page
        // unchanged.
        if (toMaps.size() > 0) {
            // Filtered results restart at page 1. Sorting falls back to the default "0"/"0" unless
            // toMaps supplies keyType or order. The keyType and order fields are left unchanged,
            // so later pages reuse these conditions until setDataId loads an unfiltered page 1.
            page = 1;
            Map<String, Object> productInfo = new HashMap<>();
            productInfo.put("store_id", store_id);
            productInfo.put("curpage", page);
            productInfo.put("page", "10");
            productInfo.put("keyType", "0");
            productInfo.put("order", "0");
            if (!TextUtils.isEmpty(keyword)) {
                productInfo.put("keyword", keyword);
            }
            if (!TextUtils.isEmpty(stc_id)) {
                productInfo.put("stc_id", stc_id);
            }
            // Entries from toMaps override the base keys, including curpage or store_id if it
            // contains them.
            productInfo.putAll(toMaps);
            // Saved so that later pages requested through setDataId reuse this filter.
            conditionInfo = productInfo;
            storeAllProduct(productInfo);
        }
    }
}
