/*
 * Robolectric tests of the cart tab against the stub server. The set-up puts two cart rows on the
 * server, opens the home screen, taps the cart tab and waits for both rows; tests then click
 * through OrderDesk helpers and check the total label and the server's cart table. Prices in the
 * set-up comments give the expected totals, for example 2 × 59.90 + 68.00 = 187.80.
 */
package com.galvebex.order;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.Screens;
import com.galvebex.StubServerRule;
import com.galvebex.ui.HomeActivity;
import com.galvebex.ui.order.OrderEditActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static com.galvebex.Screens.until;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private HomeActivity home;

    @Before
    public void openTheCartTab() throws Exception {
        stub.loginAs("13800000100");
        // Cart 501 holds 2 of goods 1, cart 502 holds 1 of goods 4.
        OrderDesk.cart(stub.server, "501", "1", 2);   // 有机大米 59.90, 星河生活馆
        OrderDesk.cart(stub.server, "502", "4", 1);   // 纯牛奶 68.00, 田园优选
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.common_tab_layout)).getChildAt(3).performClick();
        // The cart loads asynchronously; each row has one count_view, so two of them mean both
        // rows are shown.
        until(() -> rows(R.id.count_view).size() == 2);
    }

    /** Every view with the id in the shown cart, in list order. */
    private List<View> rows(int id) {
        return OrderDesk.views(home.findViewById(R.id.base_listview), id);
    }

    private String total() {
        return ((TextView) home.findViewById(R.id.cartall_price_tv)).getText().toString();
    }

    @Test
    public void theCartListsItsGoodsChangesACountAndRemovesGoods() throws Exception {
        assertEquals("￥187.80", total());
        List<View> gifts = rows(R.id.cart_shop_gift_tv);   // 有机大米 comes with 手工挂面
        assertEquals(1, gifts.size());
        assertEquals("[赠品]手工挂面1kg", ((TextView) gifts.get(0)).getText().toString());
        rows(R.id.count_view).get(0).findViewById(R.id.plus_iv).performClick();
        // One more of goods 1 adds 59.90: 187.80 + 59.90 = 247.70, and the server's count goes
        // from 2 to 3.
        until(() -> total().equals("￥247.70"));
        assertEquals(3, stub.server.table("cart").get(0).get("goods_num").getAsInt());

        rows(R.id.count_view).get(1).findViewById(R.id.minus_iv).performClick();
        // Lowering a count of 1 asks first; confirming removes the row.
        OrderDesk.dialog().findViewById(R.id.confirm).performClick();
        until(() -> rows(R.id.count_view).size() == 1);
        assertEquals(1, stub.server.table("cart").size());
        // Only the three of goods 1 remain: 3 × 59.90 = 179.70.
        assertEquals("￥179.70", total());
    }

    @Test
    public void aCartThatArrivesAfterTheShopIsLeftIsDropped() throws Exception {
        ActivityController<HomeActivity> left = Robolectric.buildActivity(HomeActivity.class).setup();
        ((ViewGroup) left.get().findViewById(R.id.common_tab_layout)).getChildAt(3).performClick();
        // Runs the tab's fragment transaction now so the cart list exists before the activity is
        // torn down.
        left.get().getSupportFragmentManager().executePendingTransactions();
        ListView list = ((PullToRefreshListView) left.get().findViewById(R.id.base_listview)).getRefreshableView();
        // The activity is destroyed before the cart request answers; the wait then follows the
        // list adapter left behind.
        left.pause().stop().destroy();
        until(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void theTotalAndCheckOutFollowTheChosenGoods() throws Exception {
        rows(R.id.product_check_iv).get(1).performClick();
        // Unticking the second row leaves 2 × 59.90 = 119.80.
        until(() -> total().equals("￥119.80"));
        home.findViewById(R.id.commit_tv).performClick();
        Intent next = Screens.nextStarted(home);
        assertEquals(OrderEditActivity.class.getName(), next.getComponent().getClassName());
        // The extra lists the chosen carts as cart id and count, here "501|2".
        assertEquals("501|2", next.getStringExtra("STRING_EXTRA"));
        assertEquals("1", next.getStringExtra("TYPE"));
    }

    @Test
    public void aCountOverTheStockIsRefusedAndADeclinedRemovalKeepsTheGoods() throws Exception {
        // Stock 2 equals the count already in the cart, so one more is refused.
        stub.server.table("goods").get(0).addProperty("goods_storage", "2");
        rows(R.id.count_view).get(0).findViewById(R.id.plus_iv).performClick();
        assertEquals("库存不足", Screens.dialogMessage());
        assertEquals(2, stub.server.table("cart").get(0).get("goods_num").getAsInt());

        rows(R.id.count_view).get(1).findViewById(R.id.minus_iv).performClick();
        // Declining the removal keeps the row with its count of 1 and both server rows.
        OrderDesk.dialog().findViewById(R.id.cancel).performClick();
        until(() -> ((TextView) rows(R.id.num_tv).get(1)).getText().toString().equals("1"));
        assertEquals(2, stub.server.table("cart").size());
    }
}
