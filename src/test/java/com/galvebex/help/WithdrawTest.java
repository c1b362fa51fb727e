/*
 * Robolectric tests of the withdrawal screen and its bank-card list. Before each test, open logs
 * in and builds HelpDepositActivity with an int STRING_EXTRA of 1. cards opens the card list from
 * the withdrawal screen and keeps that intent in chooser, so a picked card can later be routed
 * back through receiveResult. Finished child screens are never run on their own: their result code
 * and intent are handed to the parent by hand. withdraw fills the amount, submits it and types a
 * code into the dialog that appears.
 */
package com.galvebex.help;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.ui.support_system.help_center.HelpDepositActivity;
import com.galvebex.ui.support_system.help_center.HelpDepositAddActivity;
import com.galvebex.ui.support_system.help_center.HelpDepositListActivity;
import com.galvebex.network.NetworkRequest;
import com.galvebex.utils.AccountManagerUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WithdrawTest extends HelpTestBase {

    private HelpDepositActivity deposit;
    /** The card list as the withdrawal screen started it. */
    private Intent chooser;

    @Before
    public void open() throws Exception {
        enter("13800000100");
        // The extra is put as an int, not a String.
        deposit = Robolectric.buildActivity(HelpDepositActivity.class, new Intent().putExtra("STRING_EXTRA", 1)).setup().get();
    }

    /** Opens the card list from 选择卡 and waits until it shows the given number of cards. */
    private HelpDepositListActivity cards(final int count) throws Exception {
        deposit.findViewById(R.id.right).performClick();
        // Kept in the field because the test later routes the list's result back to the withdrawal
        // screen through this same intent.
        chooser = shadowOf(deposit).getNextStartedActivity();
        HelpDepositListActivity list = Robolectric.buildActivity(HelpDepositListActivity.class, chooser).setup().get();
        final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.base_listview)).getRefreshableView();
        // Counts adapter items, which load asynchronously, so an empty list is awaited with a
        // count of 0.
        assertTrue(until(() -> rows.getAdapter().getCount() == count));
        return list;
    }

    /** The row shown for the first card. */
    private static View row(HelpDepositListActivity list) throws Exception {
        final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.base_listview)).getRefreshableView();
        // getChildCount counts laid-out row views rather than adapter items, so waiting for it
        // makes getChildAt(0) a real, clickable row.
        assertTrue(until(() -> rows.getChildCount() > 0));
        return rows.getChildAt(0);
    }

    private void withdraw(String amount) {
        ((EditText) deposit.findViewById(R.id.deposit_num_et)).setText(amount);
        // Submitting opens an input dialog; six digits go into its input_et field.
        deposit.findViewById(R.id.deposit_bt).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_et)).setText("123456");
    }

    @Test
    public void aCardAddedAndPickedFillsTheFormAndTheWithdrawalIsLeftUnpaid() throws Exception {
        // The member starts with no saved cards, so the list waits for a count of 0.
        HelpDepositListActivity list = cards(0);
        list.findViewById(R.id.right).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        final HelpDepositAddActivity form = Robolectric.buildActivity(HelpDepositAddActivity.class, add).setup().get();
        ((EditText) form.findViewById(R.id.edit_1)).setText("中国银行");
        ((EditText) form.findViewById(R.id.edit_2)).setText("6216600000001234");
        // With the bank and card number filled but the name field empty, the save button stays
        // disabled.
        assertFalse(form.findViewById(R.id.deposit_bt).isEnabled());
        ((EditText) form.findViewById(R.id.edit_3)).setText("张三");
        form.findViewById(R.id.deposit_bt).performClick();
        // Saving is asynchronous. The form finishing shows that the card was accepted.
        assertTrue(until(() -> form.isFinishing()));
        // Only the form's result code is passed back, with no data, so the list fetches its cards
        // again.
        shadowOf(list).receiveResult(add, shadowOf(form).getResultCode(), null);
        final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.base_listview)).getRefreshableView();
        assertTrue(until(() -> rows.getAdapter().getCount() == 1));
        View card = row(list);
        assertEquals("6216600000001234", ((TextView) card.findViewById(R.id.card_no_tv)).getText().toString());

        // Tapping a card sets the list's result, which is then delivered through the chooser
        // intent to fill the withdrawal form's bank and name.
        card.performClick();
        shadowOf(deposit).receiveResult(chooser, shadowOf(list).getResultCode(),
                shadowOf(list).getResultIntent());
        assertEquals("中国银行", text(deposit, R.id.edit_1));
        assertEquals("张三", text(deposit, R.id.edit_3));
        withdraw("110");
        assertEquals("支付未完成", message());
        // Withdrawing 110 ends unpaid, and the member's commission_points stays at 120.5.
        assertEquals(120.5, help("13800000100").get("commission_points").getAsDouble(), 0.001);
    }

    @Test
    public void anAmountUnderTheMinimumIsRefusedAndOverTheBalanceIsCapped() throws Exception {
        ((EditText) deposit.findViewById(R.id.edit_1)).setText("中国银行");
        ((EditText) deposit.findViewById(R.id.edit_2)).setText("6216600000001234");
        ((EditText) deposit.findViewById(R.id.edit_3)).setText("张三");
        ((EditText) deposit.findViewById(R.id.deposit_num_et)).setText("500");
        // Typing 500 is capped to the member's 120.5 balance before anything is submitted.
        assertEquals("120.5", text(deposit, R.id.deposit_num_et));
        withdraw("50");
        // An amount of 50 is refused against the 100.00 minimum.
        assertEquals("提现金额不能低于100.00", message());
    }

    @Test
    public void aCardIsDeletedAfterConfirming() throws Exception {
        Map<String, Object> card = new HashMap<>();
        card.put("key", AccountManagerUtils.getInstance().getUserkey());
        card.put("bank", "中国银行");
        card.put("name", "张三");
        card.put("card_number", "6216600000001234");
        // The card is added through the network API before the list opens, so the list starts with
        // one row.
        NetworkRequest.getInstance().addBankCard(card).execute();
        HelpDepositListActivity list = cards(1);
        row(list).performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation names the card by its last four digits, 1234 from 6216600000001234.
        assertEquals("确认要删除尾号1234的银行卡吗？", ((TextView) confirm.findViewById(R.id.messages_tv)).getText().toString());
        confirm.findViewById(R.id.confirm).performClick();
        final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.base_listview)).getRefreshableView();
        assertTrue(until(() -> rows.getAdapter().getCount() == 0));
        // The server's own card list is checked too, not just the screen.
        assertTrue(NetworkRequest.getInstance().selectBankCard(AccountManagerUtils.getInstance().getUserkey())
                .execute().body().getList().isEmpty());
    }
}
