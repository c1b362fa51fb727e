/*
 * Robolectric tests for a store's tabs and profile, searching inside a store, store lists found by
 * name or entrance, special pages with banners, and an evaluation that shows up among a goods'
 * comments. Later screens are opened with open using the Intent the previous screen started, so
 * each step follows the app's own navigation and extras. names turns an adapter into its titles,
 * taking goods_name for RecGoods and store_name otherwise, which lets a wait compare whole ordered
 * lists. Location tests call allowLocation first, and the evaluation test places an order through
 * NetworkRequest directly before driving the screens.
 */
package com.galvebex.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.Screens;
import com.galvebex.StubServerRule;
import com.galvebex.module.discovery.DiscoveryShop;
import com.galvebex.module.discovery.RecGoods;
import com.galvebex.module.product.priducts.Geval;
import com.galvebex.network.NetworkRequest;
import com.galvebex.ui.order.EvaluateActivity;
import com.galvebex.ui.product.ProductActivity;
import com.galvebex.ui.product.ProductCommentActivity;
import com.galvebex.ui.product.ProductZhuTi2Activity;
import com.galvebex.ui.search.SearchDetailsActivity;
import com.galvebex.ui.search.SearchShopsActivity;
import com.galvebex.ui.search.SearchShopsDetailsActivity;
import com.galvebex.ui.search.SearchShopsListDetailsActivity;
import com.galvebex.ui.shops.Discovery2Activity;
import com.galvebex.ui.shops.ShopsActivity;
import com.galvebex.ui.shops.ShopsDetails2Activity;
import com.galvebex.ui.shops.ShopsDetailsActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.MapLocations;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A store's tabs, profile and goods search; store lists by keyword and by entrance; special pages. */
@RunWith(RobolectricTestRunner.class)
public class StoreTabsAndSearchTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Any item that is not a RecGoods is cast to DiscoveryShop, so this suits only adapters
     * holding those two types; anything else throws ClassCastException.
     */
    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            names.add(item instanceof RecGoods ? ((RecGoods) item).goods_name : ((DiscoveryShop) item).store_name);
        }
        return names;
    }

    private static ListAdapter list(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.base_listview)).getRefreshableView().getAdapter();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Passing a started Intent keeps every extra the previous screen put in it, such as the
        // store id.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private ShopsActivity store() throws Exception {
        final ShopsActivity shop = open(ShopsActivity.class, new Intent().putExtra("STRING_EXTRA", "2"));
        // Store 2 is ready once its first top-seller slot shows 42 sold; the other two slots are
        // read only after this wait.
        Screens.until(() -> "已售42".equals(text(shop.findViewById(R.id.store_shopping_tv1))));
        return shop;
    }

    @Test
    public void aStoresTabsRankListSortAndShowItsPromotion() throws Exception {
        final ShopsActivity shop = store();
        assertEquals("已售35", text(shop.findViewById(R.id.store_shopping_tv2)));
        assertEquals("已售28", text(shop.findViewById(R.id.store_shopping_tv3)));

        // Tabs are found by tag inside the tab strip; a tab's list view exists only after its page
        // is built, hence the wait before taking the adapter.
        shop.findViewById(R.id.shops_tabstrip).findViewWithTag("1").performClick();
        Screens.until(() -> shop.findViewById(R.id.base_mlistview) != null);
        final ListAdapter goods = ((AbsListView) shop.findViewById(R.id.base_mlistview)).getAdapter();
        Screens.until(() -> goods.getCount() == 3);
        shop.findViewById(R.id.shop_rb3).performClick();
        // Lists compared with equals must match in order, so this checks the third sort button's
        // exact ordering, not just which goods appear.
        Screens.until(() -> names(goods).equals(Arrays.asList("新鲜鸡蛋30枚", "原味酸奶200g*6", "纯牛奶250ml*12")));

        shop.findViewById(R.id.shops_tabstrip).findViewWithTag("2").performClick();
        Screens.until(() -> shop.findViewById(R.id.shops_3_gridview) != null);
        final ListAdapter newest = ((AbsListView) shop.findViewById(R.id.shops_3_gridview)).getAdapter();
        Screens.until(() -> newest.getCount() == 3);
        // The newest tab's grid holds the same three goods, with the eggs first.
        assertEquals("新鲜鸡蛋30枚", ((RecGoods) newest.getItem(0)).goods_name);

        shop.findViewById(R.id.shops_tabstrip).findViewWithTag("3").performClick();
        // Tab 3 shows the store's promotion: its name, its time line and the xianshi block made
        // visible.
        Screens.until(() -> "乳品限时折扣".equals(text(shop.findViewById(R.id.shops_tag_new_name_tv))));
        assertEquals("活动时间:2024-05-01至2030-05-31", text(shop.findViewById(R.id.shops_tag_new_time_tv)));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.xianshi_rl).getVisibility());
    }

    @Test
    public void theStoreDetailsShowItsProfile() throws Exception {
        ShopsActivity shop = store();
        shop.findViewById(R.id.shops_details_tv).performClick();
        // The details screen is built from the Intent the store started, which carries the store
        // id.
        final ShopsDetailsActivity details = open(ShopsDetailsActivity.class, shadowOf(shop).getNextStartedActivity());
        Screens.until(() -> "田园优选".equals(text(details.findViewById(R.id.store_name_tv))));
        assertEquals("田园优选商贸有限公司", text(details.findViewById(R.id.store_name_ntv)));
        assertEquals("上海市 黄浦区", text(details.findViewById(R.id.store_address_tv)));
        assertEquals("02166660002", text(details.findViewById(R.id.store_phone_tv)));
    }

    @Test
    public void aStoreSearchFindsGoodsByClassAndByKeyword() throws Exception {
        ShopsActivity shop = store();
        shop.findViewById(R.id.shop_search_tv).performClick();
        final SearchShopsActivity search = open(SearchShopsActivity.class, shadowOf(shop).getNextStartedActivity());
        final ViewGroup classes = search.findViewById(R.id.shop_search_ll);
        // Store 2 has one top class; tapping it opens the goods in that class, which shop_rb2 then
        // reorders.
        Screens.until(() -> classes.getChildCount() == 1);
        View top = classes.getChildAt(0).findViewById(R.id.one_class_tv);
        assertEquals("乳品禽蛋", text(top));
        top.performClick();
        final SearchShopsDetailsActivity inClass = open(SearchShopsDetailsActivity.class, shadowOf(search).getNextStartedActivity());
        Screens.until(() -> list(inClass).getCount() == 3);
        inClass.findViewById(R.id.shop_rb2).performClick();
        Screens.until(() -> names(list(inClass)).equals(Arrays.asList("新鲜鸡蛋30枚", "原味酸奶200g*6", "纯牛奶250ml*12")));

        // A fresh search screen with character_string and store id 2 covers the keyword path; the
        // word typed in category_search_ev reaches the results screen through the Intent started
        // by search_tv.
        final SearchShopsActivity again = open(SearchShopsActivity.class, new Intent()
                .putExtra("character_string", "1").putExtra("STRING_EXTRA", "2"));
        ((EditText) again.findViewById(R.id.category_search_ev)).setText("酸奶");
        again.findViewById(R.id.search_tv).performClick();
        final SearchShopsDetailsActivity found = open(SearchShopsDetailsActivity.class, shadowOf(again).getNextStartedActivity());
        Screens.until(() -> names(list(found)).equals(Arrays.asList("原味酸奶200g*6")));
    }

    /** Location allowed, as a user does when asked, on a fresh start (no location helper made yet). */
    private static void allowLocation() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MapLocations.LOACATION_CAMERA);
        // The private static instance field is cleared by reflection; if that field is renamed or
        // removed, getDeclaredField throws NoSuchFieldException.
        Field instance = MapLocations.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void storesFoundByNameOpenTheirDetails() throws Exception {
        allowLocation();
        // STRING_EXTRA carries the name searched for; only the store whose name matches is
        // expected.
        final SearchShopsListDetailsActivity stores = open(SearchShopsListDetailsActivity.class,
                new Intent().putExtra("STRING_EXTRA", "田园"));
        Screens.until(() -> names(list(stores)).equals(Arrays.asList("田园优选")));
        ListView rows = ((PullToRefreshListView) stores.findViewById(R.id.base_listview)).getRefreshableView();
        // getView builds the first row outside any layout pass, and clicking it starts the details
        // screen for that store.
        list(stores).getView(0, null, rows).performClick();
        ShopsDetails2Activity details = open(ShopsDetails2Activity.class, shadowOf(stores).getNextStartedActivity());
        assertEquals("田园优选", text(details.findViewById(R.id.shop_name)));
        assertEquals("上海市黄浦区南京东路8号", text(details.findViewById(R.id.address_tv)));
        assertEquals("鲜奶禽蛋，每日直送", text(details.findViewById(R.id.zhuying_tv)));
    }

    @Test
    public void anEntranceListsItsStoresNearby() throws Exception {
        allowLocation();
        final Discovery2Activity entrance = open(Discovery2Activity.class,
                new Intent().putExtra("STRING_EXTRA", "2").putExtra("OBJECT_EXTRA", "乳品专营"));
        Screens.until(() -> names(list(entrance)).equals(Arrays.asList("田园优选")));
        // juli must be digits, a dot and one digit, e.g. 0.8 or 12.3, so the computed value is not
        // pinned to one number.
        assertTrue(((DiscoveryShop) list(entrance).getItem(0)).juli.matches("\\d+\\.\\d"));
    }

    @Test
    public void aSpecialPageShowsItsBannerAndGoodsBlocks() throws Exception {
        final ProductZhuTi2Activity special = open(ProductZhuTi2Activity.class, new Intent().putExtra("STRING_EXTRA", "1"));
        // home_5 and home_6 reuse the same inner ids, so each lookup is made inside its own block
        // view.
        final View hot = special.findViewById(R.id.home_5);
        Screens.until(() -> "本周热卖".equals(text(hot.findViewById(R.id.home_5_titles))));
        assertEquals(2, ((AbsListView) hot.findViewById(R.id.home_5_gridview)).getAdapter().getCount());
        View guess = special.findViewById(R.id.home_6);
        assertEquals("猜你喜欢", text(guess.findViewById(R.id.home_5_titles)));
        ListAdapter guessed = ((AbsListView) guess.findViewById(R.id.home_5_gridview)).getAdapter();
        // Clicking the first guessed goods must start ProductActivity with goods id 6 in
        // STRING_EXTRA.
        guessed.getView(0, null, (ViewGroup) guess).performClick();
        Intent goods = shadowOf(special).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("6", goods.getStringExtra("STRING_EXTRA"));
        assertEquals(View.VISIBLE, special.findViewById(R.id.view_pager).getVisibility());

        // Special 9 gets an error reply, shown as a dialog message.
        open(ProductZhuTi2Activity.class, new Intent().putExtra("STRING_EXTRA", "9"));
        assertEquals("专题不存在", Screens.dialogMessage());
    }

    @Test
    public void aKeywordBannerOpensTheGoodsFoundForItsWord() throws Exception {
        // The first banner of the first special row is rewritten before the page opens, so the
        // page receives a keyword banner for that word from the server.
        JsonObject banner = stub.server.table("specials").get(0).getAsJsonArray("adv_list").get(0).getAsJsonObject();
        banner.addProperty("type", "keyword");
        banner.addProperty("data", "酸奶");
        final ProductZhuTi2Activity special = open(ProductZhuTi2Activity.class, new Intent().putExtra("STRING_EXTRA", "1"));
        // The pager's first child holds the banner pages; one page is awaited before it is
        // clicked.
        final ViewGroup pages = (ViewGroup) ((ViewGroup) special.findViewById(R.id.view_pager)).getChildAt(0);
        Screens.until(() -> pages.getChildCount() == 1);
        pages.getChildAt(0).performClick();
        final SearchDetailsActivity found = open(SearchDetailsActivity.class, shadowOf(special).getNextStartedActivity());
        Screens.until(() -> names(list(found)).equals(Arrays.asList("原味酸奶200g*6")));
    }

    @Test
    public void anEvaluationOfAnOrderShowsInTheGoodsComments() throws Exception {
        stub.loginAs("13800000100");
        // The signed-in account's key is sent with both direct requests below.
        String key = AccountManagerUtils.getInstance().getUserkey();
        Map<String, Object> address = new HashMap<>();
        // The address is created first because buyCommit needs its address_id.
        for (String[] field : new String[][] {{"key", key}, {"true_name", "张三"}, {"mob_phone", "13800000100"},
                {"provinceID", "1"}, {"city_id", "36"}, {"area_id", "37"}, {"area_info", "北京市 北京市 东城区"},
                {"address", "人民路1号"}, {"is_default", "1"}}) {
            address.put(field[0], field[1]);
        }
        // execute() runs the call synchronously, so the new address_id is available on the next
        // line.
        String addressId = NetworkRequest.getInstance().setAddress(address).execute().body().datas.address_id;
        Map<String, Object> buy = new HashMap<>();
        // Buying with ifcart set to 0 and the new address; the placed order is then read back from
        // the orders table.
        for (String[] field : new String[][] {{"key", key}, {"ifcart", "0"}, {"cart_id", "1|1"},
                {"address_id", addressId}, {"pay_name", "online"}, {"voucher", ""}, {"pay_message", ""}}) {
            buy.put(field[0], field[1]);
        }
        NetworkRequest.getInstance().buyCommit(buy).execute();
        List<JsonObject> orders = stub.server.table("orders");
        JsonObject order = orders.get(orders.size() - 1);   // the one just placed, after the seeded ones
        order.addProperty("state", "40");   // received, as the seller's side and the buyer would set it

        final EvaluateActivity evaluate = open(EvaluateActivity.class,
                new Intent().putExtra("STRING_EXTRA", order.get("order_id").getAsString()));
        // The form field appears only after the order reply is bound, so it is awaited before use.
        Screens.until(() -> evaluate.findViewById(R.id.order_write_et) != null);
        EditText comment = evaluate.findViewById(R.id.order_write_et);
        comment.requestFocus();
        comment.setText("大米新鲜，回购");
        shadowOf(Looper.getMainLooper()).idle();   // the screen takes the text from its handler
        // The right title button submits the evaluation, answered by a success dialog.
        evaluate.findViewById(R.id.right).performClick();
        assertEquals("成功提交评价", Screens.dialogMessage());

        final ProductCommentActivity comments = open(ProductCommentActivity.class, new Intent().putExtra("STRING_EXTRA", "1"));
        // Goods 1 lists three evaluations before this one, so a count of four means the new text
        // was added.
        Screens.until(() -> list(comments).getCount() == 4);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list(comments).getCount(); i++) {
            texts.add(((Geval) list(comments).getItem(i)).geval_content);
        }
        // Passing texts.toString() as the message prints every collected comment if the check
        // fails.
        assertTrue(texts.toString(), texts.contains("大米新鲜，回购"));
    }
}
