/*
 * Checks the cashier screen and the two ways into setting a pay password, all against the stub
 * server. cashier() logs in with a mobile number, places an order of goods 1, and opens the
 * cashier with a BuyCommit that carries only the pay_sn. The balance tap is what matters here.
 * With a pay password it asks for the password and then opens the sheet for the rest, which
 * restToPay() finds among the window roots. Without one it offers a confirm that leads to the
 * SMS-code screen. The order's server state stays 10, unpaid, in every case checked.
 */
package com.galvebex.order;

import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import com.galvebex.R;
import com.galvebex.Screens;
import com.galvebex.StubServerRule;
import com.galvebex.module.cart.BuyCommit;
import com.galvebex.ui.order.OrderDetailsActivity;
import com.galvebex.ui.order.OrderListActivity;
import com.galvebex.ui.order.OrderPayActivity;
import com.galvebex.ui.PayPassWordActivity;
import com.galvebex.ui.TelCodeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.galvebex.order.OrderDesk.text;
import static com.galvebex.order.OrderDesk.views;
import static com.galvebex.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test chooses its account: 13800000100 has a pay password here and 13800000103 has none.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * A fresh stub server per test; its orders table ends with the order each test places.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /** The cashier for a new order of 有机大米 x1 (67.90) by the account. */
    private OrderPayActivity cashier(String mobile) throws Exception {
        // Logging in first matters, because OrderDesk.order places the order with the logged-in
        // key.
        stub.loginAs(mobile);
        BuyCommit buyCommit = new BuyCommit();
        // Only pay_sn is set, so the cashier has to load the amount and balance from the server.
        buyCommit.pay_sn = OrderDesk.order("1|1");
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class,
                new Intent().putExtra("OBJECT_EXTRA", buyCommit)).setup().get();
        // The balance option shows once the cashier has loaded.
        until(() -> pay.findViewById(R.id.shangcheng_ll).getVisibility() == View.VISIBLE);
        return pay;
    }

    /** The amount the payment sheet for the rest (a popup window) shows, or null. */
    private static String restToPay() {
        // The sheet is a popup window, so it is a separate window root and not under the
        // activity's views.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            // isShown skips roots that are hidden or not attached, so an earlier sheet is not
            // read.
            if (root.findViewById(R.id.amount_tv) != null && root.isShown()) {
                return text(root, R.id.amount_tv);
            }
        }
        return null;
    }

    /**
     * State of the last order, the one the test placed.
     */
    private String state() {
        return OrderDesk.placed(stub.server).get("state").getAsString();
    }

    @Test
    public void weChatAndAllinpayReachTheirStandInsAndTheOrderStaysUnpaid() throws Exception {
        OrderPayActivity pay = cashier("13800000100");
        // The pay button carries the order amount, 67.90.
        assertEquals("67.90", text(pay, R.id.pay_commit_tv));
        pay.findViewById(R.id.wchat_tv).performClick();
        assertEquals("未安装微信或微信版本过低", Screens.dialogMessage());
        // Each result dialog is closed before the next button is tapped, so the next message read
        // is the new one.
        OrderDesk.dialog().dismiss();
        pay.findViewById(R.id.union_tv).performClick();
        assertEquals("支付取消", Screens.dialogMessage());
        OrderDesk.dialog().dismiss();
        pay.findViewById(R.id.alipay_tv).performClick();
        assertEquals("支付未完成", Screens.dialogMessage());
        // None of the three external ways pays the order, so it stays at state 10.
        assertEquals("10", state());
    }

    @Test
    public void thePayPasswordIsCheckedAndPointsLeaveTheWholeAmountToPay() throws Exception {
        OrderPayActivity pay = cashier("13800000100");
        pay.findViewById(R.id.shangcheng_ll).performClick();
        ((EditText) OrderDesk.dialog().findViewById(R.id.input_et)).setText("111111");
        assertEquals("支付密码错误", Screens.dialogMessage());
        // The dialog is closed so that the next tap opens a fresh password dialog.
        OrderDesk.dialog().dismiss();

        pay.findViewById(R.id.shangcheng_ll).performClick();
        ((EditText) OrderDesk.dialog().findViewById(R.id.input_et)).setText("123456");
        until(() -> restToPay() != null);
        // The points pay nothing toward this order, so the sheet for the rest shows the whole
        // 67.90 and the order stays unpaid.
        assertEquals("￥67.90", restToPay());
        assertEquals("10", state());
    }

    @Test
    public void anAccountWithoutAPayPasswordIsSentToSetOne() throws Exception {
        OrderPayActivity pay = cashier("13800000103");
        pay.findViewById(R.id.shangcheng_ll).performClick();
        // With no pay password, the balance tap opens a confirm dialog instead of the password
        // input.
        OrderDesk.dialog().findViewById(R.id.confirm).performClick();
        Intent next = Screens.nextStarted(pay);
        assertEquals(TelCodeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void payingFromMyOrdersWithoutAPayPasswordLeadsToSettingThePayPassword() throws Exception {
        stub.loginAs("13800000103");
        OrderDesk.order("1|1");
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, new Intent().putExtra("TYPE", 0)).setup().get();
        View rows = list.findViewById(R.id.base_listview);
        until(() -> !views(rows, R.id.pay_tv).isEmpty());
        views(rows, R.id.pay_tv).get(0).performClick();
        // The pay button in the list opens the payment sheet as a popup window.
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The balance option shows only after the sheet has loaded the account.
        until(() -> sheet.findViewById(R.id.payment_yue_tv).getVisibility() == View.VISIBLE);
        sheet.findViewById(R.id.payment_yue_tv).performClick();
        OrderDesk.dialog().findViewById(R.id.confirm).performClick();
        TelCodeActivity code = Robolectric.buildActivity(TelCodeActivity.class, Screens.nextStarted(list)).setup().get();
        code.findViewById(R.id.regist_time_code).performClick();
        // The code is sent asynchronously, so the test waits until the server has recorded one for
        // the number and then types it in.
        until(() -> stub.server.smsCode("13800000103") != null);
        ((EditText) code.findViewById(R.id.regist_code_et)).setText(stub.server.smsCode("13800000103"));
        code.findViewById(R.id.login_next_).performClick();
        // A correct code leads on to setting the pay password.
        assertEquals(PayPassWordActivity.class.getName(), Screens.nextStarted(code).getComponent().getClassName());
    }

    @Test
    public void payingFromAnOrdersDetailsWithoutAPayPasswordAsksForTheCodeOfThePayPassword() throws Exception {
        stub.loginAs("13800000103");
        OrderDesk.order("1|1");
        String orderId = OrderDesk.placed(stub.server).get("order_id").getAsString();
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent().putExtra("STRING_EXTRA", orderId)).setup().get();
        // The pay button appears only after the unpaid order's details load.
        until(() -> details.findViewById(R.id.pay_tv).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.pay_tv).performClick();
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        until(() -> sheet.findViewById(R.id.payment_yue_tv).getVisibility() == View.VISIBLE);
        sheet.findViewById(R.id.payment_yue_tv).performClick();
        OrderDesk.dialog().findViewById(R.id.confirm).performClick();
        assertEquals("STRING_EXTRA", Screens.nextStarted(details).getStringExtra("STRING_EXTRA"));
    }
}
