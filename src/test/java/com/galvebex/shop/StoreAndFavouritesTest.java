/*
 * Robolectric tests for the store page, favourites, store coupons, the discovery list, browsing
 * history, an activity page and sharing, each checked against the stub server's tables. store
 * opens a ShopsActivity for a store id and waits until its name shows, and list pulls the adapter
 * out of a pull-to-refresh list so counts and items can be polled. Tests that write data sign in
 * with stub.loginAs first. Several then open a second screen to read back what the first one
 * wrote, so the order of steps inside a test matters.
 */
package com.galvebex.shop;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galvebex.Screens;
import com.galvebex.R;
import com.galvebex.StubServerRule;
import com.galvebex.module.discovery.DiscoveryShop;
import com.galvebex.module.product.Product;
import com.galvebex.module.product.favorites.FavoritesProduct;
import com.galvebex.module.product.favorites.FavoritesShop;
import com.galvebex.ui.me.CollectionActivity;
import com.galvebex.ui.me.CookiesActivity;
import com.galvebex.ui.product.ProductActivity;
import com.galvebex.ui.product.ProductZhuTiActivity;
import com.galvebex.ui.shops.DiscoveryActivity;
import com.galvebex.ui.shops.ShopsActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreAndFavouritesTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private static String text(View view) {
        // Casts without a check, so the view must be a TextView or a ClassCastException is thrown.
        return ((TextView) view).getText().toString();
    }

    private static ListAdapter list(android.app.Activity activity) {
        // Tests keep the returned adapter and poll its count, since rows only arrive after the
        // request completes.
        return ((PullToRefreshListView) activity.findViewById(R.id.base_listview)).getRefreshableView().getAdapter();
    }

    private ShopsActivity store(String storeId, String name) throws Exception {
        final ShopsActivity activity = Robolectric.buildActivity(ShopsActivity.class,
                new Intent().putExtra("STRING_EXTRA", storeId)).setup().get();
        // Waiting on the store name means the store reply has been bound before any other field is
        // read.
        Screens.until(() -> name.equals(text(activity.findViewById(R.id.stroe_name_tv))));
        return activity;
    }

    @Test
    public void aStoreIsCollectedAndListedWithCollectedGoodsInFavourites() throws Exception {
        stub.loginAs("13800000100");
        ShopsActivity shop = store("2", "田园优选");
        // The fan count starts at zero, so the later 1 shows the collect reached the server.
        assertEquals("粉丝0人", text(shop.findViewById(R.id.stroe_collect_tv)));
        shop.findViewById(R.id.ad_shops_collection).performClick();
        assertEquals("成功收藏店铺", Screens.dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // The fan count is awaited only after the success dialog is confirmed; a second collect of
        // the same store then gets the already-collected message.
        Screens.until(() -> "粉丝1人".equals(text(shop.findViewById(R.id.stroe_collect_tv))));
        shop.findViewById(R.id.ad_shops_collection).performClick();
        assertEquals("您已经收藏了该店铺", Screens.dialogMessage());

        // Goods 4 is collected as well, so the favourites screen should hold one store and one
        // product.
        ProductActivity goods = Robolectric.buildActivity(ProductActivity.class,
                new Intent().putExtra("STRING_EXTRA", "4")).setup().get();
        Screens.until(() -> "纯牛奶250ml*12".equals(text(goods.findViewById(R.id.name_tv))));
        goods.findViewById(R.id.collection_tv).performClick();
        // Waits for the server row rather than a toast, since the favourites screen below reads
        // from the server.
        Screens.until(() -> stub.server.table("favorites").size() == 1);

        CollectionActivity favourites = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        final ListAdapter stores = list(favourites);
        final ListAdapter products = ((PullToRefreshGridView) favourites.findViewById(R.id.base_gridview)).getRefreshableView().getAdapter();
        // Stores and products fill separate adapters, a list and a grid, so both counts are
        // awaited together.
        Screens.until(() -> stores.getCount() == 1 && products.getCount() == 1);
        assertEquals("田园优选", ((FavoritesShop) stores.getItem(0)).store_name);
        assertEquals("纯牛奶250ml*12", ((FavoritesProduct) products.getItem(0)).goods_name);
    }

    @Test
    public void aStoresFreeCouponIsTakenOnceAndAGivenOutOneIsRefused() throws Exception {
        stub.loginAs("13800000100");
        ShopsActivity shop = store("1", "星河生活馆");
        shop.findViewById(R.id.shops_coupon_tv).performClick();
        final ViewGroup coupons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.coupon_ll);
        // Store 1 shows two coupons: the first can be taken once per member and the second is
        // already used up.
        Screens.until(() -> coupons.getChildCount() == 2);
        coupons.getChildAt(0).performClick();
        assertEquals("优惠券领取成功", Screens.dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        coupons.getChildAt(0).performClick();
        assertEquals("您已领取过该代金券", Screens.dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        coupons.getChildAt(1).performClick();
        assertEquals("代金券已领完", Screens.dialogMessage());
        // Only voucher rows holding voucher_t_id count as taken; exactly one, owned by member
        // 1001, proves the refused taps wrote nothing.
        int taken = 0;
        for (JsonObject voucher : stub.server.table("vouchers")) {
            if (voucher.has("voucher_t_id")) {
                assertEquals("1001", voucher.get("member_id").getAsString());
                taken++;
            }
        }
        assertEquals(1, taken);
    }

    @Test
    public void theDiscoveryListSortsStoresBySales() throws Exception {
        final DiscoveryActivity activity = Robolectric.buildActivity(DiscoveryActivity.class,
                new Intent().putExtra("OBJECT_EXTRA", "附近")).setup().get();
        // The third sort button orders by sales; of the two stores, store 2 with 105 sales must
        // come first.
        activity.findViewById(R.id.shop_rb3).performClick();
        final ListAdapter stores = list(activity);
        Screens.until(() -> stores.getCount() == 2);
        assertEquals("田园优选", ((DiscoveryShop) stores.getItem(0)).store_name);
        assertEquals("105", ((DiscoveryShop) stores.getItem(0)).store_sales);
    }

    @Test
    public void viewedGoodsAreKeptInHistoryUntilCleared() throws Exception {
        stub.loginAs("13800000100");
        // Opening each goods page while signed in is enough to record a browse row, so setup alone
        // writes two rows here.
        for (String id : new String[] {"2", "5"}) {
            Robolectric.buildActivity(ProductActivity.class, new Intent().putExtra("STRING_EXTRA", id)).setup();
        }
        Screens.until(() -> stub.server.table("browse").size() == 2);
        CookiesActivity history = Robolectric.buildActivity(CookiesActivity.class).setup().get();
        final ListAdapter goods = list(history);
        Screens.until(() -> goods.getCount() == 2);
        assertEquals("原味酸奶200g*6", ((Product) goods.getItem(0)).goods_name);
        // The right title button clears the history; both the list and the server's browse table
        // must end up empty.
        history.findViewById(R.id.right).performClick();
        Screens.until(() -> goods.getCount() == 0);
        assertEquals(0, stub.server.table("browse").size());
    }

    @Test
    public void anActivityPageListsItsGoods() throws Exception {
        final ProductZhuTiActivity activity = Robolectric.buildActivity(ProductZhuTiActivity.class,
                new Intent().putExtra("STRING_EXTRA", "1")).setup().get();
        Screens.until(() -> "爆款直降".equals(text(activity.findViewById(R.id.title))));
        assertEquals("精选粮油限时直降", text(activity.findViewById(R.id.desc_tv)));
        // The activity's goods sit in a plain ListView, whose adapter is counted once the title
        // has loaded.
        assertEquals(2, ((android.widget.ListView) activity.findViewById(R.id.base_mlistview)).getAdapter().getCount());
    }

    @Test
    public void sharingHandsTitleTextAndLinkToTheSystemSheet() throws Exception {
        ProductActivity goods = Robolectric.buildActivity(ProductActivity.class,
                new Intent().putExtra("STRING_EXTRA", "1")).setup().get();
        // The share popup's weichat entry starts an ACTION_CHOOSER wrapping an ACTION_SEND that
        // carries the app name as subject and a link containing redirect.html in its text.
        goods.findViewById(R.id.share_iv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.weichat_tv).performClick();
        Intent chooser = shadowOf(goods).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(goods.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(true, send.getStringExtra(Intent.EXTRA_TEXT).contains("redirect.html"));
    }
}
