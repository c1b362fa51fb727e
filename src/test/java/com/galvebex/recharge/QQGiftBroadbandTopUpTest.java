/*
 * Covers the QQ, gift-card and broadband top-up screens under Robolectric against the stub server,
 * each test logged in as 13800000100. A good purchase ends on the unfinished-payment message with
 * one order in the recharge table. That order is read through order(), which fails unless exactly
 * one order exists. The last test checks that a short QQ number and a broadband order without a
 * unit are refused after the password, leaving the table empty.
 */
package com.galvebex.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galvebex.R;
import com.galvebex.StubServerRule;
import com.galvebex.dialog.HelpPayOrderPasswordDialog;
import com.galvebex.dialog.network_toast.HelpMessagesXyDialog;
import com.galvebex.ui.support_system.payhelp.kuandai.KuanDaiActivity;
import com.galvebex.ui.support_system.payhelp.lipin.LiPinPayActivity;
import com.galvebex.ui.support_system.payhelp.qq.QQPayActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 2: QQ, gift-card and broadband top-ups. */
@RunWith(RobolectricTestRunner.class)
public class QQGiftBroadbandTopUpTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void login() throws Exception {
        stub.loginAs("13800000100");
    }

    private RecyclerView grid(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.help_huafei_rc);
    }

    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The one top-up the server recorded. */
    private JsonObject order() {
        // Fails when zero or several orders were written, so a test cannot pass by reading a stray
        // order.
        assertEquals(1, stub.server.table("recharge").size());
        return stub.server.table("recharge").get(0);
    }

    @Test
    public void aQQTopUpShowsTheAgreementFirstAndIsRecordedUnpaid() throws Exception {
        QQPayActivity activity = Robolectric.buildActivity(QQPayActivity.class).setup().get();
        // The agreement dialog is the first one shown, at start, before any option is tapped.
        Dialog agreement = ShadowDialog.getShownDialogs().get(0);
        assertTrue(agreement instanceof HelpMessagesXyDialog && agreement.isShowing());
        agreement.findViewById(R.id.confirm).performClick();
        assertFalse(agreement.isShowing());

        type(activity, R.id.pay_qq_et, "123456789");
        TopUp.tapOption(grid(activity), 1);
        TopUp.typePassword("123456");
        assertEquals("支付未完成", TopUp.message());
        // Option 1 is named 30Q币 and costs 30.
        assertEquals("123456789", order().get("number").getAsString());
        assertEquals("30Q币", order().get("name").getAsString());
        assertEquals("30", order().get("amount").getAsString());
    }

    @Test
    public void aGiftCardIsBoughtForTheAccountAndRecordedUnpaid() throws Exception {
        LiPinPayActivity activity = Robolectric.buildActivity(LiPinPayActivity.class).setup().get();
        TopUp.tapOption(grid(activity), 0);
        TopUp.typePassword("123456");
        assertEquals("支付未完成", TopUp.message());
        assertEquals("超市购物卡100元", order().get("name").getAsString());
        // The gift-card screen has no number field, so the order number is the logged-in account's
        // mobile.
        assertEquals("13800000100", order().get("number").getAsString());
    }

    @Test
    public void aBroadbandTopUpSendsTheUnitTheLineAndTheJoinedNumber() throws Exception {
        KuanDaiActivity activity = Robolectric.buildActivity(KuanDaiActivity.class).setup().get();
        activity.findViewById(R.id.select_danwei_tv).performClick();
        // Clicking baocun in the unit dialog with nothing changed gives unit 1 in the order.
        ShadowDialog.getLatestDialog().findViewById(R.id.baocun).performClick();
        ((ViewGroup) activity.findViewById(R.id.segment_tab_layout)).getChildAt(1).performClick();
        // The second tab selects the line recorded as 宽带. The area code and the number are joined
        // with no separator: 0571 plus 88886666 gives 057188886666.
        type(activity, R.id.kuandai_et, "0571");
        type(activity, R.id.kuandai2_et, "88886666");
        TopUp.tapOption(grid(activity), 0);
        TopUp.typePassword("123456");
        assertEquals("支付未完成", TopUp.message());
        assertEquals("057188886666", order().get("number").getAsString());
        assertEquals("宽带", order().get("line").getAsString());
        assertEquals("1", order().get("unit").getAsString());
    }

    @Test
    public void aMissingOrWrongNumberIsRefused() throws Exception {
        QQPayActivity qq = Robolectric.buildActivity(QQPayActivity.class).setup().get();
        // With the QQ field empty, the tap brings up no password dialog.
        TopUp.tapOption(grid(qq), 0);
        assertFalse(ShadowDialog.getLatestDialog() instanceof HelpPayOrderPasswordDialog);
        // Two digits get past the screen to the password dialog and are refused by the server
        // afterwards.
        type(qq, R.id.pay_qq_et, "12");
        TopUp.tapOption(grid(qq), 0);
        TopUp.typePassword("123456");
        assertEquals("请输入正确的QQ号码", TopUp.message());

        // Without a payment unit picked, the broadband top-up is refused.
        KuanDaiActivity broadband = Robolectric.buildActivity(KuanDaiActivity.class).setup().get();
        type(broadband, R.id.kuandai_et, "0571");
        type(broadband, R.id.kuandai2_et, "88886666");
        // The unit dialog is never opened, so the order is refused after the password, and the
        // table stays empty across both screens.
        TopUp.tapOption(grid(broadband), 0);
        TopUp.typePassword("123456");
        assertEquals("请选择缴费单位", TopUp.message());
        assertEquals(0, stub.server.table("recharge").size());
    }
}
