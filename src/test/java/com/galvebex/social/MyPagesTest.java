/*
 * Tests the signed-in account's profile screens. It covers the identity name on both profile
 * screens, switching identities through the identity dialog, the countdown dialog of a timed mood
 * and cancelling its deletion, and reporting a letter with a reason the server supplies. Outcomes
 * are read back from the stub server's JSON tables and user record, not only from the screens.
 * shown() picks dialogs by class because a progress dialog may sit on top of the one being driven.
 */
package com.galvebex.social;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.galvebex.R;
import com.galvebex.Screens;
import com.galvebex.StubServerRule;
import com.galvebex.dialog.AddCouponsDialog;
import com.galvebex.dialog.JuBao2CouponsDialog;
import com.galvebex.dialog.NewTimesDialog;
import com.galvebex.ui.wanshan.PerfectInfo2Activity;
import com.galvebex.ui.fragment.DongtaiFragment;
import com.galvebex.ui.home.MeInfoActivity;
import com.galvebex.ui.home.MeInfoDetailsActivity;
import com.galvebex.ui.home.ReadActivity;
import com.galvebex.ui.home.XinXiangDetailsActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.galvebex.Screens.until;
import static com.galvebex.social.Social.fragmentView;
import static com.galvebex.social.Social.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyPagesTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void login() throws Exception {
        stub.loginAs("13800000100");
    }

    /**
     * This is the stub server's record for the logged-in account, and its account_id shows which
     * identity is current.
     */
    private JsonObject user() {
        return stub.server.user("13800000100");
    }

    /** The latest shown dialog of the class (a progress dialog may show over it). */
    private static Dialog shown(Class<? extends Dialog> type) {
        // The loop keeps the last matching dialog in shown order. For example, a list of an
        // identity dialog followed by a progress dialog returns the identity dialog. If none
        // matches, or the match has been dismissed, the assertion below fails the test.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            found = type.isInstance(dialog) ? dialog : found;
        }
        assertTrue(found != null && found.isShowing());
        return found;
    }

    @Test
    public void myPagesShowTheCurrentIdentity() throws Exception {
        final MeInfoActivity me = Robolectric.buildActivity(MeInfoActivity.class).setup().get();
        // The name fills in only after loading, which is why both screens are waited on.
        until(() -> "晚风".equals(text(me.getWindow().getDecorView(), R.id.name_tv)));
        final MeInfoDetailsActivity details = Robolectric.buildActivity(MeInfoDetailsActivity.class).setup().get();
        until(() -> "晚风".equals(text(details.getWindow().getDecorView(), R.id.name_tv)));
    }

    @Test
    public void aNewIdentityIsCreatedAndTheFirstOneTakenBack() throws Exception {
        MeInfoActivity me = Robolectric.buildActivity(MeInfoActivity.class).setup().get();
        me.findViewById(R.id.bianshen_tv).performClick();
        final Dialog list = shown(AddCouponsDialog.class);
        // The slot tags are set as the identity list loads, and rl2 reading "2" shows that loading
        // has finished.
        until(() -> "2".equals(list.findViewById(R.id.bianshen_rl2).getTag()));
        assertEquals("1", list.findViewById(R.id.bianshen_rl1).getTag());
        // Tapping the second slot creates an identity. The screen moves to PerfectInfo2Activity
        // and finishes, and the stub account becomes "3000".
        list.findViewById(R.id.bianshen_rl2).performClick();
        Intent next = Screens.nextStarted(me);
        assertEquals(PerfectInfo2Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(me.isFinishing());
        assertEquals("3000", user().get("account_id").getAsString());

        // A fresh screen is built because the previous one has finished.
        me = Robolectric.buildActivity(MeInfoActivity.class).setup().get();
        me.findViewById(R.id.bianshen_tv).performClick();
        final Dialog again = shown(AddCouponsDialog.class);
        // rl3 now reads "2", which means the new identity has joined the list.
        until(() -> "2".equals(again.findViewById(R.id.bianshen_rl3).getTag()));
        // Taking back the first slot goes straight to ReadActivity and restores account "2001".
        again.findViewById(R.id.bianshen_rl1).performClick();
        next = Screens.nextStarted(me);
        assertEquals(ReadActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2001", user().get("account_id").getAsString());
    }

    @Test
    public void aTimedMoodsCountdownShowsAndItsDeletionIsCancelled() throws Exception {
        JsonObject mood = stub.server.table("feelings").get(2);
        mood.addProperty("delete_mode", "4");
        // The mood was published an hour ago, counted in seconds. The countdown below then shows
        // 23 hours left, so mode "4" means 24 hours.
        mood.addProperty("publish_time", System.currentTimeMillis() / 1000 - 3600);
        final MeInfoActivity me = Robolectric.buildActivity(MeInfoActivity.class).setup().get();
        until(() -> fragmentView(me, DongtaiFragment.class) != null
                && ((ViewGroup) fragmentView(me, DongtaiFragment.class).findViewById(R.id.meinfo_ll)).getChildCount() == 1);
        final ViewGroup rows = fragmentView(me, DongtaiFragment.class).findViewById(R.id.meinfo_ll);
        rows.getChildAt(0).findViewById(R.id.next_time_iv).performClick();
        final Dialog countdown = shown(NewTimesDialog.class);
        // 24h minus 1h gives 23:00:00. The regex also accepts 22:59:50 through 22:59:59, which
        // leaves room for up to ten seconds to pass.
        until(() -> ((android.widget.TextView) countdown.findViewById(R.id.timing_tv)).getText().toString().matches("23:00:00|22:59:5\\d"));

        // The current row is kept so a redrawn list can be detected by the row being replaced.
        final View row = rows.getChildAt(0);
        countdown.findViewById(R.id.imag_del).performClick();
        until(() -> !countdown.isShowing() && rows.getChildAt(0) != row);
        // mood is the server's own record, so this reads what the cancel call wrote to it.
        assertEquals("1", mood.get("delete_mode").getAsString());
        // Old toasts are cleared so that only the toast from the next tap gets checked.
        ShadowToast.reset();
        rows.getChildAt(0).findViewById(R.id.next_time_iv).performClick();
        // Once the limit is cancelled, the tap shows a toast and no countdown dialog.
        assertEquals("长期有效", Screens.toast());
    }

    @Test
    public void aLetterIsReportedWithAReasonFromTheServer() throws Exception {
        Intent open = new Intent().putExtra("STRING_EXTRA", "1");
        XinXiangDetailsActivity letter = Robolectric.buildActivity(XinXiangDetailsActivity.class, open).setup().get();
        final ViewGroup cards = letter.findViewById(R.id.more_ll);
        until(() -> cards.getChildCount() == 1);
        cards.getChildAt(0).findViewById(R.id.jingao_tv).performClick();
        final Dialog report = shown(JuBao2CouponsDialog.class);
        final ViewGroup reasons = report.findViewById(R.id.warp_context);
        // The three reasons are loaded from the server's illegal_reasons table into the report
        // dialog.
        until(() -> reasons.getChildCount() == 3);
        // Picking a reason files the report and closes the dialog, with no separate submit step.
        reasons.getChildAt(1).findViewById(R.id.jubao_tv).performClick();
        assertEquals("举报成功", Screens.toast());
        assertFalse(report.isShowing());
        JsonObject filed = stub.server.table("reports").get(0);
        // The filed report for letter "1" has target_type "2" and the illegal_id of reason index
        // 1, the one tapped.
        assertEquals("2", filed.get("target_type").getAsString());
        assertEquals("1", filed.get("target_id").getAsString());
        assertEquals(stub.server.table("illegal_reasons").get(1).get("illegal_id"), filed.get("illegal_id"));
    }
}
