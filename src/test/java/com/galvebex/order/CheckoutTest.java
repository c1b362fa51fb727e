/*
 * Drives the order confirmation screen under Robolectric against a stub server, and checks both
 * what the screen shows and what ends up in the server's tables. Each test logs in first. It then
 * seeds the cart or an address through OrderDesk, opens the screen with an item string and a type,
 * and waits for the shop rows. Finally it taps commit and reads the pay screen's intent and the
 * orders table. The cart test also opens the order list to find the new orders, and the
 * buy-at-once test goes through the address picker and back by activity result.
 */
package com.galvebex.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.galvebex.R;
import com.galvebex.Screens;
import com.galvebex.StubServerRule;
import com.galvebex.module.cart.BuyCommit;
import com.galvebex.ui.address.AddressActivity;
import com.galvebex.ui.order.OrderEditActivity;
import com.galvebex.ui.order.OrderListActivity;
import com.galvebex.ui.order.OrderPayActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.galvebex.order.OrderDesk.text;
import static com.galvebex.Screens.until;
import static com.galvebex.order.OrderDesk.views;
import static com.galvebex.order.OrderDesk.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a fresh stub server from the rule, so counts such as the one seeded order hold
 * per test.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void logIn() throws Exception {
        // Every test here runs as this account; OrderDesk.cart writes rows for the member it
        // names, so the cart rows only belong to the buyer while this login is kept.
        stub.loginAs("13800000100");
    }

    /** The order screen as the cart (TYPE 1) or a goods page's 立即购买 (TYPE 0) opens it. */
    private OrderEditActivity open(String items, String type) throws Exception {
        // The item string pairs an id with a count as "id|num,...". It is read as cart ids when
        // TYPE is "1" and as goods ids when TYPE is "0".
        Intent intent = new Intent().putExtra("STRING_EXTRA", items).putExtra("TYPE", type);
        OrderEditActivity edit = Robolectric.buildActivity(OrderEditActivity.class, intent).setup().get();
        // The shop rows are filled in only after the server answers, so every check of them has to
        // wait for the first child.
        until(() -> ((LinearLayout) edit.findViewById(R.id.order_info_ll)).getChildCount() > 0);
        return edit;
    }

    @Test
    public void theChosenCartGoodsBecomeAnOrderInTheListAndLeaveTheCart() throws Exception {
        // The address has to exist before the screen opens, because the receiver fields are filled
        // while the screen loads.
        OrderDesk.address();
        OrderDesk.cart(stub.server, "501", "1", 2);   // 119.80 at 星河生活馆: free delivery, 满50减5
        OrderDesk.cart(stub.server, "502", "4", 1);   // 68.00 at 田园优选: delivery 8.00, no coupon
        // The two cart rows seeded above are chosen with their counts of 2 and 1.
        OrderEditActivity edit = open("501|2,502|1", "1");
        assertEquals("张三", text(edit, R.id.receiver_name_tv));
        View stores = edit.findViewById(R.id.order_info_ll);
        // Each shop has its own coupon text, so both the discount and the no-discount text must
        // appear somewhere under the shop rows.
        assertTrue(withText(stores, R.id.cart_coupon_tv, "优惠¥5.00") != null);
        assertTrue(withText(stores, R.id.cart_coupon_tv, "无优惠") != null);
        assertTrue(withText(stores, R.id.cart_shop_gift_tv, "[赠品]手工挂面1kg") != null);
        // The delivery text uses a single decimal while the freight line below uses two; both are
        // matched exactly.
        assertTrue(withText(stores, R.id.m_delivery_tv, "快递¥8.0") != null);
        assertEquals("运费：￥8.00", text(edit, R.id.storefreight_tv));
        // The total leaves delivery out: 119.80 + 68.00 - 5.00 coupon = 182.80. The 8.00 freight
        // is only shown on its own line above.
        assertEquals("￥182.80", text(edit, R.id.cartall_price_tv));

        edit.findViewById(R.id.commit_tv).performClick();
        // The pay screen gets the placed orders as a BuyCommit under OBJECT_EXTRA, and its pay_sn
        // ties them together.
        Intent pay = Screens.nextStarted(edit);
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        String paySn = ((BuyCommit) pay.getSerializableExtra("OBJECT_EXTRA")).pay_sn;
        List<JsonObject> orders = stub.server.table("orders");
        assertEquals(3, orders.size());   // the seeded sent order, then the two placed
        // Index 1 is the first order placed. It carries the pay_sn the pay screen was given, so a
        // single payment covers both shops.
        assertEquals(paySn, orders.get(1).get("pay_sn").getAsString());
        // Each shop becomes its own order: 119.80 - 5.00 = 114.80 for the first, and 68.00 + 8.00
        // delivery = 76.00 for the second.
        assertEquals("114.80", orders.get(1).get("order_amount").getAsString());
        assertEquals("76.00", orders.get(2).get("order_amount").getAsString());
        // Both chosen cart rows are removed once the orders are placed.
        assertTrue(stub.server.table("cart").isEmpty());

        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class,
                new Intent().putExtra("TYPE", 1)).setup().get();
        // List TYPE 1 shows the two new orders and not the seeded sent one, so exactly two state
        // labels are expected.
        until(() -> views(list.findViewById(R.id.base_listview), R.id.state_type).size() == 2);
        assertTrue(withText(list.findViewById(R.id.base_listview), R.id.merchant_name_tv, "田园优选") != null);
    }

    @Test
    public void buyingAtOnceNeedsAnAddressAndTakesThePickedOne() throws Exception {
        // No address was added in this test, so the screen shows its empty-address layout.
        OrderEditActivity edit = open("1|1", "0");
        assertEquals(View.VISIBLE, edit.findViewById(R.id.address_empty_lt).getVisibility());
        edit.findViewById(R.id.commit_tv).performClick();
        assertEquals("收货地址不能为空", Screens.toast());
        // The refused commit must not reach the server at all.
        assertEquals(1, stub.server.table("orders").size());   // the seeded one only

        OrderDesk.address();
        // Tapping the empty-address area opens the address list for a result; the started intent
        // is kept so the result can be sent back against it.
        edit.findViewById(R.id.address_empty_lt).performClick();
        Intent toList = shadowOf(edit).getNextStartedActivity();
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class, toList).setup().get();
        until(() -> withText(list.findViewById(R.id.base_listview), R.id.name_tv, "张三") != null);
        OrderDesk.rowOf(withText(list.findViewById(R.id.base_listview), R.id.name_tv, "张三")).performClick();
        // Robolectric does not hand results between activities, so the list's result intent is
        // delivered to the order screen by hand.
        shadowOf(edit).receiveResult(toList, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        // The mobile number comes from the picked address and fills the receiver line.
        assertEquals("13800000100", text(edit, R.id.receiver_mobile_tv));

        edit.findViewById(R.id.commit_tv).performClick();
        assertEquals(OrderPayActivity.class.getName(), Screens.nextStarted(edit).getComponent().getClassName());
        JsonObject order = OrderDesk.placed(stub.server);
        assertEquals("62.90", order.get("order_amount").getAsString());   // 59.90 + 8.00 delivery - 5.00 coupon
        assertEquals("张三", order.get("reciver_name").getAsString());
    }

    @Test
    public void goodsBeyondTheStockAreRefusedByTheServer() throws Exception {
        // The third goods row's stock is set to 1, while the order below asks for 2 of goods 3.
        stub.server.table("goods").get(2).addProperty("goods_storage", "1");
        Intent intent = new Intent().putExtra("STRING_EXTRA", "3|2").putExtra("TYPE", "0");
        Robolectric.buildActivity(OrderEditActivity.class, intent).setup();
        // The refusal is read right after setup, with no wait in between.
        assertEquals("库存不足", Screens.dialogMessage());
    }
}
