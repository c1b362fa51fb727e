/*
 * Shows one store's goods as either a list or a grid, and three buttons pick the sort order
 * requested from the server. The list and the grid share one adapter and one backing list. Each
 * sort button resets page to 1 and builds a full parameter map. storeAllProduct keeps that map in
 * lastProductInfo, so getMoreProduct can copy it and change only curpage. The response callback
 * replaces the shared list on page 1 and appends to it on later pages, then sets the footer text
 * from hasmore. initView must run before any request, because the callback writes to the adapter
 * and footer view it creates.
 */
package com.galvebex.ui.shops;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.galvebex.ui.base.BaseFragment;
import com.galvebex.utils.GlideUtils;
import com.galvebex.view.MGridView;
import com.galvebex.view.NewestListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 *商品/最新/价格
 */
public class ShopsFragment_02 extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * The store id of this instance, read from the fragment arguments.
     */
    private String store_id = "";

    /**
     * Puts the store id into the arguments, so it is restored when the fragment is recreated.
     */
    public static ShopsFragment_02 newInstance(String store_ids) {
        ShopsFragment_02 fragment = new ShopsFragment_02();
        Bundle args = new Bundle();
        args.putString("store_id", store_ids);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * listView and gridView are both backed by gridViewAdapter over rec_goods_list; list and grid
     * are the containers whose visibility decides which one is on screen.
     */
    private NewestListView listView;
    private MGridView gridView;
    private DiscoveryGridViewAdapter gridViewAdapter;
    /**
     * Handed to the adapter once and then changed in place by the response callback, so the
     * adapter sees new goods after notifyDataSetChanged.
     */
    private List<RecGoods> rec_goods_list = new ArrayList<>();
    private ImageView list2gridView;
    /**
     * When true, the next tap on the toggle shows the list and passes 1 to UpdateViews; when
     * false, it shows the grid again and passes 0.
     */
    private boolean list2gridfilter = true;
    /**
     * One-based page sent as curpage. Each sort button resets it to 1, getMoreProduct raises it,
     * and a failed request lowers it again but never below 1.
     */
    private int page = 1;
    private boolean hasmore = false;//是否有更多数据
    /**
     * Parameters of the most recent request, so paging repeats the same sort with only curpage
     * changed.
     */
    private Map<String, Object> lastProductInfo;
    private View list, grid;//得到gridView和listView
    /**
     * Footer text that tells whether another page can be pulled; every response with a body resets
     * it.
     */
    private TextView empty_view1;

    private RadioGroup shopRG;

    /**
     * Direction of the next price tap: true requests order 1 with the up icon, false requests
     * order 2 with the down icon; taps alternate 1, 2, 1.
     */
    private boolean isFilterPrice = true;//过滤价格
    private RadioButton shopRB1, shopRB2, shopRB3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // store_id is read before initView, because initView sends the first request with it.
        View view = inflater.inflate(R.layout.shops_02, container, false);
        if (getArguments() != null) {
            store_id = getArguments().getString("store_id", "");
        }
        initView(view);
        return view;
    }

    public void initView(View view) {
        listView = (NewestListView) view.findViewById(R.id.base_mlistview);
        gridView = (MGridView) view.findViewById(R.id.base_mgridview);
        // 初始化适配器
        gridViewAdapter = new DiscoveryGridViewAdapter(getActivity(), rec_goods_list);
        TextView empty_2_view = (TextView) view.findViewById(R.id.empty_2_view);
        TextView empty_1_view = (TextView) view.findViewById(R.id.empty_1_view);
        // Both views use the same adapter, so one load fills whichever view is visible, and each
        // view has its own empty view.
        listView.setAdapter(gridViewAdapter);
        listView.setEmptyView(empty_2_view);
        gridView.setAdapter(gridViewAdapter);
        gridView.setEmptyView(empty_1_view);

        list2gridView = (ImageView) view.findViewById(R.id.shops_list2grid_iv);
        list2gridView.setOnClickListener(this);

        list = view.findViewById(R.id.i_listview);
        grid = view.findViewById(R.id.i_gridview);
        empty_view1 = (TextView) view.findViewById(R.id.empty_view1);

        shopRG = (RadioGroup) view.findViewById(R.id.shop_rg);
        shopRB1 = (RadioButton) view.findViewById(R.id.shop_rb1);
        shopRB2 = (RadioButton) view.findViewById(R.id.shop_rb2);
        shopRB3 = (RadioButton) view.findViewById(R.id.shop_rb3);

        // The default button is checked to match the default sort that this method requests at its
        // end.
        shopRG.check(R.id.shop_rb1);
        shopRG.setOnCheckedChangeListener(this);

        // Sorting runs on clicks rather than on checked changes, so tapping the already checked
        // price button still fires and flips the direction.
        shopRB1.setOnClickListener(this);
        shopRB2.setOnClickListener(this);
        shopRB3.setOnClickListener(this);

        // First load uses the default sort (keyType 0, order 0) and a page size of 10, with an
        // empty price range, keyword and category, the same values the default button sends.
        Map<String, Object> productInfo = new HashMap<>();
        productInfo.put("store_id", store_id);
        productInfo.put("curpage", page);
        productInfo.put("page", "10");
        productInfo.put("keyType", "0");
        productInfo.put("order", "0");
        productInfo.put("price_from", "");
        productInfo.put("price_to", "");
        productInfo.put("keyword", "");
        productInfo.put("stc_id", "");
        storeAllProduct(productInfo);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch then reacts only to this fragment's
        // ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.shops_list2grid_iv://listview 和gridview切换
                if (list2gridfilter) {
                    GlideUtils.loadImage(getActivity(), R.mipmap.gridview_shops_ico, list2gridView);
                    // The value passed to UpdateViews matches the view being shown: 1 with the
                    // list here, 0 with the grid below.
                    gridViewAdapter.UpdateViews(1);
                    list2gridfilter = false;
                    grid.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);
                } else {
                    GlideUtils.loadImage(getActivity(), R.mipmap.listview_shops_ico, list2gridView);
                    list2gridfilter = true;
                    gridViewAdapter.UpdateViews(0);
                    grid.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                }
                break;

            //默认
            case R.id.shop_rb1:
                page = 1;
                Map<String, Object> productInfo = new HashMap<>();
                productInfo.put("store_id", store_id);
                // The page is reset to 1, so switching sort replaces the list contents.
                productInfo.put("curpage", page);
                productInfo.put("page", "10");
                productInfo.put("keyType", "0");
                productInfo.put("order", "0");
                productInfo.put("price_from", "");
                productInfo.put("price_to", "");
                productInfo.put("keyword", "");
                productInfo.put("stc_id", "");
                storeAllProduct(productInfo);
                break;

            //最新
            case R.id.shop_rb2:
                // Only keyType and order differ from the default request; the page reset makes the
                // callback clear the list.
                page = 1;
                Map<String, Object> productInfo2 = new HashMap<>();
                productInfo2.put("store_id", store_id);
                productInfo2.put("curpage", page);
                productInfo2.put("page", "10");
                productInfo2.put("keyType", "3");
                productInfo2.put("order", "2");
                productInfo2.put("price_from", "");
                productInfo2.put("price_to", "");
                productInfo2.put("keyword", "");
                productInfo2.put("stc_id", "");
                storeAllProduct(productInfo2);
                break;

            //价格
            case R.id.shop_rb3:
                // The page is reset for both directions, so either tap replaces the list with the
                // first page.
                page = 1;
                if (isFilterPrice) {
                    isFilterPrice = false;
                    // The icon is set in the same branch as the order it requests, so the arrow
                    // and the data stay in step.
                    shopRB3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shop_sale_up_ico, 0);
                    Map<String, Object> productInfo3 = new HashMap<>();
                    productInfo3.put("store_id", store_id);
                    productInfo3.put("curpage", page);
                    productInfo3.put("page", "10");
                    productInfo3.put("keyType", "2");
                    productInfo3.put("order", "1");
                    productInfo3.put("price_from", "");
                    productInfo3.put("price_to", "");
                    productInfo3.put("keyword", "");
                    productInfo3.put("stc_id", "");
                    storeAllProduct(productInfo3);
                } else {
                    isFilterPrice = true;
                    shopRB3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shop_sale_down_ico, 0);
                    Map<String, Object> productInfo3 = new HashMap<>();
                    productInfo3.put("store_id", store_id);
                    productInfo3.put("curpage", page);
                    productInfo3.put("page", "10");
                    productInfo3.put("keyType", "2");
                    productInfo3.put("order", "2");
                    productInfo3.put("price_from", "");
                    productInfo3.put("price_to", "");
                    productInfo3.put("keyword", "");
                    productInfo3.put("stc_id", "");
                    storeAllProduct(productInfo3);
                }
                break;
        }
    }

    /**
     * 最新和价格
     */
    public void storeAllProduct(Map<String, Object> productInfo) {
        // Saved before sending, so it is kept even if the request fails, and getMoreProduct copies
        // it next time.
        lastProductInfo = productInfo;
        Call<BaseObjectType<AllProductEntity>> call = NetworkRequest.getInstance().storeAllProduct(productInfo);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<AllProductEntity>>(getActivity(), getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<AllProductEntity>> call, final Response<BaseObjectType<AllProductEntity>> response) {
                if (response.body() != null) {
                    BaseObjectType<AllProductEntity> entity = response.body();
                    // hasmore and the footer are taken from the body before the result code is
                    // checked, so a failure response also updates them.
                    hasmore = entity.hasmore;
                    if (hasmore) {
                        //有更多数据
                        empty_view1.setText("继续上拉加载更多");
                    } else {
                        //没有更多数据
                        empty_view1.setText("没有更多了");
                    }
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // page is read when the response arrives. For example, a new sort
                            // loads page 1 and replaces the list with 10 goods; a pull then loads
                            // page 2 and appends, giving 20.
                            if (page == 1) {
                                rec_goods_list.clear();
                                rec_goods_list.addAll(entity.getObject().goods_list);
                            } else {
                                rec_goods_list.addAll(entity.getObject().goods_list);
                            }
                            gridViewAdapter.notifyDataSetChanged();
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            // On the failure code the server's error text is shown in a dialog and
                            // the list stays as it was.
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(getActivity());
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            // A failure leaves the list and hasmore unchanged and rolls back the page advanced by
            // getMoreProduct, so the next pull asks for the same page again.
            @Override
            public void onFailureCallback(Call<BaseObjectType<AllProductEntity>> call, Throwable t) {
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    /**
     * isMore is ignored. Only hasmore controls paging, and page is incremented before the request
     * is sent; a failed load rolls it back.
     */
    public void getMoreProduct(boolean isMore) {
        if (hasmore) {
            page++;
            // Copying keeps the previous map unchanged; for a price sort with order 1 at page 1,
            // the copy asks for page 2 with keyType 2 and order 1, and storeAllProduct stores the
            // copy as the new lastProductInfo.
            Map<String, Object> productInfo = new HashMap<>(lastProductInfo);
            productInfo.put("curpage", page);
            storeAllProduct(productInfo);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }
}
