/*
 * Robolectric tests of the home screen against the stub server: the tab bar and the cart count
 * badge, the login request when signed out, double back to exit, the forced update download and
 * the push alias, tags and registration id. tab and badge reach into the tab layout by position,
 * and cartRow writes cart rows straight into the server's cart table before the screen loads.
 * Asynchronous results are awaited with Screens.until.
 */
package com.galvebex.home;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.Screens;
import com.galvebex.StubServerRule;
import com.galvebex.dialog.UpdateDialog;
import com.galvebex.ui.HomeActivity;
import com.galvebex.ui.LoginActivity;
import com.galvebex.ui.TabContainer;
import com.galvebex.ui.home.ReadActivity;
import com.galvebex.ui.fragment.MeFragment;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private HomeActivity open() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static View tab(HomeActivity activity, int position) {
        return ((ViewGroup) activity.findViewById(R.id.common_tab_layout)).getChildAt(position);
    }

    private static TextView badge(HomeActivity activity, int position) {
        // The badge is the second child of a tab's view; it starts hidden and shows once a count
        // arrives.
        return (TextView) ((ViewGroup) tab(activity, position)).getChildAt(1);
    }

    private void cartRow(String memberId, String goodsId) {
        JsonObject row = new JsonObject();
        // The cart id joins member and goods ids, so member "1001" with goods "2" gets "10011"
        // style unique ids.
        row.addProperty("cart_id", memberId + goodsId);
        row.addProperty("member_id", memberId);
        row.addProperty("goods_id", goodsId);
        row.addProperty("goods_num", "1");
        stub.server.table("cart").add(row);
    }

    @Test
    public void theTabsSwitchAndTheCartTabShowsTheMembersCartCount() throws Exception {
        stub.loginAs("13800000100");
        cartRow("1001", "1");
        cartRow("1001", "2");
        // Member 1002's row must not count: the logged-in account is member 1001, which has two
        // rows, so the badge shows "2".
        cartRow("1002", "1");
        final HomeActivity activity = open();
        Screens.until(() -> badge(activity, 3).getVisibility() == View.VISIBLE);
        assertEquals("2", badge(activity, 3).getText().toString());

        tab(activity, 4).performClick();
        Screens.until(() -> shown(activity) instanceof MeFragment);
        tab(activity, 0).performClick();
        Screens.until(() -> !(shown(activity) instanceof MeFragment));
    }

    @Test
    public void signedOutTheCartTabAsksForALoginAndShowsNoCount() throws Exception {
        HomeActivity activity = open();
        // Drains every activity already started during setup so the next started one is the login
        // asked for by the cart tab.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the start opened (the notification settings when they are off)
        }
        tab(activity, 3).performClick();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login is started for a result with the cart request code, so the home screen can act
        // on its return.
        assertEquals(TabContainer.CART_REQUEST_CODE, login.requestCode);
        assertEquals(View.GONE, badge(activity, 3).getVisibility());
    }

    @Test
    public void readActivityGivesThePushStandInTheAccountAsAliasAndTag() throws Exception {
        stub.loginAs("13800000100");
        ReadActivity activity = Robolectric.buildActivity(ReadActivity.class).setup().get();
        android.content.SharedPreferences push = activity.getSharedPreferences("jpush_stand_in", 0);
        assertEquals("2001", push.getString("alias", null));
        assertTrue(push.getStringSet("tags", null).contains("tag2001"));
    }

    /** The tab fragment shown now (the tabs' fragments are kept and hidden). */
    private static Fragment shown(HomeActivity activity) {
        // The tab fragments are kept and hidden rather than replaced, so the visible one is the
        // non-hidden fragment in the container; null when all are hidden.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.container_fragment && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void backOnceWarnsAndBackTwiceLeaves() throws Exception {
        HomeActivity activity = open();
        activity.onBackPressed();
        // The first back press only warns and leaves the activity running.
        assertEquals("再按一次退出程序", Screens.toast());
        assertFalse(activity.isFinishing());
        SecurityManager before = System.getSecurityManager();
        // System.exit on the second back press would end the test JVM, so checkExit throws
        // instead; checkPermission allows everything else so the run goes on.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onBackPressed();
        } catch (SecurityException expected) {
            // The exit call is turned into this exception, whose message shows the status passed
            // was 0.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restored in finally so later tests run with the earlier security manager.
            System.setSecurityManager(before);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewerVersionOnTheServerOpensTheUpdateDialogThatDownloadsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted so the update dialog can go on to download without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // force_update on the first version row makes the dialog one the back key cannot close.
        stub.server.table("versions").get(0).addProperty("force_update", true);
        HomeActivity activity = open();
        Screens.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        TextView message = (TextView) update.findViewById(R.id.title_tv2);
        assertTrue(message.getText().toString().contains("购物车结算更快"));
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Both back key events were sent, yet the dialog still shows.
        assertTrue(update.isShowing());
        assertEquals("该版本必须升级更新", Screens.dialogMessage());
        update.findViewById(R.id.confirm).performClick();
        Intent install = Screens.nextStarted(activity);
        // The downloaded file is handed to the installer by its apk MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
        byte[] served = Files.readAllBytes(Paths.get(getClass().getResource("/stubdata/apk/galvebex-1.2.0.apk").toURI()));
        assertEquals("content", install.getData().getScheme());
        // The saved file must equal the served apk byte for byte.
        assertArrayEquals(served, Files.readAllBytes(new File(activity.getFilesDir(), "AutoUpdate/CreateShare.apk").toPath()));
    }

    @Test
    public void theRegistrationIdReachesTheServerAndTheAliasAndTagsAreSet() throws Exception {
        stub.loginAs("13800000100");
        final HomeActivity activity = open();
        final String id = JPushInterface.getRegistrationID(activity);
        final JsonObject user = stub.server.user("13800000100");
        // The registration id is posted asynchronously, so the test waits for it to appear on the
        // user record.
        Screens.until(() -> user.has("registration_id"));
        assertEquals(id, user.get("registration_id").getAsString());
        android.content.SharedPreferences push = activity.getSharedPreferences("jpush_stand_in", 0);
        assertEquals("1001", push.getString("alias", null));
        Set<String> tags = push.getStringSet("tags", null);
        assertTrue(tags.contains("release") && tags.contains("tag1001"));
    }
}
