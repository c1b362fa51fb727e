/*
 * Shows a special-topic page whose content comes from one network request keyed by the id passed
 * in the launching intent. initView binds the banner, the three included goods sections and a
 * container layout, then calls homeData, and a pull-down refresh calls it again. homeData clears
 * the container and enqueues the request. On a success code it hands the response's list object to
 * the banner, to setOtherProject and to the three goods setters. setOtherProject appends one ad
 * block set per entry by its key, while the goods setters only show or hide their fixed sections.
 * A failure code shows the server's error text in a dialog.
 */
package com.galvebex.ui.product;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.ad.AdGridViewAdapter;
import com.galvebex.adapter.ad.AdProductListViewAdapter;
import com.galvebex.adapter.home.HomeGridViewAdapter;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.home.Banner;
import com.galvebex.module.home.ContentObject;
import com.galvebex.module.home.HomeEntity;
import com.galvebex.module.home.HomeGoods;
import com.galvebex.module.home.HomeGoods_01;
import com.galvebex.module.home.HomeOther;
import com.galvebex.module.home.HomeZhuTiEntity;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.ViewUtils;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AppUtils;
import com.galvebex.utils.GlideUtils;
import com.galvebex.view.FlyBanner;
import com.galvebex.view.MGridView;
import com.galvebex.view.NewestListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the scroll view's pull listener; initView enables only the pull-from-start mode, so the
 * pull-up callback is left empty.
 */
public class ProductZhuTi2Activity extends TextHeaderActivity
        implements PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshScrollView scrollView;
    private FlyBanner homeBanner;
    private LinearLayout home_context_ll;
    /**
     * Roots of the three included goods sections; each goods setter shows or hides one of them as
     * a whole, and their title and list views are looked up inside them.
     */
    private View home_5, home_6, home_7;
    private LinearLayout home_5_titles_ll, home_6_titles_ll;
    private TextView home_5_titles, home_6_titles;
    private MGridView home_5_gridview, home_6_gridview;
    //home_7
    private LinearLayout home_7_titles_ll;
    private TextView home_7_titles;
    private NewestListView home_7_listview;
    /**
     * Topic id read from the STRING_EXTRA intent extra; initView sends it in the first request, so
     * it has to be read before initView runs.
     */
    private String special_id;

    /**
     * Must run before the child lookups in initView, because home_5 and home_6 are searched into
     * by id there.
     */
    private void initInclude() {
        home_5 = findViewById(R.id.home_5);
        home_6 = findViewById(R.id.home_6);
        home_7 = findViewById(R.id.home_7);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Reloads the whole page; homeData only enqueues the request, so the next line ends the
        // pull indicator before the response arrives.
        homeData(special_id);
        scrollView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.fragment_home_zhuti);
        // Read here because initView, which starts the first load, needs this id.
        special_id = getIntent().getStringExtra("STRING_EXTRA");
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT,
                "活动专题",
                "");
    }

    @Override
    public void initView() {
        initInclude();
        scrollView = findViewById(R.id.scroll_View);
        scrollView.setOnRefreshListener(this);
        // Only the pull-down gesture is enabled, and it drives onPullDownToRefresh.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        homeBanner = findViewById(R.id.view_pager);

        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) homeBanner.getLayoutParams(); //取控件当前的布局参数
        // Height is a fixed fraction of the app width, e.g. a width of 1080 px gives (int)(1080 ×
        // 0.53125) = 573 px, so the banner keeps the same aspect whatever the screen width.
        linearParams.height = (int) (AppUtils.getAppWidth(this) * 0.53125);// 控件的高按屏幕宽度比例设置
        linearParams.width = AppUtils.getAppWidth(this);// 控件的宽设为屏幕宽度
        homeBanner.setLayoutParams(linearParams); //使设置好的布局参数应用到控件

        // Container that setHome_01 to setHome_05 append their inflated ad blocks to, and that
        // homeData empties before each load.
        home_context_ll = findViewById(R.id.home_context_ll);
        //home_5
        home_5_titles_ll = home_5.findViewById(R.id.home_5_titles_ll);
        home_5_titles = home_5.findViewById(R.id.home_5_titles);
        home_5_gridview = home_5.findViewById(R.id.home_5_gridview);
        //home_6
        home_6_titles_ll = home_6.findViewById(R.id.home_5_titles_ll);
        home_6_titles = home_6.findViewById(R.id.home_5_titles);
        home_6_gridview = home_6.findViewById(R.id.home_5_gridview);
        //home_7
        home_7_titles_ll = findViewById(R.id.home_7_titles_ll);
        home_7_titles = findViewById(R.id.home_7_titles);
        home_7_listview = findViewById(R.id.home_7_listview);

        // First load of the page; the pull-down refresh repeats this call with the same id.
        homeData(special_id);
    }


    /**
     * 设置微呗秒杀
     */
    public void setHome_08(HomeGoods_01 home_08) {
        // Fills the home_7 section and hides it when the data is null or has no items; an empty
        // title hides only the title row. The list adapter also gets the server's current_time
        // along with the items, and a new adapter replaces the old one on each load.
        if (home_08 != null && home_08.item != null && home_08.item.size() > 0) {
            home_7.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(home_08.title)) {
                home_7_titles_ll.setVisibility(View.GONE);
            } else {
                home_7_titles_ll.setVisibility(View.VISIBLE);
                home_7_titles.setText(home_08.title);
            }
            AdProductListViewAdapter adProductListViewAdapter = new AdProductListViewAdapter(this, home_08.item, home_08.current_time);
            home_7_listview.setAdapter(adProductListViewAdapter);
        } else {
            home_7.setVisibility(View.GONE);
        }
    }

    /**
     * 设置猜你喜欢
     */
    public void setHome_07(HomeGoods home_07) {
        // Same pattern for the home_6 section: hidden on null or empty items, title row hidden on
        // an empty title, and a new grid adapter built on every call.
        if (home_07 != null && home_07.item != null && home_07.item.size() > 0) {
            home_6.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(home_07.title)) {
                home_6_titles_ll.setVisibility(View.GONE);
            } else {
                home_6_titles_ll.setVisibility(View.VISIBLE);
                home_6_titles.setText(home_07.title);
            }
            HomeGridViewAdapter guessAdapter = new HomeGridViewAdapter(this, home_07.item);
            home_6_gridview.setAdapter(guessAdapter);
        } else {
            home_6.setVisibility(View.GONE);
        }
    }

    /**
     * 设置本周热卖
     */
    public void setHome_06(HomeGoods home_06) {
        // Same pattern for the home_5 section, also with a HomeGridViewAdapter.
        if (home_06 != null && home_06.item != null && home_06.item.size() > 0) {
            home_5.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(home_06.title)) {
                home_5_titles_ll.setVisibility(View.GONE);
            } else {
                home_5_titles_ll.setVisibility(View.VISIBLE);
                home_5_titles.setText(home_06.title);
            }
            HomeGridViewAdapter guessAdapter = new HomeGridViewAdapter(this, home_06.item);
            home_5_gridview.setAdapter(guessAdapter);
        } else {
            home_5.setVisibility(View.GONE);
        }
    }

    /**
     * 设置首页广告 home5
     */
    public void setHome_05(List<ContentObject> home_05, String title) {
        // Unlike the fixed sections, these ad blocks are inflated and appended, one per
        // ContentObject; a null or empty list adds nothing, and every block repeats the same
        // title.
        if (home_05 != null) {
            for (
                    final ContentObject contentObject : home_05) {
                // Inflated with a null parent, so the root's layout attributes from the XML are
                // not applied; addView later gives the block the container's default params.
                View home_5 = LayoutInflater.from(this).inflate(R.layout.home_ad_3, null);

                LinearLayout home_4_titles_ll = home_5.findViewById(R.id.home_4_titles_ll);
                TextView home_4_titles = home_5.findViewById(R.id.home_4_titles);
                ImageView home_4_image_01 = home_5.findViewById(R.id.home_4_image_01);
                ImageView home_4_image_02 = home_5.findViewById(R.id.home_4_image_02);
                ImageView home_4_image_03 = home_5.findViewById(R.id.home_4_image_03);
                ImageView home_4_image_04 = home_5.findViewById(R.id.home_4_image_04);
                if (TextUtils.isEmpty(title)) {
                    home_4_titles_ll.setVisibility(View.GONE);
                } else {
                    home_4_titles_ll.setVisibility(View.VISIBLE);
                    home_4_titles.setText(title);
                }

                // Each of the four images is loaded from, and on tap routed by, its own slot of
                // the item: square, then rectangle1 to rectangle3.
                GlideUtils.loadImage(this, contentObject.square_image, home_4_image_01);
                GlideUtils.loadImage(this, contentObject.rectangle1_image, home_4_image_02);
                GlideUtils.loadImage(this, contentObject.rectangle2_image, home_4_image_03);
                GlideUtils.loadImage(this, contentObject.rectangle3_image, home_4_image_04);
                // The listener captures the final loop variable, so each block opens its own
                // item's type and data rather than the last item's.
                home_4_image_04.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewUtils.onBannerView(ProductZhuTi2Activity.this, contentObject.rectangle3_type, contentObject.rectangle3_data, "");
                    }
                });

                home_4_image_03.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewUtils.onBannerView(ProductZhuTi2Activity.this, contentObject.rectangle2_type, contentObject.rectangle2_data, "");
                    }
                });

                home_4_image_02.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewUtils.onBannerView(ProductZhuTi2Activity.this, contentObject.rectangle1_type, contentObject.rectangle1_data, "");
                    }
                });

                home_4_image_01.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewUtils.onBannerView(ProductZhuTi2Activity.this, contentObject.square_type, contentObject.square_data, "");
                    }
                });
                // Appended after the blocks already in the container, so the page order follows
                // the order of calls from setOtherProject.
                home_context_ll.addView(home_5);
            }
        }
    }


    /**
     * 设置首页广告  home4
     */
    public void setHome_04(List<ContentObject> home_04, String title) {
        // Same per-item block as setHome_05 but with the home_ad_2 layout and three image slots:
        // square, rectangle1 and rectangle2.
        if (home_04 != null) {
            for (final
                    ContentObject contentObject : home_04) {
                View home_4 = LayoutInflater.from(this).inflate(R.layout.home_ad_2, null);

                LinearLayout home_3_titles_ll = home_4.findViewById(R.id.home_3_titles_ll);
                TextView home_3_titles = home_4.findViewById(R.id.home_3_titles);
                ImageView home_3_image_01 = home_4.findViewById(R.id.home_3_image_01);
                ImageView home_3_image_02 = home_4.findViewById(R.id.home_3_image_02);
                ImageView home_3_image_03 = home_4.findViewById(R.id.home_3_image_03);

                if (TextUtils.isEmpty(title)) {
                    home_3_titles_ll.setVisibility(View.GONE);
                } else {
                    home_3_titles_ll.setVisibility(View.VISIBLE);
                    home_3_titles.setText(title);
                }
                GlideUtils.loadImage(this, contentObject.square_image, home_3_image_01);
                GlideUtils.loadImage(this, contentObject.rectangle1_image, home_3_image_02);
                GlideUtils.loadImage(this, contentObject.rectangle2_image, home_3_image_03);

                home_3_image_03.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewUtils.onBannerView(ProductZhuTi2Activity.this, contentObject.rectangle2_type, contentObject.rectangle2_data, "");
                    }
                });

                home_3_image_02.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewUtils.onBannerView(ProductZhuTi2Activity.this, contentObject.rectangle1_type, contentObject.rectangle1_data, "");
                    }
                });

                home_3_image_01.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewUtils.onBannerView(ProductZhuTi2Activity.this, contentObject.square_type, contentObject.square_data, "");
                    }
                });
                home_context_ll.addView(home_4);
            }
        }
    }


    /**
     * 设置首页广告 9宫格广告
     */
    public void setHome_03(List<ContentObject> home_03, String title) {
        // Builds a single grid block for the whole list instead of one block per item, so a
        // non-null empty list still appends a block with an empty grid.
        if (home_03 != null) {
            View home_3 = LayoutInflater.from(this).inflate(R.layout.home_ad_4, null);

            LinearLayout home_2_titles_ll = home_3.findViewById(R.id.home_2_titles_ll);
            TextView home_2_titles = home_3.findViewById(R.id.home_2_titles);
            MGridView homeAdGridview = home_3.findViewById(R.id.home_2_gridview);
            if (TextUtils.isEmpty(title)) {
                home_2_titles_ll.setVisibility(View.GONE);
            } else {
                home_2_titles_ll.setVisibility(View.VISIBLE);
                home_2_titles.setText(title);
            }
            // The grid adapter gets the whole list and lays out every item itself, including its
            // images and taps.
            AdGridViewAdapter adGridViewAdapter = new AdGridViewAdapter(this, home_03);
            homeAdGridview.setAdapter(adGridViewAdapter);
            home_context_ll.addView(home_3);
        }
    }

    /**
     * 设置首页广告 home2
     */
    public void setHome_02(List<ContentObject> home_02, String title) {
        // Three-slot block per item, like setHome_04, but using the home_ad_1 layout.
        if (home_02 != null) {
            for (final
                    ContentObject contentObject : home_02) {
                View home_2 = LayoutInflater.from(this).inflate(R.layout.home_ad_1, null);

                LinearLayout home_1_titles_ll = home_2.findViewById(R.id.home_1_titles_ll);
                TextView home_1_titles = home_2.findViewById(R.id.home_1_titles);
                ImageView home_1_image_01 = home_2.findViewById(R.id.home_1_image_01);
                ImageView home_1_image_02 = home_2.findViewById(R.id.home_1_image_02);
                ImageView home_1_image_03 = home_2.findViewById(R.id.home_1_image_03);

                if (TextUtils.isEmpty(title)) {
                    home_1_titles_ll.setVisibility(View.GONE);
                } else {
                    home_1_titles_ll.setVisibility(View.VISIBLE);
                    home_1_titles.setText(title);
                }
                GlideUtils.loadImage(this, contentObject.square_image, home_1_image_01);
                GlideUtils.loadImage(this, contentObject.rectangle1_image, home_1_image_02);
                GlideUtils.loadImage(this, contentObject.rectangle2_image, home_1_image_03);

                home_1_image_03.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewUtils.onBannerView(ProductZhuTi2Activity.this, contentObject.rectangle2_type, contentObject.rectangle2_data, "");
                    }
                });

                home_1_image_02.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewUtils.onBannerView(ProductZhuTi2Activity.this, contentObject.rectangle1_type, contentObject.rectangle1_data, "");
                    }
                });

                home_1_image_01.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewUtils.onBannerView(ProductZhuTi2Activity.this, contentObject.square_type, contentObject.square_data, "");
                    }
                });
                home_context_ll.addView(home_2);
            }
        }
    }

    /**
     * 设置首页广告 home1
     */
    public void setHome_01(List<ContentObject> home_01, String title) {
        // One full-width image block per item, using the item's single image, type and data
        // fields.
        if (home_01 != null) {
            for (final
                    ContentObject contentObject : home_01) {
                View home_1 = LayoutInflater.from(this).inflate(R.layout.home_ad_0, null);

                LinearLayout home_0_titles_ll = home_1.findViewById(R.id.home_0_titles_ll);
                TextView home_0_titles = home_1.findViewById(R.id.home_0_titles);
                ImageView home_0_image = home_1.findViewById(R.id.home_0_image);

                LinearLayout.LayoutParams linearParams_images = (LinearLayout.LayoutParams) home_0_image.getLayoutParams(); //取控件当前的布局参数
                // E.g. a width of 1080 px gives (int)(1080 × 0.40625) = 438 px, so every image in
                // these blocks has the same aspect.
                linearParams_images.height = (int) (AppUtils.getAppWidth(this) * 0.40625);// 控件的高按屏幕宽度比例设置
                linearParams_images.width = AppUtils.getAppWidth(this);// 控件的宽设为屏幕宽度
                home_0_image.setLayoutParams(linearParams_images); //使设置好的布局参数应用到控件

                if (TextUtils.isEmpty(title)) {
                    home_0_titles_ll.setVisibility(View.GONE);
                } else {
                    home_0_titles_ll.setVisibility(View.VISIBLE);
                    home_0_titles.setText(title);
                }
                GlideUtils.loadImage(this, contentObject.image, home_0_image);
                home_0_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewUtils.onBannerView(ProductZhuTi2Activity.this, contentObject.type, contentObject.data, "");
                    }
                });
                home_context_ll.addView(home_1);
            }
        }
    }


    public void home_Banner(final List<Banner> adv_list) {
        // Built in the same order as adv_list, one URL per banner, so the click position indexes
        // straight back into adv_list for that banner's type and data.
        List<String> imagesUrl = new ArrayList<>();
        if (adv_list != null && adv_list.size() > 0) {
            homeBanner.setVisibility(View.VISIBLE);
            for (Banner banner : adv_list) {
                imagesUrl.add(banner.image);
            }
            homeBanner.setImagesUrl(imagesUrl);
            homeBanner.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    ViewUtils.onBannerView(ProductZhuTi2Activity.this, adv_list.get(position).type, adv_list.get(position).data, "");
                }
            });
        } else {
            // Hidden when there is no banner data, whether the list is null or empty.
            homeBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Sends each entry by its key to a setter that appends to home_context_ll, so blocks appear in
     * the server's list order. A key matching none of home1 to home5 is skipped, and a repeated
     * key adds its blocks again.
     */
    public void setOtherProject(List<HomeOther> other) {
        if (other != null) {
            for (HomeOther homeOther : other) {
                if (homeOther.key.equals("home1")) {
                    setHome_01(homeOther.content, homeOther.title);
                }
                if (homeOther.key.equals("home2")) {
                    setHome_02(homeOther.content, homeOther.title);
                }
                if (homeOther.key.equals("home3")) {
                    setHome_03(homeOther.content, homeOther.title);
                }
                if (homeOther.key.equals("home4")) {
                    setHome_04(homeOther.content, homeOther.title);
                }
                if (homeOther.key.equals("home5")) {
                    setHome_05(homeOther.content, homeOther.title);
                }
            }
        }
    }

    public void homeData(String special_id) {
        // Removes the blocks appended by the previous load so a refresh does not stack duplicates;
        // because this runs before the request, a failed or non-success response leaves the
        // container empty.
        home_context_ll.removeAllViews();
        Call<BaseObjectType<HomeZhuTiEntity>> call = NetworkRequest.getInstance().specialData(special_id, "android");
        // The callback is given this activity and the loading text; the response handling below
        // runs only through it.
        call.enqueue(new ProgressRequestCallback<BaseObjectType<HomeZhuTiEntity>>(this, getString(R.string.loading_)) {

            @Override
            public void onResponseCallback(Call<BaseObjectType<HomeZhuTiEntity>> call,
                                           Response<BaseObjectType<HomeZhuTiEntity>> response) {
                if (response.body() != null) {
                    BaseObjectType<HomeZhuTiEntity> entity = response.body();
                    if (entity != null) {
                        // Only SUCCESS_CODE updates the page; FAILURE_CODE shows the error, and
                        // any other code is ignored.
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // The page content sits in the list field of the response object; when
                            // it is null the container stays cleared and the other sections keep
                            // their previous state.
                            HomeEntity homeEntity = entity.getObject().list;
                            // Banner and fixed sections are each shown or hidden from their own
                            // field, while setOtherProject appends the ad blocks; goods fills
                            // home_5, goods1 fills home_7 and goods2 fills home_6.
                            if (homeEntity != null) {
//                              首页轮播图
                                home_Banner(homeEntity.adv_list);

//                              others
                                setOtherProject(homeEntity.other);
//                              本周热卖
                                setHome_06(homeEntity.goods);
//                              微呗秒杀
                                setHome_08(homeEntity.goods1);
//                              猜你喜欢
                                setHome_07(homeEntity.goods2);
                            }
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(ProductZhuTi2Activity.this);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            // Network failures do nothing here, so the container stays cleared while the banner
            // and fixed sections keep what they showed before.
            @Override
            public void onFailureCallback(Call<BaseObjectType<HomeZhuTiEntity>> call, Throwable t) {
            }
        });
    }
}
