/*
 * Shows one store's page: a header filled from a store-info request and four tabbed fragments that
 * share a single container. The store id comes from the "STRING_EXTRA" intent extra. It is passed
 * to the last three fragments, to the favorite request and to the customer-service page. The
 * loaded StoreShopEntity is kept in a field, and the details, search and coupon buttons stay
 * inactive until it arrives. Switching tabs hides every fragment already created, then adds or
 * shows the chosen one and scrolls back to the top. Lifting a finger after the scroll view has
 * stopped moving asks tab 1 or tab 2 to load more products.
 */
package com.galvebex.ui.shops;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.ShopsCouponDialog;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.discovery.StoreInfo;
import com.galvebex.module.discovery.StoreShopEntity;
import com.galvebex.module.register.EfficacyCode;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.LoginActivity;
import com.galvebex.ui.WebActivity;
import com.galvebex.ui.base.BaseActivity;
import com.galvebex.ui.search.SearchShopsActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.GlideUtils;
import com.galvebex.view.CategoryTabStrip;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Handles all header clicks itself through onClick, matched by view id.
 */
public class ShopsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 商铺切换
     */
    private CategoryTabStrip shopsTabStrip;
    /**
     * 商铺Fragment
     */
    private ShopsFragment_01 shopf_1;
    /**
     * Stay null until their tab is first opened, unless onCreate finds them already in the
     * fragment manager.
     */
    private ShopsFragment_02 shopf_2;
    private ShopsFragment_03 shopf_3;
    private ShopsFragment_04 shopf_4;
    private FragmentManager fragmentManager;

    /**
     * Set only by a successful storeInfo response; null until then.
     */
    private StoreShopEntity storeShopEntity;
    private TextView stroe_name_tv;
    private TextView stroe_collect_tv;
    private TextView store_lv_tv;
    private ImageView stroe_images_tv;
    private TextView couponView; //优惠券查看
    private ShopsCouponDialog couponsDialog;
    private ImageView mb_title_img;
    private ImageView ad_shops_collection;
    private NestedScrollView shopsScollview;
    /**
     * Read from the intent in onCreate; used as-is for the favorite request and the service page.
     */
    private String store_id = "";
    /**
     * Index of the selected tab; the touch listener reads it to decide which fragment should load
     * more products.
     */
    private int position = 0;//当前Tab位置

    /**
     * Looks up each fragment by its class-name tag, so fragments restored by the system after
     * recreation are reused instead of added a second time.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shops_layout);
        fragmentManager = getSupportFragmentManager();
        shopf_1 = (ShopsFragment_01) fragmentManager.findFragmentByTag(ShopsFragment_01.class.getName());
        shopf_2 = (ShopsFragment_02) fragmentManager.findFragmentByTag(ShopsFragment_02.class.getName());
        shopf_3 = (ShopsFragment_03) fragmentManager.findFragmentByTag(ShopsFragment_03.class.getName());
        shopf_4 = (ShopsFragment_04) fragmentManager.findFragmentByTag(ShopsFragment_04.class.getName());
        store_id = getIntent().getStringExtra("STRING_EXTRA");
        initView();
    }

    public void initView() {
        shopsTabStrip = findViewById(R.id.shops_tabstrip);

        // Tab titles come from a string array resource; the click switch below handles only
        // indexes 0 to 3.
        String[] tabStrip = getResources().getStringArray(R.array.shops_tabs);
        List<String> tabTitles = new ArrayList<>();
        for (int i = 0; i < tabStrip.length; i++) {
            tabTitles.add(tabStrip[i]);
        }
        /**
         * 设置tab
         */
        shopsTabStrip.setTabs(tabTitles);
        shopsScollview = findViewById(R.id.shops_scollview);
        // Tab clicks hide the current fragments first. Then a tab's fragment is created and added
        // under its class-name tag on first use, or just shown again later.
        shopsTabStrip.setOnTabItemClickListener(new CategoryTabStrip.OnTabItemClickListener() {
            @Override
            public void onTabItemClickListener(int position) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                hideFragments(transaction);
                // The qualified name is needed because the listener's parameter hides the field.
                ShopsActivity.this.position = position;
                switch (position) {
                    case 0:
                        // The first tab's fragment takes no store id; it gets its data later from
                        // setData.
                        if (shopf_1 == null) {
                            shopf_1 = ShopsFragment_01.newInstance();
                            transaction.add(R.id.shops_fragment, shopf_1, ShopsFragment_01.class.getName());
                        } else {
                            transaction.show(shopf_1);
                        }
                        break;
                    case 1:
                        if (shopf_2 == null) {
                            shopf_2 = ShopsFragment_02.newInstance(store_id);
                            transaction.add(R.id.shops_fragment, shopf_2, ShopsFragment_02.class.getName());
                        } else {
                            transaction.show(shopf_2);
                        }
                        break;
                    case 2:
                        if (shopf_3 == null) {
                            shopf_3 = ShopsFragment_03.newInstance(store_id);
                            transaction.add(R.id.shops_fragment, shopf_3, ShopsFragment_03.class.getName());
                        } else {
                            transaction.show(shopf_3);
                        }
                        break;
                    case 3:
                        if (shopf_4 == null) {
                            shopf_4 = ShopsFragment_04.newInstance(store_id);
                            transaction.add(R.id.shops_fragment, shopf_4, ShopsFragment_04.class.getName());
                        } else {
                            transaction.show(shopf_4);
                        }
                        break;
                }

            }
        });
        // Selects the first tab as the starting tab.
        shopsTabStrip.setCurrentPosition(0);

        findViewById(R.id.shops_details_tv).setOnClickListener(this);
        findViewById(R.id.server_tv).setOnClickListener(this);
        couponView = findViewById(R.id.shops_coupon_tv);
        couponView.setOnClickListener(this);
        findViewById(R.id.shop_search_tv).setOnClickListener(this);
        findViewById(R.id.home_message_iv1).setOnClickListener(this);
        stroe_name_tv = findViewById(R.id.stroe_name_tv);
        stroe_collect_tv = findViewById(R.id.stroe_collect_tv);
        store_lv_tv = findViewById(R.id.store_lv_tv);
        ad_shops_collection = findViewById(R.id.ad_shops_collection);
        ad_shops_collection.setOnClickListener(this);
        stroe_images_tv = findViewById(R.id.stroe_images_tv);
        mb_title_img = findViewById(R.id.mb_title_img);
        // Finds the same view as shopsScollview, under a second reference.
        NestedScrollView shops_scollview = findViewById(R.id.shops_scollview);
        // Records the latest vertical offset so the touch listener can compare it with the offset
        // seen at the previous finger lift.
        shops_scollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                s_scrollY = scrollY;
            }
        });
        shops_scollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Action 1 is MotionEvent.ACTION_UP, so this runs only when a finger leaves the
                // screen.
                if (1 == motionEvent.getAction()) {
                    // An unchanged offset since the last lift means the page could not scroll
                    // further. For example, lifting at 800 and then dragging again with the view
                    // stuck at 800 gives 800 == 800, so more products load.
                    if (o_scrollY == s_scrollY) { //滑动结束事件
                        if (position == 1) {
                            shopf_2.getMoreProduct(true);
                        } else if (position == 2) {
                            shopf_3.getMoreProduct(true);
                        }
                    }
                    // Remembers this lift's offset for the next comparison.
                    o_scrollY = s_scrollY;
                }
                // Returning false leaves the event unconsumed, so the scroll view still scrolls
                // normally.
                return false;
            }
        });
        // The header and the first tab's content stay empty until this request answers.
        storeInfo(store_id);
    }

    /**
     * s_scrollY is the newest scroll offset; o_scrollY is the offset at the last ACTION_UP.
     */
    private int s_scrollY;
    private int o_scrollY;

    /**
     * Fills the header from the response. A null entity or null store_info leaves the header
     * untouched. The fan count is wrapped in text, so store_collect 12 shows as "粉丝12人".
     */
    private void setData(StoreShopEntity storeShopEntity) {
        if (storeShopEntity != null) {
            StoreInfo storeInfo = storeShopEntity.store_info;
            if (storeInfo != null) {
                stroe_name_tv.setText(storeInfo.store_name);
                stroe_collect_tv.setText("粉丝" + storeInfo.store_collect + "人");
                store_lv_tv.setText(storeInfo.grade_name);
                store_lv_tv.setVisibility(View.VISIBLE);
                // Grade "2" or "3" gets a matching level icon; any other grade hides the level
                // label entirely.
                if (storeInfo.grade_id.equals("2")) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.shop_level_2);
                    // setCompoundDrawables draws nothing unless the drawable has bounds, so they
                    // are set to its minimum size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    store_lv_tv.setCompoundDrawables(drawable, null, null, null);
                } else if (storeInfo.grade_id.equals("3")) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.shop_level_3);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    store_lv_tv.setCompoundDrawables(drawable, null, null, null);
                } else {
                    store_lv_tv.setVisibility(View.GONE);
                }
                GlideUtils.loadImage(this, storeInfo.store_avatar, stroe_images_tv);
                // Falls back to a bundled banner image when the store has no title image.
                if (TextUtils.isEmpty(storeInfo.mb_title_img)) {
                    GlideUtils.loadImage(this, R.mipmap.dianoubg_360, mb_title_img);
                } else {
                    GlideUtils.loadImage(this, storeInfo.mb_title_img, mb_title_img);
                }
                // The favorite button's background reflects whether the current user already
                // follows this store.
                if (storeInfo.is_favorate) {
                    ad_shops_collection.setBackgroundResource(R.mipmap.shops_collection_select);
                } else {
                    ad_shops_collection.setBackgroundResource(R.mipmap.shops_collection_pass);
                }
            }
            // Only the first tab's fragment receives the recommended goods and sliders, and only
            // if it has already been created.
            if (shopf_1 != null && storeInfo != null) {
                shopf_1.setData(storeShopEntity.rec_goods_list, storeInfo.store_id, storeInfo.mb_sliders);
            }
        }
    }


    /**
     * 隐藏Fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Hides every fragment created so far, commits that transaction allowing state loss, and
        // scrolls the page back to the top so the newly chosen tab starts at its beginning.
        if (shopf_4 != null) {
            transaction.hide(shopf_4);
        }
        if (shopf_3 != null) {
            transaction.hide(shopf_3);
        }
        if (shopf_2 != null) {
            transaction.hide(shopf_2);
        }
        if (shopf_1 != null) {
            transaction.hide(shopf_1);
        }
        transaction.commitAllowingStateLoss();
        shopsScollview.smoothScrollTo(0, 0);
    }

    /**
     * Ends the activity; the View parameter gives it the signature a layout click handler needs.
     */
    public void close(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shops_details_tv: //商铺详情
                // Details, search and coupons take the store id from the loaded entity, so they do
                // nothing before storeInfo succeeds.
                if (storeShopEntity != null && storeShopEntity.store_info != null) {
                    Intent intent = new Intent(this, ShopsDetailsActivity.class);
                    intent.putExtra("STRING_EXTRA", storeShopEntity.store_info.store_id);
                    startActivity(intent);
                }
                break;
            case R.id.shop_search_tv: //店铺搜索
                // Store search passes "character_string" = "1"; the message icon below opens the
                // same screen without that extra.
                if (storeShopEntity == null || storeShopEntity.store_info == null) return;
                Intent intent_search = new Intent(this, SearchShopsActivity.class);
                intent_search.putExtra("character_string", "1");
                intent_search.putExtra("STRING_EXTRA", storeShopEntity.store_info.store_id);
                startActivity(intent_search);
                break;
            case R.id.home_message_iv1:
                if (storeShopEntity == null || storeShopEntity.store_info == null) return;
                Intent intent_s = new Intent(this, SearchShopsActivity.class);
                intent_s.putExtra("STRING_EXTRA", storeShopEntity.store_info.store_id);
                startActivity(intent_s);
                break;
            case R.id.shops_coupon_tv: //领优惠
                if (storeShopEntity != null && storeShopEntity.store_info != null) {
                    // The dialog is built once with the store id known at that moment and reused
                    // on later clicks.
                    if (couponsDialog == null) {
                        couponsDialog = new ShopsCouponDialog(this, storeShopEntity.store_info.store_id);
                    }
                    couponsDialog.showDialog(couponView);
                }
                break;
            case R.id.ad_shops_collection:
                // Favoriting uses the intent's store id, so it works even before the store info
                // has loaded.
                evaluateCommit(store_id);
                break;
            case R.id.server_tv:
                // Logged-in users get the chat page in WebActivity; others are sent to the login
                // screen.
                if (isLogin()) {
                    Intent service = new Intent(this, WebActivity.class);
                    service.putExtra("TYPE", Constant.WebType.SerVices.ordinal());
                    // The chat page URL carries the store id and the current user key as query
                    // parameters.
                    service.putExtra("STRING_EXTRA",
                            "http://203.0.113.1/wap/tmpl/member/chat_info.html?t_id=" + store_id + "&key=" + AccountManagerUtils.getInstance().getUserkey());
                    startActivity(service);
                } else {
                    Intent register = new Intent(this, LoginActivity.class);
                    startActivity(register);
                }
                break;

        }
    }

    //店铺信息
    public void storeInfo(String store_id) {
        // Sends the user key along with the store id and shows a progress message while waiting.
        Call<BaseObjectType<StoreShopEntity>> call = NetworkRequest.getInstance().storeInfo(AccountManagerUtils.getInstance().getUserkey(), store_id);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<StoreShopEntity>>(this, getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<StoreShopEntity>> call, Response<BaseObjectType<StoreShopEntity>> response) {
                // Only SUCCESS_CODE stores the entity and fills the header; FAILURE_CODE shows the
                // server's error text, and any other code changes nothing.
                if (response.body() != null) {
                    BaseObjectType<StoreShopEntity> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            storeShopEntity = entity.datas;
                            setData(entity.datas);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(ShopsActivity.this);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            // The failure callback does nothing here, so the header keeps whatever it showed
            // before.
            @Override
            public void onFailureCallback(Call<BaseObjectType<StoreShopEntity>> call, Throwable t) {

            }
        });
    }

    /**
     * Asks the server to add the store to the user's favorites. The id is final because the
     * dialog's click listener below captures it.
     */
    public void evaluateCommit(final String store_id) {
        Call<BaseObjectType<EfficacyCode>> call = NetworkRequest.getInstance().addShopFavorites(AccountManagerUtils.getInstance().getUserkey(), store_id);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<EfficacyCode>>(this, getString(R.string.loading_1)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<EfficacyCode>> call, Response<BaseObjectType<EfficacyCode>> response) {
                if (response.body() != null) {
                    BaseObjectType<EfficacyCode> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            final HelpMessagesDialog messagesDialog = new HelpMessagesDialog(ShopsActivity.this);
                            messagesDialog.show("成功收藏店铺");
                            // Tapping the success dialog reloads the store info, which refreshes
                            // the favorite icon through setData.
                            messagesDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    storeInfo(store_id);
                                }
                            });
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(ShopsActivity.this);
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
}
