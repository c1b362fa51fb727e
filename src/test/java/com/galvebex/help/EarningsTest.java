/*
 * Exercises the points screens for one entered account: commission into points, points into shop
 * balance, and paying a store in points. Each goes through an amount field, a button and a
 * pay-password dialog. Success is read from the next started activity, HelpOrderDetailsActivity,
 * and from the JsonObject that help returns. Refusals are read from the message helper's text.
 * Amounts trace from starting balances of 120.5 commission and 500 points, the values the fields
 * cap an oversized entry to.
 */
package com.galvebex.help;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.Screens;
import com.galvebex.module.discovery.DiscoveryShop;
import com.galvebex.ui.shops.ShopsDetails2Activity;
import com.galvebex.ui.support_system.help_center.HelpOrderDetailsActivity;
import com.galvebex.ui.support_system.help_center.JiFenDuiHuanActivity;
import com.galvebex.ui.support_system.help_center.JiFenDuiHuanSCActivity;
import com.galvebex.ui.support_system.help_center.JiFenzhifuActivity;
import com.galvebex.ui.support_system.help_center.MeXiaoFeiMingXiActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EarningsTest extends HelpTestBase {

    /**
     * The commission exchange screen that each test starts with, built in open() after the account
     * is entered.
     */
    private JiFenDuiHuanActivity exchange;

    @Before
    public void open() throws Exception {
        enter("13800000100");
        exchange = Robolectric.buildActivity(JiFenDuiHuanActivity.class,
                new Intent().putExtra("STRING_EXTRA", 1)).setup().get();
    }

    /** Types the amount, taps the screen's button and enters the pay password in the dialog. */
    private static void exchange(Activity screen, String amount, String password) {
        ((EditText) screen.findViewById(R.id.login_account_et)).setText(amount);
        // The click opens the password dialog, so the latest dialog is read only after it; no tap
        // follows the password, so typing it is what submits.
        screen.findViewById(R.id.login_btn).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_et)).setText(password);
    }

    private static void assertOrderOpens(Activity screen) throws Exception {
        // The order details screen is the next activity started after a successful exchange or
        // payment.
        Intent next = Screens.nextStarted(screen);
        assertEquals(HelpOrderDetailsActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The points payment screen as a store's details open it. */
    private static JiFenzhifuActivity payStore() throws Exception {
        // Only member_id and store_name are set on the shop handed to the store details screen.
        DiscoveryShop shop = new DiscoveryShop();
        shop.member_id = "2001";
        shop.store_name = "星河生活馆";
        ShopsDetails2Activity details = Robolectric.buildActivity(ShopsDetails2Activity.class,
                new Intent().putExtra("OBJECT_EXTRA", shop)).setup().get();
        // The store details button starts the points payment screen, which is then built from that
        // Intent.
        details.findViewById(R.id.commit_applyshop_tv).performClick();
        return Robolectric.buildActivity(JiFenzhifuActivity.class, Screens.nextStarted(details)).setup().get();
    }

    @Test
    public void commissionIsExchangedForPointsAndTheOrderOpens() throws Exception {
        exchange(exchange, "50", "123456");
        Intent next = Screens.nextStarted(exchange);
        assertEquals(HelpOrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        // 120.5 commission less the 50 exchanged leaves 70.5, and 500 points plus 50 gives 550.
        assertEquals(70.5, help("13800000100").get("commission_points").getAsDouble(), 0.001);
        assertEquals(550.0, help("13800000100").get("available_points").getAsDouble(), 0.001);
        final HelpOrderDetailsActivity details = Robolectric.buildActivity(HelpOrderDetailsActivity.class, next).setup().get();
        // The details screen loads its state after setup, so the test waits for the completed
        // status before reading the order type.
        assertTrue(until(() -> text(details, R.id.order_states_tv).equals("交易成功")));
        assertEquals("积分订单", text(details, R.id.order_leix_tv));
    }

    @Test
    public void pointsAreExchangedForShopBalanceAndPaidToAStore() throws Exception {
        JiFenDuiHuanSCActivity balance = Robolectric.buildActivity(JiFenDuiHuanSCActivity.class).setup().get();
        exchange(balance, "100", "123456");
        // After the exchange, the screen shows the amount with two decimals in login_password_et.
        assertEquals("100.00", text(balance, R.id.login_password_et));
        assertOrderOpens(balance);
        // The 100 points become 100.0 of available_predeposit.
        assertEquals(100.0, help("13800000100").get("available_predeposit").getAsDouble(), 0.001);

        JiFenzhifuActivity pay = payStore();
        exchange(pay, "50", "123456");
        assertOrderOpens(pay);
        // 500 points less 100 for balance and 50 paid to the store leaves 350.
        assertEquals(350.0, help("13800000100").get("available_points").getAsDouble(), 0.001);
    }

    @Test
    public void thePointsDetailsListAGainWithPlusAndASpendWithMinus() throws Exception {
        exchange(exchange, "50", "123456");
        assertOrderOpens(exchange);
        JiFenDuiHuanSCActivity balance = Robolectric.buildActivity(JiFenDuiHuanSCActivity.class).setup().get();
        exchange(balance, "100", "123456");
        assertOrderOpens(balance);
        final GridView grid = Robolectric.buildActivity(MeXiaoFeiMingXiActivity.class).setup().get().findViewById(R.id.jifen_mingxi_);
        // Seven cells are expected once both changes are listed.
        assertTrue(until(() -> HelpOrderTest.cells(grid).size() == 7));
        // Entry cells show the balance after the change, signed: 550 less 100 gives the minus 450
        // row, while that row's points view holds the change itself.
        assertEquals("张三[2] -450.00", HelpOrderTest.cells(grid).get(1));
        assertEquals("-100.00", points(grid.getAdapter().getView(1, null, grid)));
        // The earlier exchange shows as plus 550, with 50.00 as its change.
        assertEquals("张三[2] +550.00", HelpOrderTest.cells(grid).get(2));
        assertEquals("50.00", points(grid.getAdapter().getView(2, null, grid)));
    }

    private static String points(View row) {
        return ((TextView) row.findViewById(R.id.points_tv)).getText().toString();
    }

    @Test
    public void anAmountOverTheBalanceOrAWrongPasswordIsRefused() throws Exception {
        ((EditText) exchange.findViewById(R.id.login_account_et)).setText("999");
        // Typing 999 is capped to the 120.5 commission the screen holds.
        assertEquals("120.5", text(exchange, R.id.login_account_et));
        // The record's commission drops to 10 after the screen loaded, so 50 passes the field's
        // cap but is refused by the reply.
        help("13800000100").addProperty("commission_points", 10.0);
        exchange(exchange, "50", "123456");
        // message() gives the text of the shown message dialog, here the insufficient-balance one.
        assertEquals("余额不足", message());
        // 5 is within the 10 left, so this refusal comes from the wrong password alone.
        exchange(exchange, "5", "654321");
        assertEquals("支付密码错误", message());
        // Neither refusal changes the record.
        assertEquals(10.0, help("13800000100").get("commission_points").getAsDouble(), 0.001);
    }

    @Test
    public void pointsOverTheBalanceAreRefusedForShopBalanceAndStores() throws Exception {
        JiFenDuiHuanSCActivity balance = Robolectric.buildActivity(JiFenDuiHuanSCActivity.class).setup().get();
        ((EditText) balance.findViewById(R.id.login_account_et)).setText(".");
        // A lone dot is no amount, so the button is disabled.
        assertFalse(balance.findViewById(R.id.login_btn).isEnabled());
        ((EditText) balance.findViewById(R.id.login_account_et)).setText("999");
        // 999 is capped to the 500 points available when the screen loaded.
        assertEquals("500.0", text(balance, R.id.login_account_et));
        // Points drop to 10 after the screen loaded, so 50 reaches the reply and is refused.
        help("13800000100").addProperty("available_points", 10.0);
        exchange(balance, "50", "123456");
        assertEquals("余额不足", message());
        // Paying a store 11 points, one more than the 10 left, is refused as well.
        exchange(payStore(), "11", "123456");
        assertEquals("余额不足", message());
        assertEquals(10.0, help("13800000100").get("available_points").getAsDouble(), 0.001);
    }
}
