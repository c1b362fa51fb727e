/*
 * Robolectric tests of the two-step profile completion against the stub server. They open the
 * profile screen and then the tags screen, act through clicks, and check the user record on the
 * server and the login flag. flagAtLogin logs in again to read that flag, whose values the tests
 * follow as 103 before the profile, 104 between the steps and 100 when done. Screens.until waits
 * for asynchronous loads before each screen is used.
 */
package com.galvebex.account;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.Screens;
import com.galvebex.StubServerRule;
import com.galvebex.network.NetworkRequest;
import com.galvebex.ui.home.ReadActivity;
import com.galvebex.ui.wanshan.PerfectInfo2Activity;
import com.galvebex.ui.wanshan.PerfectInfo3Activity;
import com.galvebex.ui.wanshan.PerfectInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.galvebex.account.Waits.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * StubServerRule (field stub) serves the network calls and holds the user tables the assertions
 * read.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private String flagAtLogin(String mobile) throws Exception {
        // Logs in with the fixed password "123456" and returns the flag field of the response, the
        // step the server has the account at.
        return NetworkRequest.getInstance().login(mobile, "123456").execute().body().datas.flag;
    }

    private PerfectInfo2Activity openProfile() throws Exception {
        // setup() drives create, start and resume; the nickname arrives later from the server, so
        // the method waits until name_tv has text.
        PerfectInfo2Activity activity = Robolectric.buildActivity(PerfectInfo2Activity.class).setup().get();
        TextView name = (TextView) activity.findViewById(R.id.name_tv);
        Screens.until(() -> name.getText().length() > 0);
        return activity;
    }

    private PerfectInfo3Activity openTags() throws Exception {
        PerfectInfo3Activity activity = Robolectric.buildActivity(PerfectInfo3Activity.class).setup().get();
        // The tag grid gets its adapter only after the tag list loads, so the picks below wait for
        // it.
        GridView grid = (GridView) activity.findViewById(R.id.gv_images);
        Screens.until(() -> grid.getAdapter() != null);
        return activity;
    }

    /** Taps the tag at this place of the grid, as the user does. */
    private void pick(PerfectInfo3Activity activity, int position) {
        GridView grid = (GridView) activity.findViewById(R.id.gv_images);
        // Builds a fresh row view from the adapter and clicks its tag_tv, which reaches the
        // adapter's click handling without a laid-out grid.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.tag_tv).performClick();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theProfileThenTheTagsAreSavedAndTheFlagMovesOnToDone() throws Exception {
        stub.loginAs("13800000103");
        PerfectInfo2Activity profile = openProfile();
        TextView name = (TextView) profile.findViewById(R.id.name_tv);
        // The nickname loaded for 13800000103 before the random button changes it.
        assertEquals("李四", name.getText().toString());
        ImageView avatar = (ImageView) profile.findViewById(R.id.avatar_iv);
        Screens.until(() -> avatar.getDrawable() != null);
        profile.findViewById(R.id.random_iv).performClick();
        // random_iv fetches a new nickname; the wait ends when the text differs from the loaded
        // one, and that new value is what the server must then hold.
        Screens.until(() -> !"李四".equals(name.getText().toString()));
        String nickname = name.getText().toString();
        profile.findViewById(R.id.boy_iv).performClick();
        profile.findViewById(R.id.ct_02).performClick();
        Waits.click(profile, R.id.next_tv);
        assertEquals(PerfectInfo3Activity.class.getName(), Screens.nextStarted(profile).getComponent().getClassName());
        assertEquals(nickname, stub.server.user("13800000103").get("username").getAsString());
        // boy_iv is saved as sex "1" and the ct_02 color choice as bgcolor_id "2".
        assertEquals("1", stub.server.user("13800000103").get("sex").getAsString());
        assertEquals("2", stub.server.user("13800000103").get("bgcolor_id").getAsString());
        // After the first step the flag moves from 103 to 104, the tags step.
        assertEquals("104", flagAtLogin("13800000103"));

        PerfectInfo3Activity tags = openTags();
        pick(tags, 0);
        // Grid positions 0 and 2 are saved as tag ids "1" and "3", one more than the position.
        pick(tags, 2);
        Waits.click(tags, R.id.commit_tv);
        assertEquals(ReadActivity.class.getName(), Screens.nextStarted(tags).getComponent().getClassName());
        // Committing the tags also finishes the profile screen opened before it.
        assertTrue(profile.isFinishing());
        assertEquals("[\"1\",\"3\"]", stub.server.user("13800000103").get("tag_ids").toString());
        assertEquals("100", flagAtLogin("13800000103"));
    }

    @Test
    public void anAccountThatStartsOnTheTagsScreenFinishesItThere() throws Exception {
        // Clears the static field so no profile screen from an earlier run is held there, as for
        // an account that starts on the tags screen.
        PerfectInfo2Activity.perfectInfo2Activity = null;
        stub.loginAs("13800000104");
        PerfectInfo3Activity tags = openTags();
        pick(tags, 1);
        Waits.click(tags, R.id.commit_tv);
        assertEquals(ReadActivity.class.getName(), Screens.nextStarted(tags).getComponent().getClassName());
        assertEquals("100", flagAtLogin("13800000104"));
    }

    @Test
    public void theCoverFlowTagsScreenListsTheTagsAndSavesThePickedOne() throws Exception {
        stub.loginAs("13800000104");
        openProfile();
        PerfectInfoActivity tags = Robolectric.buildActivity(PerfectInfoActivity.class).setup().get();
        ViewGroup covers = (ViewGroup) tags.findViewById(R.id.CoverFlow);
        Screens.until(() -> covers.getChildCount() > 0);
        // The cover flow child at index 1 is saved as tag id "2".
        covers.getChildAt(1).findViewById(R.id.tag_tv).performClick();
        Waits.click(tags, R.id.commit_tv);
        assertEquals(ReadActivity.class.getName(), Screens.nextStarted(tags).getComponent().getClassName());
        assertEquals("[\"2\"]", stub.server.user("13800000104").get("tag_ids").toString());
    }

    @Test
    public void noTagOrAFourthTagIsRefusedOnTheScreen() throws Exception {
        stub.loginAs("13800000104");
        PerfectInfo3Activity tags = openTags();
        // Committing with no tag picked only shows a toast.
        Waits.click(tags, R.id.commit_tv);
        assertEquals("标签不能为空", Screens.toast());
        for (int i = 0; i < 4; i++) {
            // Picks positions 0 to 3; the fourth pick goes over the limit of three and is refused
            // with a toast.
            pick(tags, i);
        }
        assertEquals("最多只能选3个", Screens.toast());
        // Nothing was saved, so the flag stays at 104.
        assertEquals("104", flagAtLogin("13800000104"));
    }

    @Test
    public void theServerRefusesAnEmptyNicknameAndKeepsTheFlag() throws Exception {
        stub.loginAs("13800000103");
        PerfectInfo2Activity profile = openProfile();
        type(profile, R.id.name_tv, "");
        Waits.click(profile, R.id.next_tv);
        assertEquals("昵称不能为空", Screens.toast());
        assertEquals("103", flagAtLogin("13800000103"));
        // The refused save leaves the earlier nickname on the server.
        assertNotEquals("", stub.server.user("13800000103").get("username").getAsString());
    }
}
