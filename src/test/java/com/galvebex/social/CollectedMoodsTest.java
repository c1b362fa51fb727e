/*
 * Robolectric test for the collected-moods tab on the user's own info screen, backed by the stub
 * server's feelings table. collected marks a feeling row as collected by member 2001 before any
 * screen opens. The test then checks how a live and a deleted feeling are shown, that a row opens
 * its details with its id, and that taking a feeling back empties its collectors on the server.
 */
package com.galvebex.social;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.galvebex.R;
import com.galvebex.StubServerRule;
import com.galvebex.ui.fragment.ShoucangFragment;
import com.galvebex.ui.home.MeDongTaiInfoDetailsActivity;
import com.galvebex.ui.home.MeInfoActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.galvebex.Screens.until;
import static com.galvebex.social.Social.fragmentView;
import static com.galvebex.social.Social.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectedMoodsTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private JsonObject collected(String feelingId) {
        // Feeling id n is read from list position n-1, e.g. id 2 from index 1, so ids must match
        // the row order of the table.
        JsonObject feeling = stub.server.table("feelings").get(Integer.parseInt(feelingId) - 1);
        JsonArray collectors = new JsonArray();
        collectors.add("2001");
        // add replaces any collectors array the row already had with one holding only 2001.
        feeling.add("collectors", collectors);
        return feeling;
    }

    @Test
    public void collectedMoodsAreListedOpenedAndTakenBack() throws Exception {
        JsonObject sunset = collected("1");
        // Feeling 2 is also flagged deleted, so it must show the deleted-content text with its
        // name hidden.
        collected("2").addProperty("deleted", true);
        stub.loginAs("13800000100");
        final MeInfoActivity me = Robolectric.buildActivity(MeInfoActivity.class).setup().get();
        me.findViewById(R.id.title1_ll).performClick();
        // The fragment's view exists only after its tab is chosen, so both its presence and a
        // count of two rows are awaited.
        until(() -> fragmentView(me, ShoucangFragment.class) != null
                && ((ViewGroup) fragmentView(me, ShoucangFragment.class).findViewById(R.id.meinfo_ll)).getChildCount() == 2);
        final ViewGroup rows = fragmentView(me, ShoucangFragment.class).findViewById(R.id.meinfo_ll);
        assertEquals("该内容已被原作者删除", text(rows.getChildAt(0), R.id.context_tv));
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.name_tv).getVisibility());
        assertEquals("青柠", text(rows.getChildAt(1), R.id.name_tv));
        assertEquals("今天的晚霞很美，想分享给你。", text(rows.getChildAt(1), R.id.context_tv));

        // Clicking the live row starts the details screen with feeling id 1 in STRING_EXTRA.
        rows.getChildAt(1).performClick();
        Intent details = shadowOf(me).getNextStartedActivity();
        assertEquals(MeDongTaiInfoDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("STRING_EXTRA"));

        // The cancel icon asks for confirmation; baocun confirms, after which the row goes away
        // and the collectors array of feeling 1 is empty.
        rows.getChildAt(1).findViewById(R.id.quxiao_shouchang_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.baocun).performClick();
        until(() -> rows.getChildCount() == 1);
        assertEquals(0, sunset.getAsJsonArray("collectors").size());
    }
}
