/*
 * Robolectric tests of paying for a recharge and for membership upgrades. Each payment ends with
 * the unpaid dialog, an order in state 0 and an unchanged user level. The recharge screen takes an
 * amount and a payment option and is committed directly. The upgrade screens open a payment
 * PopupWindow, which assertUnpaidUpgrade waits for and taps. Each test then reads the newest order
 * back with getOrderList and compares its fee with the price the screen showed.
 */
package com.galvebex.help;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.EditText;

import com.galvebex.R;
import com.galvebex.ui.support_system.PayVip2Activity;
import com.galvebex.ui.support_system.PayVipActivity;
import com.galvebex.ui.support_system.help_center.HelpPayActivity;
import com.galvebex.module.help_me.order.HelpOrder;
import com.galvebex.network.NetworkRequest;
import com.galvebex.utils.AccountManagerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends HelpTestBase {

    @Test
    public void aRechargeMakesAnOrderThatThePaymentStandInLeavesUnpaid() throws Exception {
        enter("13800000100");
        final HelpPayActivity pay = Robolectric.buildActivity(HelpPayActivity.class).setup().get();
        // The payment options load asynchronously, so the commit is only tried once the alipay2
        // option is visible.
        assertTrue(until(() -> pay.findViewById(R.id.alipay2_tv).getVisibility() == View.VISIBLE));
        ((EditText) pay.findViewById(R.id.pay_num_et)).setText("50");
        pay.findViewById(R.id.pay_commit_tv).performClick();
        // Committing an amount before choosing a payment option is stopped with a dialog.
        assertEquals("请选择支付方式", message());

        pay.findViewById(R.id.alipay2_tv).performClick();
        pay.findViewById(R.id.pay_commit_tv).performClick();
        assertEquals("支付未完成", message());
        HelpOrder order = NetworkRequest.getInstance()
                .getOrderList(AccountManagerUtils.getInstance().getUserkey(), "0", "5").execute().body().getList().get(0);
        // The fee comes back with two decimals: 50 typed becomes "50.00". State 0 and user_level 1
        // show that nothing was credited.
        assertEquals("50.00", order.order_fee);
        assertEquals(0, order.state);
        assertEquals(1, help("13800000100").get("user_level").getAsInt());
    }

    @Test
    public void anUpgradeMakesAnOrderThatStaysUnpaidAndTheLevelStays() throws Exception {
        enter("13800000100");
        final PayVip2Activity vip = Robolectric.buildActivity(PayVip2Activity.class).setup().get();
        final ViewGroup offers = vip.findViewById(R.id.context_ll);
        // Three offer rows are inflated into context_ll once the level data arrives.
        assertTrue(until(() -> offers.getChildCount() == 3));
        View second = offers.getChildAt(1);
        // The row at index 1 is the upgrade target and reads "立即升级". The row at index 0 carries
        // the other button label, "立即续费".
        assertEquals("二星会员", ((TextView) second.findViewById(R.id.vip_shiye_tv)).getText().toString());
        Button upgrade = second.findViewById(R.id.up_vip_shiye);
        assertEquals("立即升级", upgrade.getText().toString());
        assertEquals("立即续费", ((Button) offers.getChildAt(0).findViewById(R.id.up_vip_shiye)).getText().toString());

        upgrade.performClick();
        assertUnpaidUpgrade("200.00");
    }

    @Test
    public void anUpgradeFromTheMembershipScreenStaysUnpaidAndTheLevelStays() throws Exception {
        enter("13800000100");
        PayVipActivity vip = Robolectric.buildActivity(PayVipActivity.class).setup().get();
        // For a level-1 member, the first tier shown is priced ￥200 and the next ￥500.
        assertEquals("二星会员", text(vip, R.id.vip_mengxue_tv));
        assertEquals("￥200", text(vip, R.id.vip_mengxue_price_tv));
        assertEquals("￥500", text(vip, R.id.vip_shiye_price_tv));
        vip.findViewById(R.id.up_vip_mengxiang).performClick();
        assertUnpaidUpgrade("200.00");
    }

    @Test
    public void aTwoStarMembersUpgradeToThreeStarsIsPricedAsShownAndStaysUnpaid() throws Exception {
        // Set before enter, so the cached help user and the screen both see level 2.
        help("13800000100").addProperty("user_level", 2);
        enter("13800000100");
        PayVipActivity vip = Robolectric.buildActivity(PayVipActivity.class).setup().get();
        // At level 2 the same tier is shown at ￥300 instead of ￥500, and the order must carry that
        // price.
        assertEquals("￥300", text(vip, R.id.vip_shiye_price_tv));
        vip.findViewById(R.id.up_vip_shiye).performClick();
        assertUnpaidUpgrade("300.00");
    }

    /** Picks Alipay in the payment sheet; the screen says unpaid, the order stays unpaid, the level stays. */
    private void assertUnpaidUpgrade(String fee) throws Exception {
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The shadow application reports the most recently shown PopupWindow, or null
                // before any is shown. The wait ends once the sheet's alipay2 option is visible.
                PopupWindow payment = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return payment != null && payment.getContentView().findViewById(R.id.payment_alipay2_tv).getVisibility() == View.VISIBLE;
            }
        }));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.payment_alipay2_tv).performClick();
        assertEquals("支付未完成", message());
        // The order is read back through the same request path the screens use. Its first entry is
        // taken as the upgrade order.
        HelpOrder order = NetworkRequest.getInstance()
                .getOrderList(AccountManagerUtils.getInstance().getUserkey(), "0", "2").execute().body().getList().get(0);
        assertEquals(fee, order.order_fee);
        assertEquals(0, order.state);
        // The cached help user is the one fetched at enter, so an equal server level means the
        // upgrade did not change it.
        assertEquals(AccountManagerUtils.getInstance().getHelpUser().user_level, help("13800000100").get("user_level").getAsInt());
    }
}
