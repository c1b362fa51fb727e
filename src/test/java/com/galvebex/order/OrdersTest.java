/*
 * Checks the order list by state, the details screen, cancelling, confirming receipt and the
 * delivery screens against the stub server. Setup places one order of goods 1 and keeps its id.
 * The send() helper then rewrites that order's server row as sent, with a courier name, a tracking
 * number and two delivery steps. Screens are built directly with Robolectric and read after
 * polling until the awaited text appears. The order states used are 0 cancelled, 20 paid and not
 * sent, 30 sent and 40 finished.
 */
package com.galvebex.order;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.galvebex.R;
import com.galvebex.Screens;
import com.galvebex.StubServerRule;
import com.galvebex.ui.HomeMessageDetailsActivity;
import com.galvebex.ui.me.Logistics2Activity;
import com.galvebex.ui.me.LogisticsActivity;
import com.galvebex.ui.order.OrderDetailsActivity;
import com.galvebex.ui.order.OrderListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.galvebex.order.OrderDesk.text;
import static com.galvebex.Screens.until;
import static com.galvebex.order.OrderDesk.views;
import static com.galvebex.order.OrderDesk.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** My orders by state, an order's details, cancelling, receiving and its delivery. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * A fresh stub server per test, holding its seeded data, including one sent order and its
     * message.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Id of the order placed in setup, passed to each screen under STRING_EXTRA.
     */
    private String orderId;

    @Before
    public void anOrder() throws Exception {
        stub.loginAs("13800000100");
        OrderDesk.order("1|1");
        // The order just placed is the last row of the orders table.
        orderId = OrderDesk.placed(stub.server).get("order_id").getAsString();
    }

    private OrderListActivity list(int type) throws Exception {
        // TYPE picks which list the screen opens on.
        return Robolectric.buildActivity(OrderListActivity.class, new Intent().putExtra("TYPE", type)).setup().get();
    }

    private OrderDetailsActivity details() throws Exception {
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent().putExtra("STRING_EXTRA", orderId)).setup().get();
        // The state label stays empty until the details load.
        until(() -> !text(details, R.id.order_state_tv).isEmpty());
        return details;
    }

    /** Marks the order sent, as the shop's side of the server does. */
    private void send() {
        // State 30 is sent. The rows below are what the delivery screen reads: the courier name,
        // the tracking number, and one step per line of progress.
        JsonObject order = OrderDesk.lastOrder(stub.server, "30");
        order.addProperty("express_name", "顺丰速运");
        order.addProperty("shipping_code", "SF1234567890");
        JsonArray steps = new JsonArray();
        steps.add("2024-06-02 09:00 已签收");
        steps.add("2024-06-01 18:00 已发货");
        // Two steps here give two rows under progress_lt on the delivery screen.
        order.add("deliver_info", steps);
    }

    @Test
    public void anUnpaidOrderIsCancelledFromTheListAndShowsAsCancelled() throws Exception {
        OrderListActivity list = list(0);
        View rows = list.findViewById(R.id.base_listview);
        // The order placed in setup is unpaid, so it shows with the to-pay label.
        until(() -> withText(rows, R.id.state_type, "待付款") != null);
        views(rows, R.id.cancel_tv).get(0).performClick();
        // Cancelling asks for confirmation in a dialog first.
        OrderDesk.dialog().findViewById(R.id.confirm).performClick();
        until(() -> withText(rows, R.id.state_type, "已取消") != null);
        // Cancelling sets the server state to "0".
        assertEquals("0", OrderDesk.placed(stub.server).get("state").getAsString());

        OrderDetailsActivity details = details();
        assertEquals("已取消", text(details, R.id.order_state_tv));
        // A cancelled order can no longer be paid from its details.
        assertEquals(View.GONE, details.findViewById(R.id.pay_tv).getVisibility());
    }

    @Test
    public void theListShowsTheOrdersOfTheChosenState() throws Exception {
        // A second order, for goods 4, is moved to state 20, paid but not sent. The lists now hold
        // one unpaid order and one paid one.
        OrderDesk.order("4|2");
        OrderDesk.lastOrder(stub.server, "20");
        OrderListActivity list = list(1);
        View rows = list.findViewById(R.id.base_listview);
        until(() -> withText(rows, R.id.state_type, "待付款") != null);
        // The paid order and the seeded sent one are left out, so only the unpaid row shows.
        assertEquals(1, views(rows, R.id.state_type).size());
        ((ViewGroup) list.findViewById(R.id.segment_tab_layout)).getChildAt(2).performClick();
        until(() -> withText(rows, R.id.state_type, "待发货") != null);
        assertEquals(1, views(rows, R.id.state_type).size());
        // That row is the goods-4 order's shop.
        assertNotNull(withText(rows, R.id.merchant_name_tv, "田园优选"));
    }

    @Test
    public void aSentOrderShowsItsDeliveryAndIsReceived() throws Exception {
        send();
        OrderDetailsActivity details = details();
        assertEquals("待收货", text(details, R.id.order_state_tv));
        // The details show the gift line of goods 1 under the shop rows.
        assertNotNull(withText(details.findViewById(R.id.order_info_ll), R.id.cart_shop_gift_tv, "[赠品]手工挂面1kg"));
        // The delivery screen gets its intent from the details' delivery button and is built from
        // it.
        details.findViewById(R.id.logistics_tv).performClick();
        Intent toDelivery = shadowOf(details).getNextStartedActivity();
        LogisticsActivity delivery = Robolectric.buildActivity(LogisticsActivity.class, toDelivery).setup().get();
        // The tracking number shows once the delivery info has loaded.
        until(() -> text(delivery, R.id.no_tv).equals("SF1234567890"));
        assertEquals("顺丰速运", text(delivery, R.id.name_tv));
        assertEquals(2, ((ViewGroup) delivery.findViewById(R.id.progress_lt)).getChildCount());

        // Confirming receipt also asks for confirmation in a dialog.
        details.findViewById(R.id.affirm_tv).performClick();
        OrderDesk.dialog().findViewById(R.id.confirm).performClick();
        until(() -> text(details, R.id.order_state_tv).equals("交易完成"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.evaluation_tv).getVisibility());
        // Receiving moves the server state from 30 to 40, which makes the evaluate button visible.
        assertEquals("40", OrderDesk.placed(stub.server).get("state").getAsString());
    }

    @Test
    public void theSendingsMessageOpensTheDeliveryAndAnUnsentOrderHasNone() throws Exception {
        LogisticsActivity unsent = Robolectric.buildActivity(LogisticsActivity.class,
                new Intent().putExtra("STRING_EXTRA", orderId)).setup().get();
        // The order from setup was never sent, so the delivery screen refuses it with a dialog as
        // it opens.
        assertEquals("订单尚未发货", Screens.dialogMessage());

        // the seeded "订单已发货" message names the seeded sent order
        HomeMessageDetailsActivity message = Robolectric.buildActivity(HomeMessageDetailsActivity.class,
                new Intent().putExtra("STRING_EXTRA", "1")).setup().get();
        // The order link on the message is shown only after the message loads.
        until(() -> message.findViewById(R.id.order_ll_3).getVisibility() == View.VISIBLE);
        message.findViewById(R.id.order_ll_3).performClick();
        Logistics2Activity delivery = Robolectric.buildActivity(Logistics2Activity.class,
                shadowOf(message).getNextStartedActivity()).setup().get();
        until(() -> text(delivery, R.id.name_tv).equals("顺丰速运"));
        // The seeded order's own tracking number and two steps, with no send() in this test.
        assertEquals("SF1000000001", text(delivery, R.id.no_tv));
        assertEquals(2, ((ViewGroup) delivery.findViewById(R.id.progress_lt)).getChildCount());
    }
}
