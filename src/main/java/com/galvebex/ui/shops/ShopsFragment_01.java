/*
 * Shows a store's home tab: a banner strip, a grid of recommended goods, and a ranking of up to
 * three products sorted by one of two keys. onCreateView inflates the layout, and initView binds
 * the views and the grid adapter over an initially empty list. Nothing is fetched until setData
 * supplies the goods, the store id and the banners. setData then triggers storeGoodsRank with the
 * current sort key, and the reply goes to setDatas, which fills the three ranking slots. The sort
 * tabs reuse the stored store_id and request the ranking again.
 */
package com.galvebex.ui.shops;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.discovery.DiscoveryGridViewAdapter;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.discovery.RecGoods;
import com.galvebex.module.discovery.StoreBanner;
import com.galvebex.module.discovery.StoreGoodsRank;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.ViewUtils;
import com.galvebex.ui.base.BaseFragment;
import com.galvebex.ui.product.ProductActivity;
import com.galvebex.utils.GlideUtils;
import com.galvebex.view.FlyBanner;
import com.galvebex.view.MGridView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ShopsFragment_01 extends BaseFragment {

    private DiscoveryGridViewAdapter chooseAdapter;


    private ImageView store_product_iv1, store_product_iv2, store_product_iv3;
    private TextView store_shopping_tv1, store_shopping_tv2, store_shopping_tv3,salenumdesc_tv,collectdesc_tv,store_price_tv1;


    /**
     * Starts empty so that the adapter can be built in initView before any data arrives; setData
     * replaces the reference.
     */
    private List<RecGoods> rec_goods_list = new ArrayList<>();
    private MGridView gridview;
    private FlyBanner shops_images;
    /**
     * Current ranking sort key, sent to the server. It starts at the sales ordering, so the first
     * request from setData uses that key, and the tabs switch it between the two values.
     */
    private String ordertype = "salenumdesc";
    /**
     * Stays empty until setData runs, so a sort-tab click before then requests the ranking with an
     * empty id.
     */
    private String store_id = "";

    /**
     * Creates the fragment with an empty argument bundle; all data arrives later through setData.
     */
    public static ShopsFragment_01 newInstance() {
        ShopsFragment_01 fragment = new ShopsFragment_01();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.shops_01, container, false);

        initView(v);

        return v;
    }


    public void initView(View v) {
        chooseAdapter = new DiscoveryGridViewAdapter(getActivity(), rec_goods_list);
        gridview = (MGridView) v.findViewById(R.id.shops_choose_gridview);
        gridview.setAdapter(chooseAdapter);


        store_product_iv1 = (ImageView) v.findViewById(R.id.store_product_iv1);
        store_product_iv2 = (ImageView) v.findViewById(R.id.store_product_iv2);
        store_product_iv3 = (ImageView) v.findViewById(R.id.store_product_iv3);

        store_shopping_tv1 = (TextView) v.findViewById(R.id.store_shopping_tv1);
        store_shopping_tv2 = (TextView) v.findViewById(R.id.store_shopping_tv2);
        store_shopping_tv3 = (TextView) v.findViewById(R.id.store_shopping_tv3);
        store_price_tv1 = (TextView) v.findViewById(R.id.store_price_tv1);
        salenumdesc_tv = (TextView) v.findViewById(R.id.salenumdesc_tv);
        collectdesc_tv = (TextView) v.findViewById(R.id.collectdesc_tv);
        shops_images = (FlyBanner) v.findViewById( R.id.shops_images );

        // The fragment itself is the click listener, and its onClick override routes both sort
        // tabs.
        salenumdesc_tv.setOnClickListener(this);
        collectdesc_tv.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Base handling runs first. Then the pressed tab becomes the highlighted one, the other
        // turns black, and the ranking is fetched again with the new key. Clicking the tab that is
        // already active repeats the same request.
        super.onClick(view);

        switch (view.getId()){
            case R.id.salenumdesc_tv:
                ordertype = "salenumdesc";
                salenumdesc_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorTheme2));
                collectdesc_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_black));
                storeGoodsRank(store_id,ordertype);
                break;
            case R.id.collectdesc_tv:
                ordertype = "collectdesc";
                salenumdesc_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_black));
                collectdesc_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorTheme2));
                storeGoodsRank(store_id,ordertype);
                break;
        }

    }

    public void setData(List<RecGoods> rec_goods_list, String store_id, final List<StoreBanner> mb_sliders){

        this.rec_goods_list = rec_goods_list;
        // The adapter receives the new list through UpdataView, so the grid shows the goods just
        // passed in.
        chooseAdapter.UpdataView(this.rec_goods_list);

        this.store_id = store_id;

        List<String> imagesUrl = new ArrayList<>();
        // Hidden first so that a store without banners shows no empty strip; it becomes visible
        // only for a non-null, non-empty slider list.
        shops_images.setVisibility(View.GONE);
        if (mb_sliders != null && mb_sliders.size() > 0) {
            shops_images.setVisibility(View.VISIBLE);
            for (StoreBanner banner : mb_sliders) {
                // URLs are added in slider order, so a position from the click callback indexes
                // the same element of mb_sliders. That element's link type and link decide where
                // ViewUtils navigates.
                imagesUrl.add(banner.imgUrl);
            }

            shops_images.setImagesUrl(imagesUrl);
            shops_images.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    ViewUtils.onBannerView(getActivity(), mb_sliders.get(position).linkType, mb_sliders.get(position).link, "");
                }
            });
        }


        // Runs on every setData call and fetches the ranking with whichever sort key is currently
        // selected.
        storeGoodsRank(store_id,ordertype);
    }


    public void storeGoodsRank(String store_id,String ordertype) {
        // Passes the fixed value 3 along with the id and the sort key; setDatas shows at most the
        // first three goods.
        Call<BaseObjectType<StoreGoodsRank>> call = NetworkRequest.getInstance().storeGoodsRank(store_id,ordertype,3);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<StoreGoodsRank>>(getActivity(), getString(R.string.loading_)) {

            @Override
            public void onResponseCallback(Call<BaseObjectType<StoreGoodsRank>> call, Response<BaseObjectType<StoreGoodsRank>> response) {
                if (response.body() != null) {
                    BaseObjectType<StoreGoodsRank> entity = response.body();
                    if (entity != null) {
                        // Success forwards the payload to setDatas, and the failure code shows the
                        // server's error in a dialog. Other codes, a null body or a network
                        // failure leave the current ranking untouched.
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            setDatas(entity.datas);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(getActivity());
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<StoreGoodsRank>> call, Throwable t) {
            }
        });
    }

    /**
     * Each slot is filled only if the list reaches it. With two goods, slots one and two get new
     * images, texts and click targets, while slot three keeps whatever an earlier response or the
     * layout put there. An empty list changes nothing.
     */
    public void setDatas(StoreGoodsRank entity){
        List<RecGoods> goods_list = entity.goods_list;


        if (goods_list.size()>0){
            final RecGoods recGoods1 = goods_list.get(0);
            GlideUtils.loadImage(getActivity(), recGoods1.goods_image_url, store_product_iv1);
            // Tapping a slot opens the product screen with that item's goods_id under the same
            // "STRING_EXTRA" key that the store screen uses for its id.
            store_product_iv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ProductActivity.class);
                    intent.putExtra("STRING_EXTRA", recGoods1.goods_id);
                    getActivity().startActivity(intent);
                }
            });
            // Only the first slot also shows a price, with a currency sign in front; every filled
            // slot shows its sales count after fixed text.
            store_price_tv1.setText("￥"+recGoods1.goods_price);
            store_shopping_tv1.setText("已售" + recGoods1.goods_salenum);
        }
        if (goods_list.size()>1) {
            final RecGoods recGoods2 = goods_list.get(1);
            GlideUtils.loadImage(getActivity(), recGoods2.goods_image_url, store_product_iv2);
            store_product_iv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ProductActivity.class);
                    intent.putExtra("STRING_EXTRA", recGoods2.goods_id);
                    getActivity().startActivity(intent);
                }
            });
            store_shopping_tv2.setText("已售" + recGoods2.goods_salenum);
        }
        if (goods_list.size()>2) {
            final RecGoods recGoods3 = goods_list.get(2);
            GlideUtils.loadImage(getActivity(), recGoods3.goods_image_url, store_product_iv3);
            store_product_iv3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ProductActivity.class);
                    intent.putExtra("STRING_EXTRA", recGoods3.goods_id);
                    getActivity().startActivity(intent);
                }
            });
            store_shopping_tv3.setText("已售" + recGoods3.goods_salenum);
        }
    }

}
