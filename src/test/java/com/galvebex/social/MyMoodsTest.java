/*
 * Covers moods seen from the signed-in account: listing its own moods in the profile screen's
 * moods fragment, opening one, and deleting one through the confirm dialog. A second test likes
 * and comments on another user's mood from the detail page. Every test logs in as the same seeded
 * account first. Each view is looked up only once its fragment has a view, because that view can
 * still be absent right after setup.
 */
package com.galvebex.social;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.galvebex.R;
import com.galvebex.StubServerRule;
import com.galvebex.network.NetworkRequest;
import com.galvebex.ui.fragment.DongtaiFragment;
import com.galvebex.ui.home.MeDongTaiInfoDetailsActivity;
import com.galvebex.ui.home.MeInfoActivity;
import com.galvebex.ui.home.ReadXinqingDetailsFragment;
import com.galvebex.utils.AccountManagerUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.galvebex.social.Social.fragmentView;
import static com.galvebex.social.Social.text;
import static com.galvebex.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyMoodsTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void login() throws Exception {
        stub.loginAs("13800000100");
    }

    @Test
    public void myMoodsAreListedOpenedAndDeleted() throws Exception {
        final MeInfoActivity me = Robolectric.buildActivity(MeInfoActivity.class).setup().get();
        // fragmentView returns null until the fragment has a view, so the null check must come
        // before the cast and the child count.
        until(() -> fragmentView(me, DongtaiFragment.class) != null
                && ((ViewGroup) fragmentView(me, DongtaiFragment.class).findViewById(R.id.meinfo_ll)).getChildCount() == 1);
        final ViewGroup rows = fragmentView(me, DongtaiFragment.class).findViewById(R.id.meinfo_ll);
        assertEquals("第一次来这里，大家好。", text(rows.getChildAt(0), R.id.context_tv));
        rows.getChildAt(0).performClick();
        Intent details = shadowOf(me).getNextStartedActivity();
        assertEquals(MeDongTaiInfoDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The row opens the detail screen for mood "3".
        assertEquals("3", details.getStringExtra("STRING_EXTRA"));

        rows.getChildAt(0).findViewById(R.id.delete_iv).performClick();
        // The deletion is confirmed in the dialog, and the row should leave only after that
        // confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.baocun).performClick();
        until(() -> rows.getChildCount() == 0);
        String token = AccountManagerUtils.getInstance().getUserkey();
        // Page "1" of the "newest" list holds two moods afterwards, which shows the delete reached
        // the server.
        assertEquals(2, NetworkRequest.getInstance().feelingList(token, "newest", "1").execute().body().datas.lists.size());
    }

    @Test
    public void aMoodsDetailPageShowsAnAdmirationAndACommentAtOnce() throws Exception {
        // stc_id "other" is the extra that the other user's page sends when it opens a mood.
        Intent open = new Intent().putExtra("STRING_EXTRA", "1").putExtra("stc_id", "other");
        final MeDongTaiInfoDetailsActivity details = Robolectric.buildActivity(MeDongTaiInfoDetailsActivity.class, open).setup().get();
        until(() -> fragmentView(details, ReadXinqingDetailsFragment.class) != null);
        final View page = fragmentView(details, ReadXinqingDetailsFragment.class);
        // The like count goes from "1" to "2" on the same page, with no reload and no new
        // activity.
        assertEquals("1", text(page, R.id.like_tv));
        page.findViewById(R.id.dianzan_ll).performClick();
        until(() -> "2".equals(text(page, R.id.like_tv)));

        page.findViewById(R.id.huifu_ll).performClick();
        // The comment box is a popup, so it is reached through the application's latest popup
        // window and not the activity.
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((android.widget.EditText) popup.getContentView().findViewById(R.id.pop_editText)).setText("同感");
        popup.getContentView().findViewById(R.id.pop_btn).performClick();
        // form_context grows to two entries and msg_tv reads "2", so the new comment shows at once
        // beside the one already there.
        until(() -> ((ViewGroup) page.findViewById(R.id.form_context)).getChildCount() == 2);
        assertEquals("2", text(page, R.id.msg_tv));
    }
}
