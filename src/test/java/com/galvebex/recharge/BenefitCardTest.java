/*
 * Drives the benefit-card screens under Robolectric against the stub server. Each test checks what
 * the screens show and the rows the stub keeps in its recharge_benefitcards and recharge tables.
 * Every test starts logged in as 13800000100 and holds the card table as a list that it reads
 * again after the screens act, so indexes 0 to 3 are the four seeded cards in seed order. Screens
 * are built with setup() and driven by typed text and clicks. Server replies are awaited by idling
 * the main looper through the TopUp helpers before anything is asserted.
 */
package com.galvebex.recharge;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.StubServerRule;
import com.galvebex.module.help_me.HuiMinCard;
import com.galvebex.ui.support_system.payhelp.huiming.HuiMingAddCardActivity;
import com.galvebex.ui.support_system.payhelp.huiming.HuiMingCardListActivity;
import com.galvebex.ui.support_system.payhelp.huiming.HuiMingPayActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: benefit cards are bound, listed, picked and topped up. Seed: card 1 (back 880101) is
 * bound to 13800000100, cards 2 to 4 (backs 880102 to 880104) are free.
 */
@RunWith(RobolectricTestRunner.class)
public class BenefitCardTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * The stub's benefit-card table, fetched once per test after login. Index 1 is card 2, the
     * free card the bind tests use.
     */
    private List<JsonObject> cards;
    /**
     * The add screen built by the latest bind call. Each bind replaces it, so a test that binds
     * more than once only sees its last screen.
     */
    private HuiMingAddCardActivity adding;

    @Before
    public void login() throws Exception {
        // Logs in first, so every screen built later in the test runs as this account, which owns
        // card 1.
        stub.loginAs("13800000100");
        cards = stub.server.table("recharge_benefitcards");
    }

    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The card rows in container once it holds count of them. */
    private ViewGroup rows(ViewGroup container, int count) throws InterruptedException {
        // Polls up to 200 times. Each TopUp.idle runs the queued main-looper work and then sleeps
        // 20 ms, so the wait gives up after about four seconds and stops as soon as the child
        // count matches.
        for (int i = 0; i < 200 && container.getChildCount() != count; i++) {
            TopUp.idle();
        }
        // If the rows never reach count, the test fails here with the actual child count rather
        // than later on a missing row.
        assertEquals(count, container.getChildCount());
        return container;
    }

    /** Binds a card on a new add screen (kept in adding); the message the screen shows. */
    private String bind(String number, String back) throws InterruptedException {
        // setup() takes the activity through create, start and resume, so its fields exist before
        // text is typed into them.
        adding = Robolectric.buildActivity(HuiMingAddCardActivity.class).setup().get();
        type(adding, R.id.help_huiming_no, number);
        // help_huiming_no takes the card number and help_huiming_no1 the back number, in the order
        // of bind's parameters.
        type(adding, R.id.help_huiming_no1, back);
        adding.findViewById(R.id.add_huimingka_bt).performClick();
        // Waits for the message dialog that the click leads to. The text is returned unchecked, so
        // each caller compares it with the outcome it expects.
        return TopUp.message();
    }

    @Test
    public void aBenefitCardIsBoundFromTheAddScreen() throws Exception {
        // Card 2 with its own back number 880102 is free, so the bind succeeds.
        assertEquals("绑定成功", bind("6210881000001002", "880102"));
        // Confirming the success dialog is what finishes the add screen, which the next line
        // checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(adding.isFinishing());
        // The stub records the bind by setting card 2's member_id to 1001, the id it gives the
        // logged-in account.
        assertEquals("1001", cards.get(1).get("member_id").getAsString());
    }

    @Test
    public void theCardListHandsTheChosenCardBack() throws Exception {
        HuiMingCardListActivity activity = Robolectric.buildActivity(HuiMingCardListActivity.class).setup().get();
        // Only card 1 is bound to this account, so the list settles at one row.
        View row = rows((ViewGroup) activity.findViewById(R.id.help_myhuiming_card), 1).getChildAt(0);
        assertEquals("6210881000001001", ((TextView) row.findViewById(R.id.idcard_num_tv)).getText().toString());
        // The add row opens the add screen rather than binding in place.
        activity.findViewById(R.id.addcard_ll).performClick();
        assertEquals(HuiMingAddCardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Tapping a card row finishes the list with RESULT_OK and hands the card back under the
        // OBJECT_EXTRA key.
        row.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        HuiMinCard card = (HuiMinCard) shadowOf(activity).getResultIntent().getSerializableExtra("OBJECT_EXTRA");
        assertEquals("880101", card.card_back_number);
    }

    @Test
    public void aBenefitTopUpForACardPickedInThePopup() throws Exception {
        HuiMingPayActivity activity = Robolectric.buildActivity(HuiMingPayActivity.class).setup().get();
        // The card picker opens as a popup window, not as an activity, so it is fetched from the
        // application's shadow.
        activity.findViewById(R.id.select_idcard_tv).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View row = rows((ViewGroup) popup.getContentView().findViewById(R.id.help_myhuiming_card), 1).getChildAt(0);
        assertEquals("惠民消费卡(1001)", ((TextView) row.findViewById(R.id.huiming_idcard)).getText().toString());
        row.performClick();
        // Picking a row closes the popup and copies card 1's back number into the pay screen's
        // second card field.
        assertFalse(popup.isShowing());
        assertEquals("880101", ((TextView) activity.findViewById(R.id.huimin_idcard2_et)).getText().toString());

        // Option 1 is the grid's second entry; it is recorded with amount 100.
        TopUp.tapOption((RecyclerView) activity.findViewById(R.id.help_huafei_rc), 1);
        TopUp.typePassword("123456");
        assertEquals("支付未完成", TopUp.message());
        JsonObject order = stub.server.table("recharge").get(0);
        // The order carries card 1's full card number, not the back number the popup filled in.
        assertEquals("6210881000001001", order.get("number").getAsString());
        assertEquals("100", order.get("amount").getAsString());
    }

    @Test
    public void onlyAnIssuedFreeCardWithItsBackNumberIsBound() throws Exception {
        // There are three refusals, one per rule: a free card with the wrong back number, a card
        // number the table lacks, and card 1, which is already bound.
        assertEquals("惠民卡背面号码错误", bind("6210881000001002", "880109"));
        assertEquals("惠民卡不存在", bind("6210881000009999", "880102"));
        assertEquals("该惠民卡已被绑定", bind("6210881000001001", "880101"));
        // None of the refused binds touched card 2, so its member_id is unchanged.
        assertEquals("", cards.get(1).get("member_id").getAsString());

        // A top-up needs the back number too.
        HuiMingPayActivity pay = Robolectric.buildActivity(HuiMingPayActivity.class).setup().get();
        type(pay, R.id.huimin_idcard_et, "6210881000001002");
        type(pay, R.id.huimin_idcard2_et, "880109");
        // The pay screen checks the back number only after the password is typed, and no order is
        // written.
        TopUp.tapOption((RecyclerView) pay.findViewById(R.id.help_huafei_rc), 0);
        TopUp.typePassword("123456");
        assertEquals("惠民卡背面号码错误", TopUp.message());
        assertEquals(0, stub.server.table("recharge").size());
    }

    @Test
    public void anAccountHoldsAtMostThreeCards() throws Exception {
        // Binding cards 2 and 3 directly in the table gives the account three cards without going
        // through the add screen.
        cards.get(1).addProperty("member_id", "1001");
        cards.get(2).addProperty("member_id", "1001");
        HuiMingCardListActivity list = Robolectric.buildActivity(HuiMingCardListActivity.class).setup().get();
        rows((ViewGroup) list.findViewById(R.id.help_myhuiming_card), 3);
        // With three cards the add row is hidden, and binding card 4 through the add screen is
        // still refused by the server.
        assertEquals(View.GONE, list.findViewById(R.id.addcard_ll).getVisibility());
        assertEquals("最多绑定3张惠民卡", bind("6210881000001004", "880104"));
    }
}
