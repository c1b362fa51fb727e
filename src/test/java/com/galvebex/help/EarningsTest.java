package com.galvebex.help;

import android.content.Intent;
import android.widget.EditText;

import com.galvebex.R;
import com.galvebex.Screens;
import com.galvebex.ui.support_system.help_center.HelpOrderDetailsActivity;
import com.galvebex.ui.support_system.help_center.JiFenDuiHuanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EarningsTest extends HelpTestBase {

    private JiFenDuiHuanActivity exchange;

    @Before
    public void open() throws Exception {
        enter("13800000100");
        exchange = Robolectric.buildActivity(JiFenDuiHuanActivity.class,
                new Intent().putExtra("STRING_EXTRA", 1)).setup().get();
    }

    /** Types the amount, taps exchange and enters the pay password in the dialog. */
    private void exchange(String amount, String password) {
        ((EditText) exchange.findViewById(R.id.login_account_et)).setText(amount);
        exchange.findViewById(R.id.login_btn).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_et)).setText(password);
    }

    @Test
    public void commissionIsExchangedForPointsAndTheOrderOpens() throws Exception {
        exchange("50", "123456");
        Intent next = Screens.nextStarted(exchange);
        assertEquals(HelpOrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(70.5, help("13800000100").get("commission_points").getAsDouble(), 0.001);
        assertEquals(550.0, help("13800000100").get("available_points").getAsDouble(), 0.001);
        final HelpOrderDetailsActivity details = Robolectric.buildActivity(HelpOrderDetailsActivity.class, next).setup().get();
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(details, R.id.order_states_tv).equals("交易成功");
            }
        }));
        assertEquals("积分订单", text(details, R.id.order_leix_tv));
    }

    @Test
    public void anAmountOverTheBalanceOrAWrongPasswordIsRefused() throws Exception {
        ((EditText) exchange.findViewById(R.id.login_account_et)).setText("999");
        assertEquals("120.5", text(exchange, R.id.login_account_et));
        help("13800000100").addProperty("commission_points", 10.0);
        exchange("50", "123456");
        assertEquals("余额不足", message());
        exchange("5", "654321");
        assertEquals("支付密码错误", message());
        assertEquals(10.0, help("13800000100").get("commission_points").getAsDouble(), 0.001);
    }
}
