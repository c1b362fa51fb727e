/*
 * Shows one store's goods in a single grid, loaded page by page through the newsStoreAllProduct
 * request with only the store id, page and page size. onCreateView sends the first page, and
 * getMoreProduct raises page and goes through setDataIds, which builds the same three parameters.
 * The callback replaces the shared list when page is 1 and appends otherwise, and it sets the
 * footer text from hasmore.
 */
package com.galvebex.ui.shops;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.galvebex.view.MGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ShopsFragment_03 extends BaseFragment {
    /**
     * The store id of this instance, read from the fragment arguments.
     */
    private String store_id="";

    /**
     * Puts the store id into the arguments, so it is restored when the fragment is recreated.
     */
    public static ShopsFragment_03 newInstance(String store_ids){
        ShopsFragment_03 fragment = new ShopsFragment_03();
        Bundle args = new Bundle();
        args.putString("store_id", store_ids);
        fragment.setArguments(args);
        return fragment;
    }

    private MGridView gridView;
    private DiscoveryGridViewAdapter gridViewAdapter;
    private List<RecGoods> rec_goods_list = new ArrayList<>();
    /**
     * The page field is what the callback compares with 1 to choose between replacing and
     * appending.
     */
    private int page = 1;
    private boolean hasmore = false;//是否有更多数据
    private TextView empty_view1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shops_03, container, false);
        if (getArguments() != null) {
            store_id = getArguments().getString("store_id", "");
        }
        gridView = (MGridView) view.findViewById(R.id.shops_3_gridview);
        gridViewAdapter = new DiscoveryGridViewAdapter(getActivity(), rec_goods_list);
        gridView.setAdapter(gridViewAdapter);
        empty_view1= (TextView) view.findViewById(R.id.empty_view1);
        // The first request uses the page field, which is 1 here, so the callback replaces the
        // list.
        Map<String,Object> productInfo=new HashMap<>();
        productInfo.put("store_id",store_id);
        productInfo.put("curpage",page);
        productInfo.put("page","10");
        storeAllProduct(productInfo);
        return view;
    }

    /**
     * Builds a request for the given store and page without touching the page field; the callback
     * still decides replace or append by the field, not by this argument.
     */
    public void setDataIds(String store_id,int page){
        Map<String,Object> productInfo=new HashMap<>();
        productInfo.put("store_id",store_id);
        productInfo.put("curpage",page);
        productInfo.put("page","10");
        storeAllProduct(productInfo);
    }

    public void storeAllProduct(Map<String,Object> productInfo){
        Call<BaseObjectType<AllProductEntity>> call = NetworkRequest.getInstance().newsStoreAllProduct(productInfo);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<AllProductEntity>>(getActivity(), getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<AllProductEntity>> call, final Response<BaseObjectType<AllProductEntity>> response) {
                if (response.body() != null) {
                    BaseObjectType<AllProductEntity> entity = response.body();
                    // hasmore is set before the result code is checked, so any response with a
                    // body updates it and the footer.
                    hasmore=entity.hasmore;
                    if(hasmore){
                        //有更多数据
                        empty_view1.setText("继续上拉加载更多");
                    }else{
                        //没有更多数据
                        empty_view1.setText("没有更多了");
                    }
                    if(entity !=null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // Page 1 replaces the list, and later pages append; two pages of 10
                            // goods give 20 items.
                            if(page==1){
                                rec_goods_list.clear();
                                rec_goods_list.addAll(entity.getObject().goods_list);
                            }else {
                                rec_goods_list.addAll(entity.getObject().goods_list);
                            }
                            gridViewAdapter.notifyDataSetChanged();
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            // On the failure code the server's error text is shown in a dialog and
                            // the grid is left unchanged.
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(getActivity());
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            // Network failure leaves the list unchanged, with no message shown, and rolls back
            // the page advanced by getMoreProduct.
            @Override
            public void onFailureCallback(Call<BaseObjectType<AllProductEntity>> call, Throwable t) {
                if(page>1){
                    page--;
                }
            }
        });
    }

    /**
     * The parameter is unused. The page is incremented before the request and rolled back if
     * that request fails.
     */
    public void getMoreProduct(boolean isMore) {
        // No request is sent once the last response said there is nothing more.
        if(hasmore){
            page++;
            setDataIds(store_id, page);
        }
    }

}
