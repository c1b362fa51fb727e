/*
 * Shows a page for one promotion, with a banner image, an optional description and a list of goods
 * loaded by one request keyed by the STRING_EXTRA intent extra. initView wires the list to an
 * adapter over rec_goods_list and starts the request. On a success code the response fills the
 * header title, description, banner and list, and on a failure code its error text is shown in a
 * dialog.
 */
package com.galvebex.ui.product;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.product.BaoKuanAdapter;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.baokuan_shangpin.BaoKuanEntity;
import com.galvebex.module.baokuan_shangpin.BaoKuanGoods;
import com.galvebex.module.baokuan_shangpin.BaoKuanObject;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.GlideUtils;
import com.galvebex.view.NewestListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ProductZhuTiActivity extends TextHeaderActivity {

    private ImageView baokuan_banner;
    private NewestListView listView;
    private BaoKuanAdapter baoKuanAdapter;
    /**
     * Shared with baoKuanAdapter, which is built on this same instance, so updates must change
     * this list and then call notifyDataSetChanged rather than assign a new list.
     */
    private List<BaoKuanGoods> rec_goods_list = new ArrayList<>();
    private String titles;
    private TextView desc_tv;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_zhutihuodong);
    }

    @Override
    public void initTitleBar() {
        // OBJECT_EXTRA only sets the header title shown while loading; a successful response
        // replaces it with activity_title.
        titles = getIntent().getStringExtra("OBJECT_EXTRA");
        if (TextUtils.isEmpty(titles)) {
            initHeaderStyle(HeaderStyle.LEFT,
                    "活动专题",
                    "");
        } else {
            initHeaderStyle(HeaderStyle.LEFT,
                    titles,
                    "");
        }
    }

    @Override
    public void initView() {
        baokuan_banner = findViewById(R.id.baokuan_banner);
        listView = findViewById(R.id.base_mlistview);
        desc_tv = findViewById(R.id.desc_tv);
        TextView empty_2_view = findViewById(R.id.empty_2_view);
        // When there are no goods, empty_2_view is shown in place of the list.
        listView.setEmptyView(empty_2_view);
        baoKuanAdapter = new BaoKuanAdapter(this, rec_goods_list);
        listView.setAdapter(baoKuanAdapter);
        goodsListBaoKuan();
    }


    public void goodsListBaoKuan() {
        Call<BaseObjectType<BaoKuanEntity>> call = NetworkRequest.getInstance()
                .goodsListBaoKuan(getIntent().getStringExtra("STRING_EXTRA"));
        call.enqueue(new ProgressRequestCallback<BaseObjectType<BaoKuanEntity>>(this, getString(R.string.loading_)) {

            @Override
            public void onResponseCallback(Call<BaseObjectType<BaoKuanEntity>> call,
                                           Response<BaseObjectType<BaoKuanEntity>> response) {
                if (response.body() != null) {
                    BaseObjectType<BaoKuanEntity> entity = response.body();
                    if (entity != null) {
                        // Other codes, and responses without an info object, leave the page as it
                        // was.
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            BaoKuanEntity payData = entity.getObject();
                            if (payData != null) {
                                BaoKuanObject info = payData.info;
                                if (info != null) {

                                    // The description view is only ever made visible here, never
                                    // hidden again, so an empty description keeps the layout's
                                    // initial visibility.
                                    if (!TextUtils.isEmpty(info.activity_desc)) {
                                        desc_tv.setVisibility(View.VISIBLE);
                                        desc_tv.setText(info.activity_desc);
                                    }
                                    title.setText(info.activity_title);
                                    GlideUtils.loadImage(ProductZhuTiActivity.this, info.activity_banner_url, baokuan_banner);
                                    // Cleared before addAll so a later load replaces the goods
                                    // rather than adding to them; a null goods list leaves the
                                    // list empty and shows the empty view.
                                    rec_goods_list.clear();
                                    if (info.activity_goods_list != null) {
                                        rec_goods_list.addAll(info.activity_goods_list);
                                    }
                                    baoKuanAdapter.notifyDataSetChanged();
                                }
                            }
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(ProductZhuTiActivity.this);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            // Network failures are ignored, and the page keeps its current content.
            @Override
            public void onFailureCallback(Call<BaseObjectType<BaoKuanEntity>> call, Throwable t) {
            }
        });
    }
}
