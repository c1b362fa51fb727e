/*
 * Shows one product's details. onCreate reads the product id from the launching intent and closes
 * at once if it is empty; otherwise goodsDetail fetches the product and pushes it into two stacked
 * fragments, the summary on top and a web body below, which a DragLayout switches between. The
 * response fills goodInfos, spec_list, ImageUrl and goodsHairInfo, which the click handlers and
 * the spec dialog read later, so most actions do nothing until the first successful load.
 * Login-gated actions open LoginActivity with request 100, and onActivityResult reloads the
 * product on return; request 200 returns a chosen area, and getCalc then refreshes the delivery
 * info. The cart badge is refreshed on each resume and after an add-to-cart.
 */
package com.galvebex.ui.product;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.ProductShopingDialog;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.dialog.share.ShareDialog;
import com.galvebex.listener.OnChildFragmentClickListener;
import com.galvebex.module.Constant;
import com.galvebex.module.cart.CartNumEntity;
import com.galvebex.module.product.priducts.GoodInfo;
import com.galvebex.module.product.priducts.GoodsHairInfo;
import com.galvebex.module.product.priducts.PriductEntitys;
import com.galvebex.module.register.EfficacyCode;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.LoginActivity;
import com.galvebex.ui.MApplication;
import com.galvebex.ui.WebActivity;
import com.galvebex.ui.address.citypicker.ProvincePickerActivity;
import com.galvebex.ui.base.BaseActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.view.BadgeView;
import com.galvebex.view.DragLayout;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 商品详情
 */
public class ProductActivity extends BaseActivity implements DragLayout.ShowNextPageNotifier, OnChildFragmentClickListener, View.OnClickListener, ProductShopingDialog.OnSpecificationCallback {

    /**
     * 头和尾的fragment
     */
    private ProductDataFragment productDataFragment;
    private ProductDetailFragment productDetailFragment;

    /**
     * 底部按钮(客服，收藏，购物车，立即购买 加入购物车)
     */
    private TextView collection_tv;
    private ImageView cart_im;

    /**
     * 购物车标记
     */
    private BadgeView badgeView;

    /**
     * 规格选择
     */
    private ProductShopingDialog shopingDialog;

    /**
     * 分享
     */
    private ShareDialog dialog;

    /**
     * 规格
     */
    private Map<String, String> spec_list;
    /**
     * Product info from the last successful detail response; it is null until then, which is why
     * the handlers that use it check for null first.
     */
    private GoodInfo goodInfos;
    /**
     * Whole detail payload, kept so the chat link can read the store id from store_info.
     */
    private PriductEntitys priductEntitys;
    /**
     * Delivery info for the current area; its if_store flag decides whether add-to-cart and
     * buy-now open the spec dialog. Set by goodsDetail and replaced by getCalc when the user picks
     * another area.
     */
    private GoodsHairInfo goodsHairInfo;
    /**
     * Product image from the detail response, handed to the spec dialog when it is created.
     */
    private String ImageUrl;
    /**
     * Id of the product shown; onSpecification replaces it when a chosen spec maps to another
     * goods id, so a reload after login fetches that product.
     */
    private String goods_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_layout);
        goods_id = getIntent().getStringExtra("STRING_EXTRA");
        // initView runs before the empty-id check, so the fragments and listeners are set up even
        // on the path that finishes at once.
        initView();
        if (TextUtils.isEmpty(goods_id)) {
            finish();
        } else {
            goodsDetail(goods_id);
        }
    }

    private void initView() {
        // Both fragments are kept in fields so the response callbacks can feed them data; only the
        // data fragment reports clicks back here through fragmentClick.
        productDataFragment = ProductDataFragment.newInstance();
        productDataFragment.setOnChildFragmentClickListener(this);
        productDetailFragment = ProductDetailFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.first, productDataFragment).add(R.id.second, productDetailFragment).commit();

        DragLayout dragLayout = (DragLayout) findViewById(R.id.product_draglayout);
        dragLayout.setNextPageListener(this);
        findViewById(R.id.cart_tv).setOnClickListener(this);
        findViewById(R.id.carts_ll).setOnClickListener(this);
        findViewById(R.id.share_iv).setOnClickListener(this);
        findViewById(R.id.kefu_tv).setOnClickListener(this);
        cart_im = (ImageView) findViewById(R.id.cart_im2);
        cart_im.setOnClickListener(this);
        findViewById(R.id.product_shopping_tv).setOnClickListener(this);

        // The badge is attached to the cart icon and stays hidden until getCartNum reports a
        // non-zero count.
        badgeView = new BadgeView(this, cart_im);
        badgeView.setTextSize(10);
        badgeView.setBadgePosition(2);

        collection_tv = (TextView) findViewById(R.id.collection_tv);
        collection_tv.setOnClickListener(this);
    }

    /**
     * Takes a View so it fits the signature a layout onClick attribute needs.
     */
    public void close(View v) {
        finish();
    }

    @Override
    public void fragmentClick(View view) {
        // Handles clicks that the data fragment forwards from its own views.
        switch (view.getId()) {
            case R.id.standard_lt:
                //选择商品规格
                if (goodInfos != null && goodInfos.spec_detail != null && goodInfos.spec != null) {
                    // The dialog is built once and reused for the normal, cart and buy modes, so
                    // it keeps the goodInfos, spec_list and ImageUrl it got on first creation even
                    // after a later reload.
                    if (shopingDialog == null) {
                        shopingDialog = new ProductShopingDialog(this, goodInfos.spec, goodInfos.spec_detail, spec_list, this, goodInfos, ImageUrl);
                    }
                    // The mode is passed as an ordinal of Constant.SelectSpec: PRODUCT_NORMAL
                    // here, PRODUCT_CART and PRODUCT_BUY from the bottom buttons.
                    shopingDialog.showDialog(view, Constant.SelectSpec.PRODUCT_NORMAL.ordinal());
                }
                break;

            case R.id.shipping_lt:
                Intent intent2 = new Intent(this, ProvincePickerActivity.class);
                // Request code 200 is matched in onActivityResult, which reads the chosen "areaID"
                // and calls getCalc.
                startActivityForResult(intent2, 200);
                break;

            case R.id.comment_allread_tv:
                Intent intent = new Intent(this, ProductCommentActivity.class);
                intent.putExtra("STRING_EXTRA", goodInfos.goods_id);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDragNext(int position) {
        // Position 1 means the second (detail) page is showing, so the second header and the
        // border replace the first header; any other position restores the first header.
        if (position == 1) {
            findViewById(R.id.product_header_1).setVisibility(View.GONE);
            findViewById(R.id.product_header_2).setVisibility(View.VISIBLE);
            findViewById(R.id.product_boder).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.product_header_1).setVisibility(View.VISIBLE);
            findViewById(R.id.product_header_2).setVisibility(View.GONE);
            findViewById(R.id.product_boder).setVisibility(View.GONE);
        }
    }

    /**
     * 商品详情接口
     *
     * @param goods_id 商品id
     */
    public void goodsDetail(String goods_id) {
        String client = "android";
        // Sends the user key, the goods id and the client name "android"; ProgressRequestCallback
        // is given the loading text to show while the call runs.
        Call<BaseObjectType<PriductEntitys>> call = NetworkRequest.getInstance().goodsDetails(AccountManagerUtils.getInstance().getUserkey(), goods_id, client);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<PriductEntitys>>(this, getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<PriductEntitys>> call, Response<BaseObjectType<PriductEntitys>> response) {
                BaseObjectType<PriductEntitys> entity;
                if (response.body() != null) {
                    entity = response.body();
                    if (entity != null) {
                        // Only SUCCESS_CODE updates state and views; FAILURE_CODE shows the
                        // server's error text, while other codes and network failures are ignored
                        // without feedback.
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            priductEntitys = entity.getObject();
                            GoodInfo goodInfo = entity.getObject().goods_info;
                            // The favorite icon follows is_favorate, so the reload that
                            // addFavorites triggers on success switches it to the selected icon.
                            setDate(priductEntitys.is_favorate);
                            goodInfos = goodInfo;
                            spec_list = priductEntitys.spec_list;
                            ImageUrl = priductEntitys.goods_image;
                            GoodsHairInfo hairInfo = entity.getObject().goods_hair_info;
                            goodsHairInfo = hairInfo;
                            productDataFragment.setDataProduct(goodInfo, priductEntitys.gift_array);
                            productDataFragment.setDataAddress(hairInfo);
                            productDataFragment.setProductBanner(priductEntitys.goods_image);
                            productDataFragment.setStoreInfo(priductEntitys.store_info);
                            productDataFragment.setStoreGoods(priductEntitys.goods_commend_list, priductEntitys.platform_coupons);
                            productDataFragment.setCommentData(priductEntitys.goods_eval_list);
                            // The lower fragment loads a web page whose URL ends with this goods
                            // id.
                            productDetailFragment.setData("http://203.0.113.10/mobile/index.php?control=goods&action=goods_body&goods_id=" + goodInfo.goods_id);
                            // A cart flag of 0 hides the add-to-cart button; any other value shows
                            // it.
                            if (goodInfo.cart == 0) {
                                findViewById(R.id.cart_tv).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.cart_tv).setVisibility(View.VISIBLE);
                            }

                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(ProductActivity.this);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<PriductEntitys>> call, Throwable t) {

            }
        });
    }


    /**
     * 收藏
     *
     * @param is_favorate boolean
     */
    public void setDate(boolean is_favorate) {
        // Chooses the selected or the plain favorite icon and places it above the label text.
        if (is_favorate) {
            Drawable nav_up = ContextCompat.getDrawable(this, R.mipmap.product_collection_select);
            // setCompoundDrawables draws with the drawable's own bounds, so they must be set
            // first, here to its minimum size.
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            collection_tv.setCompoundDrawables(null, nav_up, null, null);
        } else {
            Drawable nav_up = ContextCompat.getDrawable(this, R.mipmap.product_collection);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            collection_tv.setCompoundDrawables(null, nav_up, null, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored; 100 comes back from LoginActivity and 200 from the area
        // picker.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                goodsDetail(goods_id);
            }
            if (requestCode == 200) {
                getCalc(goodInfos.goods_id, data.getStringExtra("areaID"));
            }
        }
    }

    /**
     * 按所选地区查询配送信息
     */
    public void getCalc(String good_id, String area_id) {
        // Asks for delivery info for this goods id in the picked area; on success goodsHairInfo is
        // replaced, so if_store then reflects the new area for the cart and buy buttons.
        Call<BaseObjectType<GoodsHairInfo>> call = NetworkRequest.getInstance().calc(good_id, area_id, "android");
        call.enqueue(new ProgressRequestCallback<BaseObjectType<GoodsHairInfo>>(this, getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<GoodsHairInfo>> call, Response<BaseObjectType<GoodsHairInfo>> response) {
                BaseObjectType<GoodsHairInfo> entity;
                if (response.body() != null) {
                    entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            goodsHairInfo = entity.datas;
                            productDataFragment.setDataAddress(entity.datas);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(ProductActivity.this);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<GoodsHairInfo>> call, Throwable t) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        //分享
        switch (v.getId()) {
            // Sharing is handled first and returns early, so it is the only bottom action that
            // works without login.
            case R.id.share_iv:
                if (dialog == null) {
                    dialog = new ShareDialog(this);
                }
                dialog.showDialog(v);
                return;
        }

        //判读是否登录
        if (isLogin()) {
            switch (v.getId()) {
                //客服
                case R.id.kefu_tv:
                    if (goodInfos != null && !TextUtils.isEmpty(goodInfos.goods_id)) {
                        Intent intent1 = new Intent(this, WebActivity.class);
                        intent1.putExtra("TYPE", Constant.WebType.SerVices.ordinal());
                        // The chat page gets the goods id, the store id from the detail payload
                        // and the user key as query values.
                        intent1.putExtra("STRING_EXTRA", "http://203.0.113.10/wap/tmpl/member/chat_info.html?goods_id=" + goodInfos.goods_id + "&t_id=" + priductEntitys.store_info.store_id + "&key=" + AccountManagerUtils.getInstance().getUserkey());
                        startActivity(intent1);
                    }
                    break;
                //收藏
                case R.id.collection_tv:
                    if (goodInfos != null && !TextUtils.isEmpty(goodInfos.goods_id)) {
                        addFavorites(goodInfos.goods_id);
                    }
                    break;

                //购物车
                case R.id.carts_ll:
                    // Sends a broadcast with position 3 under the MESSAGE_BACK_HOME_EXTRA action,
                    // then calls MApplication.backHome().
                    Intent intent = new Intent();
                    intent.putExtra("position", 3);
                    intent.setAction(Constant.MESSAGE_BACK_HOME_EXTRA);
                    sendBroadcast(intent);
                    MApplication.getInstance().backHome();
                    break;

                case R.id.cart_tv:
                    //加入购物车
                    if (goodsHairInfo != null && goodsHairInfo.if_store) {
                        if (goodInfos != null && goodInfos.spec_detail != null && goodInfos.spec != null) {
                            if (shopingDialog == null) {
                                shopingDialog = new ProductShopingDialog(this, goodInfos.spec, goodInfos.spec_detail, spec_list, this, goodInfos, ImageUrl);
                            }
                            shopingDialog.showDialog(v, Constant.SelectSpec.PRODUCT_CART.ordinal());
                        }
                    } else {
                        new HelpMessagesDialog(this).show("当前配送区域无货");
                    }
                    break;

                //立即购买
                case R.id.product_shopping_tv:
                    if (goodsHairInfo != null && goodsHairInfo.if_store) {
                        if (goodInfos != null && goodInfos.spec_detail != null && goodInfos.spec != null) {
                            if (shopingDialog == null) {
                                shopingDialog = new ProductShopingDialog(this, goodInfos.spec, goodInfos.spec_detail, spec_list, this, goodInfos, ImageUrl);
                            }
                            shopingDialog.showDialog(v, Constant.SelectSpec.PRODUCT_BUY.ordinal());
                        }
                    } else {
                        new HelpMessagesDialog(this).show("当前配送区域无货");
                    }
                    break;
            }
        } else {
            //未登录跳转登录界面
            Intent intent = new Intent(this, LoginActivity.class);
            // Request 100 makes onActivityResult reload the product once login returns RESULT_OK.
            startActivityForResult(intent, 100);
        }
    }

    /**
     * 添加收藏
     */
    public void addFavorites(String goods_id) {
        // On success this shows a toast and reloads the product, which is how the favorite icon
        // gets updated.
        Call<BaseObjectType<EfficacyCode>> call = NetworkRequest.getInstance().addFavorites(AccountManagerUtils.getInstance().getUserkey(), goods_id);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<EfficacyCode>>(this, getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<EfficacyCode>> call, Response<BaseObjectType<EfficacyCode>> response) {
                BaseObjectType<EfficacyCode> entity;
                if (response.body() != null) {
                    entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            showShortToast("收藏成功");
                            goodsDetail(goods_id);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(ProductActivity.this);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<EfficacyCode>> call, Throwable t) {

            }
        });
    }

    @Override
    public void onSpecification(String goods_id, int num, boolean isCarts) {
        if (!TextUtils.isEmpty(goods_id)) {
            if (!goodInfos.goods_id.equals(goods_id)) {
                this.goods_id = goods_id;
                goodsDetail(goods_id);
            }
            if (isCarts) {
                showShortToast("成功加入购物车");
                getCartNum();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count is fetched only when logged in, since the request is made with the user key.
        if (isLogin()) {
            getCartNum();
        }
    }

    public void getCartNum() {
        Call<BaseObjectType<CartNumEntity>> call = NetworkRequest.getInstance().cartCount(AccountManagerUtils.getInstance().getUserkey());
        // Uses a plain Callback instead of ProgressRequestCallback, so the refresh runs without a
        // loading indicator and failures are silent.
        call.enqueue(new Callback<BaseObjectType<CartNumEntity>>() {
            @Override
            public void onResponse(Call<BaseObjectType<CartNumEntity>> call, Response<BaseObjectType<CartNumEntity>> response) {
                BaseObjectType<CartNumEntity> entity;
                if (response.body() != null) {
                    entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // Counts above 99 show as "99+", so 150 shows "99+" and 7 shows "7"; a
                            // count of 0 is set and shown, then hidden at once.
                            badgeView.setText(entity.getObject().cart_count > 99 ? "99+" : "" + entity.getObject().cart_count);
                            badgeView.show();
                            if (entity.getObject().cart_count == 0) {
                                badgeView.hide();
                            }
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectType<CartNumEntity>> call, Throwable t) {

            }
        });

    }

}
