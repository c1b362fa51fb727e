/*
 * Lists the goods of one category and brand in a pull-to-refresh list or grid, which share one
 * adapter and one goods list. Refresh gestures, the sort buttons and the filter drawer all set
 * page, keyType, order or conditionMaps and then call storeAllProduct, either through setDataId or
 * directly from searchCondition. storeAllProduct sends the request asynchronously and replaces the
 * list on page 1 or appends to it on later pages. The response sets hasmore, which decides whether
 * pull-up loading stays enabled.
 */
package com.galvebex.ui.category;

import android.content.Intent;
import android.support.annotation.IdRes;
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
import com.galvebex.ui.search.SearchActivity;
import com.galvebex.utils.GlideUtils;
import com.galvebex.view.condition.ConditionView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class CategoryCalsslyActivity extends TextHeaderActivity implements RadioGroup.OnCheckedChangeListener, DrawerLayout.DrawerListener {

    private PullToRefreshListView listView;
    private PullToRefreshGridView gridView;
    private DiscoveryGridViewAdapter gridViewAdapter;
    /**
     * Backing list for the single adapter shared by the list and the grid, so switching views
     * needs no reload.
     */
    private List<RecGoods> rec_goods_list = new ArrayList<RecGoods>();
    /**
     * Filled from the intent in setContentLayout and possibly null; requests skip it when it is
     * null or empty.
     */
    private String gc_id = "";
    private String b_id = "";
    /**
     * Filters from the drawer, replaced by each non-empty searchCondition and added to every later
     * setDataId request, so paging and re-sorting keep the filter.
     */
    private Map<String, Object> conditionMaps = new HashMap<String, Object>();
    /**
     * 1-based page number: reset to 1 on pull-down, a sort change or a new filter, increased on
     * pull-up while hasmore is true, and lowered again when a request fails.
     */
    private int page = 1;
    private boolean hasmore = false;
    private View list, grid;
    private ConditionView mConditionView;  // 条件筛选
    private DrawerLayout drawerLayout;
    /**
     * Sort sent with every request: "0"/"0" is the default order, keyType "3" sorts by price and
     * "1" by sales, with order "1" or "2" alternating on repeated taps.
     */
    private String keyType = "0", order = "0";
    private ImageView list2gridView;
    private boolean list2gridfilter = true;   // true 注列表  false 注网格视图
    // 排序
    private RadioGroup shopRG;
    private RadioButton shopRB1, shopRB2, shopRB3, shopRB4;   // 综合 , 价格 , 销量 , 筛选
    /**
     * Each flag flips on every tap of its button. The first tap sends order "1" and shows the up
     * icon, and the next tap sends "2" and shows the down icon.
     */
    private boolean isFilterSale = true, isFilterPrice = true;   // true 降序  false 升序

    @Override
    public void setContentLayout() {
        setContentView(R.layout.category_classify_layout);
        gc_id = getIntent().getStringExtra("gc_id");
        b_id = getIntent().getStringExtra("b_id");
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(TextHeaderActivity.HeaderStyle.LEFT, getIntent().getStringExtra("character_string"));
    }

    @Override
    public void initView() {
        gridViewAdapter = new DiscoveryGridViewAdapter(this, rec_goods_list);
        // ListView所需
        listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        listView.setAdapter(gridViewAdapter);
        // Both gestures start out enabled, and storeAllProduct narrows the mode to pull-down only
        // when the server reports no more pages.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // 判断当listView没有数据的时候显示内容
        TextView textHintView = (TextView) findViewById(R.id.empty_view);
        listView.setEmptyView(textHintView);
        initRefreshListView(CategoryCalsslyActivity.this, listView);
        /**
         * 下拉刷新、上拉加载更多
         */
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Going back to page 1 makes the response replace the goods list instead of
                // appending to it.
                page = 1;
                setDataId(gc_id, b_id, page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no more pages, a pull-up neither changes page nor sends a request.
                if (hasmore) {
                    page++;
                    setDataId(gc_id, b_id, page);
                }
            }
        });
        // GridView所需
        gridView = (PullToRefreshGridView) findViewById(R.id.base_gridview);
        gridView.setAdapter(gridViewAdapter);
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        // 判断当gridView没有数据的时候显示内容
        TextView textHint2View = (TextView) findViewById(R.id.empty2_view);
        gridView.setEmptyView(textHint2View);
        initRefreshGridView(CategoryCalsslyActivity.this, gridView);
        /**
         * 下拉刷新、上拉加载更多
         */
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                page = 1;
                setDataId(gc_id, b_id, page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (hasmore) {
                    page++;
                    setDataId(gc_id, b_id, page);
                }
            }
        });
        // 切换
        list2gridView = (ImageView) findViewById(R.id.category_list2grid_iv);
        list2gridView.setOnClickListener(this);

        // The list and grid containers are toggled so that only one is visible, matching
        // list2gridfilter.
        list = findViewById(R.id.i_listview);

        grid = findViewById(R.id.i_gridview);

        shopRG = (RadioGroup) findViewById(R.id.shop_rg);

        shopRB1 = (RadioButton) findViewById(R.id.shop_rb1);
        shopRB2 = (RadioButton) findViewById(R.id.shop_rb2);
        shopRB3 = (RadioButton) findViewById(R.id.shop_rb3);
        shopRB4 = (RadioButton) findViewById(R.id.shop_rb4);
        // 在调用setOnCheckedChangeListener之前选中，避免触发onCheckedChanged
        shopRG.check(R.id.shop_rb1);

        shopRG.setOnCheckedChangeListener(this);
        shopRB1.setOnClickListener(this);
        shopRB2.setOnClickListener(this);
        shopRB3.setOnClickListener(this);
        shopRB4.setOnClickListener(this);

        // 条件筛选
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.addDrawerListener(this);
        mConditionView = new ConditionView(this, this, (LinearLayout) findViewById(R.id.condition), findViewById(R.id.left_drawer));
        mConditionView.loadCondition();

        // Matches the initial list mode (list2gridfilter true); the same value is passed again
        // when switching back to the list.
        gridViewAdapter.UpdateViews(1);

        /**
         * 搜索
         */
        findViewById(R.id.category_search_iv).setOnClickListener(this);

        // The first load uses page 1 and the default sort "0"/"0".
        setDataId(gc_id, b_id, page);
    }

    @Override
    public void performClick(View view) {
        super.performClick(view);
        switch (view.getId()) {
            case R.id.category_list2grid_iv:
                // In list mode a tap shows the grid, sets the button to the list icon and passes 0
                // to the adapter. The next tap reverses all of this. No request is sent, because
                // both views read the same goods list.
                if (list2gridfilter) {
                    GlideUtils.loadImage(this, R.mipmap.category_list_ico, list2gridView);
                    list2gridfilter = false;
                    gridViewAdapter.UpdateViews(0);
                    grid.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                } else {
                    GlideUtils.loadImage(this, R.mipmap.category_grid_ico, list2gridView);
                    list2gridfilter = true;
                    gridViewAdapter.UpdateViews(1);
                    grid.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);
                }
                break;
            // Only keyType and order are reset. isFilterPrice and isFilterSale keep their values,
            // so the next price or sales tap continues its own alternation.
            case R.id.shop_rb1:
                keyType = "0";
                order = "0";
                page = 1;
                setDataId(gc_id, b_id, page);
                break;
            case R.id.shop_rb2: // 价格
                // Trace: the first price tap sends keyType "3" with order "1" and sets the flag to
                // false; the second sends order "2" and sets it back to true.
                if (isFilterPrice) {
                    keyType = "3";
                    order = "1";
                    isFilterPrice = false;
                    shopRB2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shop_sale_up_ico, 0);
                } else {
                    keyType = "3";
                    order = "2";
                    isFilterPrice = true;
                    shopRB2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shop_sale_down_ico, 0);
                }
                page = 1;
                setDataId(gc_id, b_id, page);
                break;
            case R.id.shop_rb3:
                if (isFilterSale) {   // 升序
                    keyType = "1";
                    order = "1";
                    isFilterSale = false;
                    shopRB3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shop_sale_up_ico, 0);
                } else {   // 降序
                    keyType = "1";
                    order = "2";
                    isFilterSale = true;
                    shopRB3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shop_sale_down_ico, 0);
                }
                page = 1;
                setDataId(gc_id, b_id, page);
                break;
            // Only opens the right-hand filter drawer and sends no request here.
            case R.id.shop_rb4:
                showFilterDrawerLayout();
                break;
            case R.id.category_search_iv:
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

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
        // Back closes the open filter drawer first, and only leaves the screen when the drawer is
        // closed.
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
     * 获取数据
     *
     * @param gc_id 商品类型详细id
     * @param b_id  品牌id
     */
    public void setDataId(String gc_id, String b_id, int page) {
        // A new map is built on every call. For example, gc_id "12", an empty b_id and page 2 give
        // gc_id, curpage 2, page "10", keyType and order, with no b_id entry.
        Map<String, Object> productInfo = new HashMap<String, Object>();

        if (!TextUtils.isEmpty(gc_id)) {
            productInfo.put("gc_id", gc_id);
        }
        if (!TextUtils.isEmpty(b_id)) {
            productInfo.put("b_id", b_id);
        }

        productInfo.put("curpage", page);
        productInfo.put("page", "10");
        productInfo.put("keyType", keyType);
        productInfo.put("order", order);
        // Added last, so a filter entry with the same key replaces the value put above it.
        productInfo.putAll(conditionMaps);

        storeAllProduct(productInfo);
    }

    /**
     * 获取APP的所有商品
     */
    public void storeAllProduct(Map<String, Object> productInfo) {
        // The request is asynchronous, and the callbacks read the field page when the response
        // arrives, not the value used to build the request.
        Call<BaseObjectType<AllProductEntity>> call = NetworkRequest.getInstance().goodsList(productInfo);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<AllProductEntity>>(this, getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<AllProductEntity>> call, Response<BaseObjectType<AllProductEntity>> response) {
                // Both widgets are stopped, whichever one started the refresh, so neither keeps
                // showing its loading indicator.
                listView.onRefreshComplete();
                gridView.onRefreshComplete();
                if (response.body() != null) {
                    BaseObjectType<AllProductEntity> entity = response.body();
                    // hasmore is taken from the body before the result code is checked, so a
                    // failure response also sets it.
                    hasmore = entity.hasmore;
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // The first page replaces the list, and later pages are appended to
                            // what is already shown.
                            if (page == 1) {
                                rec_goods_list.clear();
                                rec_goods_list.addAll(entity.getObject().goods_list);
                            } else {
                                rec_goods_list.addAll(entity.getObject().goods_list);
                            }
                            // 通知更换新的数据
                            gridViewAdapter.notifyDataSetChanged();
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(CategoryCalsslyActivity.this);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }

                    // This runs for failure codes too. Without more pages, only pull-down stays
                    // enabled, which also stops onPullUpToRefresh from being triggered.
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
                listView.onRefreshComplete();
                gridView.onRefreshComplete();
                // Undoes the increment from onPullUpToRefresh so the next pull-up asks for the
                // same page again, while page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    /**
     * 条件筛选
     */
    public void searchCondition(Map<String, Object> toMaps) {
        // isShown tests the DrawerLayout itself, not the drawer, so closeDrawers is called
        // whenever the layout is visible.
        if (drawerLayout != null && drawerLayout.isShown()) {
            drawerLayout.closeDrawers();
        }

        // An empty map is ignored: the previous conditions stay and no request is sent.
        if (toMaps.size() > 0) {
            page = 1;
            // Copied so that later paging and sorting through setDataId send the same filters.
            conditionMaps = new HashMap<String, Object>(toMaps);
            Map<String, Object> productInfo = new HashMap<String, Object>();

            if (!TextUtils.isEmpty(gc_id)) {
                productInfo.put("gc_id", gc_id);
            }
            if (!TextUtils.isEmpty(b_id)) {
                productInfo.put("b_id", b_id);
            }
            productInfo.put("keyType", keyType);
            productInfo.put("order", order);
            productInfo.put("curpage", page);
            productInfo.put("page", "10");

            // Added last, so a filter key that matches gc_id, keyType or another earlier key
            // replaces that value.
            productInfo.putAll(toMaps);

            storeAllProduct(productInfo);
        }
    }
}
