/*
 * Follows a mood from the reading screen to its author's page and then to the mood's detail
 * screen, as a viewer who is not the author. Each step is checked through the intent the current
 * screen starts. That same intent then builds the next activity, so each screen gets exactly the
 * extras the previous one sent.
 */
package com.galvebex.social;

import android.content.Intent;
import android.view.ViewGroup;

import com.galvebex.R;
import com.galvebex.StubServerRule;
import com.galvebex.ui.fragment.HomeDongtaiFragment;
import com.galvebex.ui.home.HomeInfoDetailsActivity;
import com.galvebex.ui.home.MeDongTaiInfoDetailsActivity;
import com.galvebex.ui.home.ReadActivity;
import com.galvebex.ui.home.ReadFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.galvebex.Screens.until;
import static com.galvebex.social.Social.fragmentView;
import static com.galvebex.social.Social.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherUserPageTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void aMoodsAuthorOpensOnTheirPageWithTheirMoods() throws Exception {
        stub.loginAs("13800000100");
        final ReadActivity read = Robolectric.buildActivity(ReadActivity.class).setup().get();
        // After this tap, the ReadFragment shows the seeded mood, which the test waits for through
        // its question text.
        read.findViewById(R.id.title1_ll).performClick();
        until(() -> "今天的晚霞很美，想分享给你。".equals(text(fragmentView(read, ReadFragment.class), R.id.tv_question)));
        // Tapping the fragment's header opens the mood author's page.
        fragmentView(read, ReadFragment.class).findViewById(R.id.home_toubu_ll).performClick();
        Intent open = shadowOf(read).getNextStartedActivity();
        assertEquals(HomeInfoDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The author's page is opened with account id "2002" in STRING_EXTRA.
        assertEquals("2002", open.getStringExtra("STRING_EXTRA"));

        final HomeInfoDetailsActivity page = Robolectric.buildActivity(HomeInfoDetailsActivity.class, open).setup().get();
        // Waits for both the author's name and exactly one mood row in the HomeDongtaiFragment
        // before reading anything.
        until(() -> "青柠".equals(text(page.getWindow().getDecorView(), R.id.name_tv))
                && ((ViewGroup) fragmentView(page, HomeDongtaiFragment.class).findViewById(R.id.meinfo_ll)).getChildCount() == 1);
        ViewGroup rows = fragmentView(page, HomeDongtaiFragment.class).findViewById(R.id.meinfo_ll);
        assertEquals("今天的晚霞很美，想分享给你。", text(rows.getChildAt(0), R.id.context_tv));
        assertEquals("1", text(rows.getChildAt(0), R.id.like_tv));
        rows.getChildAt(0).performClick();
        Intent details = shadowOf(page).getNextStartedActivity();
        assertEquals(MeDongTaiInfoDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("STRING_EXTRA"));
        // stc_id "other" marks the opened mood as someone else's, and it is the same extra that
        // MyMoodsTest sets by hand.
        assertEquals("other", details.getStringExtra("stc_id"));
    }
}
