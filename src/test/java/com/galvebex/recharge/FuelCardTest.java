/*
 * Drives the fuel-card add, list and pay screens under Robolectric against the stub server. The
 * tests check what the screens show and what lands in the recharge_fuelcards and recharge tables.
 * Before each test the account 13800000100 is logged in and two bound cards are appended to the
 * card table: id 71, type 1, ending 1111, and id 72, type 2, ending 7890. Lists are awaited by
 * idling the main looper through TopUp until the adapter count matches. A pick flow is completed
 * by handing the list screen's result to the pay screen by hand.
 */
package com.galvebex.recharge;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.StubServerRule;
import com.galvebex.dialog.ConfirmDialog;
import com.galvebex.ui.support_system.payhelp.youka.YouKaAddActivity;
import com.galvebex.ui.support_system.payhelp.youka.YouKaListActivity;
import com.galvebex.ui.support_system.payhelp.youka.YouKaPayActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: fuel cards are bound, listed, removed and topped up. */
@RunWith(RobolectricTestRunner.class)
public class FuelCardTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * The card table that the list screen reads. Tests append to it before the screens start and
     * check it again after the screens have added or removed cards.
     */
    private List<JsonObject> cards;

    @Before
    public void loginWithTwoCards() throws Exception {
        stub.loginAs("13800000100");
        cards = stub.server.table("recharge_fuelcards");
        // Order matters: the list shows 71 first and 72 second, and the add test expects its new
        // card at index 2.
        cards.add(card("71", 1, "1000113300001111"));
        cards.add(card("72", 2, "9030001234567890"));
    }

    /**
     * Builds a card row in the shape the stub stores. Name, mobile, state and member_id are the
     * same for both seeds, so they differ only by id, type and number.
     */
    private static JsonObject card(String id, int type, String number) {
        JsonObject card = new JsonObject();
        card.addProperty("id", id);
        card.addProperty("type", type);
        card.addProperty("name", "张三");
        card.addProperty("mobile", "13912345678");
        card.addProperty("card_number", number);
        card.addProperty("state", "1");
        card.addProperty("member_id", "1001");
        return card;
    }

    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The list's row at position once the list holds count rows, built by its adapter. */
    private View row(YouKaListActivity activity, int count, int position) throws InterruptedException {
        // The screen holds a pull-to-refresh wrapper, and the ListView inside it carries the
        // adapter.
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.base_listview)).getRefreshableView();
        // Polls for at most about four seconds (200 rounds of idling plus a 20 ms sleep), until
        // the stub's reply has filled the adapter.
        for (int i = 0; i < 200 && list.getAdapter().getCount() != count; i++) {
            TopUp.idle();
        }
        assertEquals(count, list.getAdapter().getCount());
        // The row is built fresh by the adapter rather than taken from the laid-out list, so it
        // exists even though the list was never measured. Clicks on it reach whatever listeners
        // the adapter attaches.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void aFuelCardIsBoundFromTheAddScreen() throws Exception {
        YouKaAddActivity activity = Robolectric.buildActivity(YouKaAddActivity.class).setup().get();
        // The fuel company is chosen in a dialog, and shiyou_ll is the choice stored as type 2.
        activity.findViewById(R.id.select_jiayou_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.shiyou_ll).performClick();
        type(activity, R.id.youka_idcard_et, "9030009876543210");
        type(activity, R.id.youka_name_et, "李雷");
        type(activity, R.id.youka_phone_et, "13712345678");
        activity.findViewById(R.id.commit_btn).performClick();
        // The screen finishes once the stub accepts the bind, so this loop waits on isFinishing
        // for up to about four seconds.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            TopUp.idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The new card is appended after the two seeds, so it sits at index 2.
        JsonObject card = cards.get(2);
        assertEquals("9030009876543210", card.get("card_number").getAsString());
        assertEquals(2, card.get("type").getAsInt());
        assertEquals("李雷", card.get("name").getAsString());
    }

    @Test
    public void theCardListShowsTheCardsAndRemovesOneAfterConfirming() throws Exception {
        YouKaListActivity activity = Robolectric.buildActivity(YouKaListActivity.class).setup().get();
        View first = row(activity, 2, 0);
        assertEquals("中石化加油卡", ((TextView) first.findViewById(R.id.youka_titles_tv)).getText().toString());
        assertEquals("张三(13912345678)", ((TextView) first.findViewById(R.id.youka_name_tv)).getText().toString());
        // Removal asks first. The dialog names the card by its last four digits, 1111 from
        // 1000113300001111.
        first.findViewById(R.id.youka_del_tv).performClick();
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认要删除尾号1111的加油卡吗？", ((TextView) confirm.findViewById(R.id.messages_tv)).getText().toString());
        confirm.findViewById(R.id.confirm).performClick();
        // After confirming, the list reloads and only card 72 is left, both on screen and in the
        // table.
        View left = row(activity, 1, 0);
        assertEquals("9030001234567890", ((TextView) left.findViewById(R.id.youka_no_tv)).getText().toString());
        assertEquals(1, cards.size());
    }

    @Test
    public void aFuelTopUpForACardPickedFromTheList() throws Exception {
        YouKaPayActivity activity = Robolectric.buildActivity(YouKaPayActivity.class).setup().get();
        // The header's right button starts the list screen. That same intent builds the list, so
        // the list gets the extras the pay screen sent.
        activity.findViewById(R.id.right).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        YouKaListActivity list = Robolectric.buildActivity(YouKaListActivity.class, pick).setup().get();
        // Tapping row 1, card 72, finishes the list.
        row(list, 2, 1).performClick();
        assertTrue(list.isFinishing());
        // The two screens were built separately, so the list's result code and intent are passed
        // to the pay screen by hand.
        shadowOf(activity).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // Card 72 has type 2, so the company field shows that company and the number field shows
        // its card number.
        assertEquals("中石油加油卡", ((TextView) activity.findViewById(R.id.select_jiayou_tv)).getText().toString());
        assertEquals("9030001234567890", ((TextView) activity.findViewById(R.id.youka_idcard_et)).getText().toString());

        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.help_huafei_rc);
        TopUp.tapOption(grid, 1);
        TopUp.typePassword("123456");
        assertEquals("支付未完成", TopUp.message());
        JsonObject order = stub.server.table("recharge").get(0);
        assertEquals("9030001234567890", order.get("number").getAsString());
        // The order records the card type, the option id and amount 200 for option 1.
        assertEquals("2", order.get("card_type").getAsString());
        assertEquals("yksy2", order.get("option_id").getAsString());
        assertEquals("200", order.get("amount").getAsString());
    }

    @Test
    public void theAddScreenWantsEveryFieldAMobileAndANewCard() throws Exception {
        YouKaAddActivity activity = Robolectric.buildActivity(YouKaAddActivity.class).setup().get();
        // The phone field is left empty, and the commit button stays disabled until every field
        // has text.
        type(activity, R.id.youka_idcard_et, "1000113300001111");
        type(activity, R.id.youka_name_et, "张三");
        assertFalse(activity.findViewById(R.id.commit_btn).isEnabled());

        // Seven digits enable the button but fail the mobile-number check, which shows as a toast
        // rather than a dialog.
        type(activity, R.id.youka_phone_et, "1391234");
        activity.findViewById(R.id.commit_btn).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        // A valid phone with card 71's number is refused by the server as already bound. The
        // screen stays open and the table still holds two cards.
        type(activity, R.id.youka_phone_et, "13912345678");
        activity.findViewById(R.id.commit_btn).performClick();
        assertEquals("该加油卡已绑定", TopUp.message());
        assertFalse(activity.isFinishing());
        assertEquals(2, cards.size());
    }
}
