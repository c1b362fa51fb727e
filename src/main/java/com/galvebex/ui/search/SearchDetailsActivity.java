/*
 * Lists products matching a keyword in either a list or a grid; both widgets share one adapter and
 * one backing list. Each request is built by setDataId or searchCondition and sent by
 * storeAllProduct. It combines the keyword, the current page, the sort key and order chosen with
 * the radio buttons, and any filters picked in the right-hand drawer. Pull-down reloads page 1 and
 * replaces the list, while pull-up asks for the next page only while the server reports more, and
 * that response is appended. The page counter, the hasmore flag, the sort fields and filterMap are
 * shared by both widgets and by every request path.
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
import com.galvebex.view.condition.ConditionSearchView;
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
 * 搜索详情
 */
public class SearchDetailsActivity extends TextHeaderActivity implements RadioGroup.OnCheckedChangeListener,DrawerLayout.DrawerListener{

    /**
     * Backs both the list and the grid through one adapter, so switching views keeps the products
     * already loaded.
     */
    private List<RecGoods> rec_goods_list = new ArrayList<RecGoods>();
    private DiscoveryGridViewAdapter gridViewAdapter;

    private PullToRefreshListView listView;
    private PullToRefreshGridView gridView;

    private ImageView search_list2grid_iv;
    private View list;
    private View grid;
    /**
     * True while the list is shown and the grid hidden; the toggle button flips it.
     */
    private boolean list2gridfilter = true;

    private String keyword = "";
    /**
     * The 1-based page number last requested. Pull-down, sorting and filtering reset it to 1,
     * pull-up raises it, and a failed request steps it back.
     */
    private int page = 1;
    /**
     * Copied from each response. While it is false, pull-up starts no request and both widgets
     * only allow pull-down.
     */
    private boolean hasmore = false;

    private RadioGroup shopRG;
    private RadioButton shopRB1;
    private RadioButton shopRB2;
    private RadioButton shopRB3;
    private RadioButton shopRB4;

    /**
     * Each flag sets the direction of the next tap on its sort button. When true the tap sends
     * ascending ("1") and the flag flips, so taps alternate ascending, descending, ascending.
     */
    private boolean isFilterSale = true;
    private boolean isFilterPrice = true;

    private DrawerLayout drawerLayout;

    private String keyType = "0"; //1表示销量,3表示价格，默认为默认排序

    private String order = "0";  //1表示升序,2表示降序

    private ConditionSearchView mConditionView;

    /**
     * The filter keys last chosen in the drawer. They are sent with every page request.
     */
    private Map<String,Object> filterMap = new HashMap<String,Object>();

    @Override
    public void setContentLayout() {
        setContentView(R.layout.search_details_layout);
    }

    @Override
    public void initTitleBar() {
        // This keyword is the search term sent with every request; initView also shows it as the
        // title.
        keyword = getIntent().getStringExtra("keyword");
        initHeaderStyle(HeaderStyle.LEFT,getIntent().getStringExtra("character_string"));
    }

    @Override
    public void initView() {
        findViewById(R.id.title).setOnClickListener(this);
        gridViewAdapter = new DiscoveryGridViewAdapter(this,rec_goods_list);
        //默认情况下显示listview
        gridViewAdapter.UpdateViews(1);

        listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        listView.setAdapter(gridViewAdapter);
        // BOTH allows pull-down and pull-up; the response handler narrows this to pull-down only
        // once hasmore is false.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        TextView textHintView = (TextView) findViewById(R.id.empty_view);
        listView.setEmptyView(textHintView);
        initRefreshListView(this,listView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1, which makes storeAllProduct replace the list
                // rather than append to it.
                page = 1;
                setDataId(keyword,page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without more results this gesture starts no request, and page stays where it is.
                if (hasmore){
                    page++;
                    setDataId(keyword,page);
                }
            }
        });

        gridView = (PullToRefreshGridView) findViewById(R.id.base_gridview);
        gridView.setAdapter(gridViewAdapter);
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        TextView textHint2View = (TextView) findViewById(R.id.empty2_view);
        gridView.setEmptyView(textHint2View);
        initRefreshGridView(this,gridView);
        // The grid uses the same handlers as the list, so both widgets advance one shared page
        // counter.
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                page = 1;
                setDataId(keyword,page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (hasmore){
                    page++;
                    setDataId(keyword,page);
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

        // The default sort button is checked before the listener is attached, and onCheckedChanged
        // does nothing, so sorting is driven only by the click handling in performClick.
        shopRG.check(R.id.shop_rb1);
        shopRG.setOnCheckedChangeListener(this);
        shopRB1.setOnClickListener(this);
        shopRB2.setOnClickListener(this);
        shopRB3.setOnClickListener(this);
        shopRB4.setOnClickListener(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.addDrawerListener(this);

        LinearLayout left_drawer = (LinearLayout)findViewById(R.id.condition);
        mConditionView = new ConditionSearchView(this,this,left_drawer,findViewById(R.id.left_drawer));
        mConditionView.loadCondition();

        title.setText(getIntent().getStringExtra("keyword"));
        /** 请求数据*/
        setDataId(keyword,page);
    }

    @Override
    public void performClick(View view) {
        super.performClick(view);
        switch (view.getId()) {
            case R.id.title:  //切换搜索页面
                // Opens the search page without finishing, so this results page stays underneath
                // it.
                Intent intent = new Intent(this,SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.shop_rb1: //默认排序
                // Default sort sends "0" for both key and order and restarts at page 1; any drawer
                // filters in filterMap are kept.
                this.keyType = "0";
                this.order = "0";
                page = 1;
                setDataId(keyword,page);
                break;
            case R.id.shop_rb2: //价格排序
                // Example: the first tap sends keyType "3" and order "1" and shows the up arrow,
                // and the second tap sends order "2" with the down arrow; each tap reloads page 1.
                // The price and sales flags are independent, so going back to one button resumes
                // its own alternation.
                if (isFilterPrice){
                    this.keyType = "3";
                    this.order = "1";
                    isFilterPrice = false;
                    shopRB2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shop_sale_up_ico,0);
                }else {
                    this.keyType = "3";
                    this.order = "2";
                    isFilterPrice = true;
                    shopRB2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shop_sale_down_ico,0);
                }
                page = 1;
                setDataId(keyword,page);
                break;
            case R.id.shop_rb3://销量排序
                if (isFilterSale){
                    this.keyType = "1";
                    this.order = "1";
                    isFilterSale = false;
                    shopRB3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shop_sale_up_ico,0);
                }else {
                    this.keyType = "1";
                    this.order = "2";
                    isFilterSale = true;
                    shopRB3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shop_sale_down_ico,0);
                }
                page = 1;
                setDataId(keyword,page);
                break;
            case R.id.shop_rb4:
                showFilterDrawerLayout();
                break;
            case R.id.search_list2grid_iv:
                // Switches between list and grid. The adapter is told which item layout to use (0
                // for grid, 1 for list), the matching container is shown and the other hidden, and
                // the button icon changes; no new request is made.
                if (list2gridfilter){
                    GlideUtils.loadImage(this, R.mipmap.listview_shops_ico, search_list2grid_iv);
                    list2gridfilter = false;
                    gridViewAdapter.UpdateViews(0);
                    grid.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                }else {
                    GlideUtils.loadImage(this,R.mipmap.gridview_shops_ico,search_list2grid_iv);
                    list2gridfilter = true;
                    gridViewAdapter.UpdateViews(1);
                    grid.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);
                }
                break;
            default:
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

    @Override  //返回键关闭 过滤条件的侧边栏
    public void onBackPressed() {
        // While the right-hand filter drawer is open, Back only closes it; otherwise normal back
        // handling runs.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT)){
            drawerLayout.closeDrawers();
        }else {
            super.onBackPressed();
        }
    }

    //显示筛选条件
    private void showFilterDrawerLayout(){
        drawerLayout.openDrawer(Gravity.RIGHT);
    }

    /**
     * Builds the request parameters for the given page. filterMap is merged last, so a filter key
     * with the same name as a base parameter replaces it. Example: keyword "tea" on page 2 with
     * price descending sends keyword=tea, curpage=2, page="10", keyType="3" and order="2", plus
     * any filter keys.
     */
    public void setDataId(String keyword, int page) {
        Map<String,Object> productInfo = new HashMap<String,Object>();
        productInfo.put("keyword",keyword);
        productInfo.put("curpage",page);
        productInfo.put("page","10");
        productInfo.put("keyType",keyType);
        productInfo.put("order",order);
        productInfo.putAll(filterMap);
        storeAllProduct(productInfo);
    }


    /**
     * 获取商品列表
     */
    public void storeAllProduct(Map<String,Object> productInfo){

        Call<BaseObjectType<AllProductEntity>> call = NetworkRequest.getInstance().goodsList(productInfo);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<AllProductEntity>>(this,getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<AllProductEntity>> call, Response<BaseObjectType<AllProductEntity>> response) {
                // Both widgets end their refresh state on every response, whichever one started
                // the request.
                listView.onRefreshComplete();
                gridView.onRefreshComplete();
                if (response.body() != null){
                    BaseObjectType<AllProductEntity> entity = response.body();
                    // hasmore is taken from the response before its code is checked, so it also
                    // changes on a failure-code reply.
                    hasmore = entity.hasmore;
                    if (entity != null){
                        if (TextUtils.equals(entity.code,Constant.SUCCESS_CODE)){
                            // The page field is read when the response arrives. On page 1 the list
                            // is replaced; otherwise the new goods are appended, so page 3 adds to
                            // what pages 1 and 2 loaded.
                            if (page == 1){
                                rec_goods_list.clear();
                                rec_goods_list.addAll(entity.getObject().goods_list);
                            }else {
                                rec_goods_list.addAll(entity.getObject().goods_list);
                            }
                            gridViewAdapter.notifyDataSetChanged();
                        }else if (TextUtils.equals(entity.code,Constant.FAILURE_CODE)){
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(SearchDetailsActivity.this);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }

                    // Once the server reports no more results, pull-up is disabled on both widgets
                    // and only pull-down remains to reload.
                    if(!hasmore){
                        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }else{
                        gridView.setMode(PullToRefreshBase.Mode.BOTH);
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }


                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<AllProductEntity>> call, Throwable t) {
                listView.onRefreshComplete();
                gridView.onRefreshComplete();
                // A failed page beyond the first is rolled back so that the next pull-up asks for
                // the same page again. For example, a failed page 3 sets page to 2, and the next
                // pull-up requests 3.
                if (page > 1){
                    page--;
                }
            }
        });
    }


    /**
     * 分类检索
     */
    public void searchCondition(Map<String,Object> toMaps){
        // If the drawer layout is showing on screen, every open drawer is closed before reloading.
        if (drawerLayout != null && drawerLayout.isShown()){
            drawerLayout.closeDrawers();
        }

        // An empty map is ignored, so filterMap and the list keep their previous contents.
        // Otherwise the filters are copied into filterMap, which keeps them for later pages,
        // refreshes and sort changes. Page 1 is then requested with the same parameters setDataId
        // would build.
        if (toMaps.size() > 0){
            filterMap = new HashMap<String,Object>(toMaps);
            page = 1;
            Map<String,Object> productInfo = new HashMap<String,Object>();
            productInfo.put("keyword",keyword);
            productInfo.put("curpage",page);
            productInfo.put("page","10");
            productInfo.put("keyType",keyType);
            productInfo.put("order",order);
            productInfo.putAll(toMaps);
            storeAllProduct(productInfo);
        }
    }

}
