/*
 * Robolectric tests drive the home screen's Me tab, the My data screen and the name editor against
 * a stub server, checking which activity each entry starts and what the server ends up storing.
 * Tests that need a user call stub.loginAs before building any activity; the signed-out test skips
 * it. Child screens are driven by hand: the Intent a screen starts is used to build the next
 * activity, and that activity's result is passed back with receiveResult. Helpers build the
 * screens (meTab, myData), read a TextView's text, and click a view then report the class of the
 * activity started next.
 */
package com.galvebex.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.Screens;
import com.galvebex.StubServerRule;
import com.galvebex.pic_images.SelectPicActivity;
import com.galvebex.ui.HomeActivity;
import com.galvebex.ui.LoginActivity;
import com.galvebex.ui.me.AccountsActivity;
import com.galvebex.ui.me.MyDataActivity;
import com.galvebex.ui.me.NickNameEditActivity;
import com.galvebex.ui.me.SettingActivity;
import com.galvebex.ui.messages.MessagesActivity;
import com.galvebex.ui.support_system.AuthenticationActivity;
import com.galvebex.utils.AccountManagerUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /**
     * JUnit applies the public rule around each test; tests reach the stub's user records and
     * tables through stub.server.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /** The home screen with the Me tab selected. */
    private HomeActivity meTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.common_tab_layout)).getChildAt(4).performClick();
        // Running the main looper's queued tasks lets the tab switch finish before callers read
        // any views.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return home;
    }

    private static String text(Activity activity, int id) {
        // The cast means the id must name a TextView or one of its subclasses; any other view type
        // throws ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String opens(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        // Returning the class name lets callers compare it with SomeActivity.class.getName() in a
        // single assertEquals.
        return Screens.nextStarted(activity).getComponent().getClassName();
    }

    @Test
    public void theMeTabShowsTheLoggedInUserAndOpensItsEntries() throws Exception {
        stub.loginAs("13800000100");
        final HomeActivity home = meTab();
        // The name and the help setting are checked through Screens.until rather than asserted at
        // once, because they arrive from the stub server after setup.
        Screens.until(() -> text(home, R.id.name_tv).equals("张三"));
        Screens.until(() -> AccountManagerUtils.getInstance().getHelpSetting() != null);
        // helpcenter_minfee is held as a string, so it is compared with "100" rather than a
        // number.
        assertEquals("100", AccountManagerUtils.getInstance().getHelpSetting().helpcenter_minfee);
        assertEquals(MyDataActivity.class.getName(), opens(home, R.id.header_lt));
        assertEquals(MessagesActivity.class.getName(), opens(home, R.id.me_message_iv));
        assertEquals(AccountsActivity.class.getName(), opens(home, R.id.accounts_tv));
        assertEquals(SettingActivity.class.getName(), opens(home, R.id.me_setting_iv));
    }

    @Test
    public void aMemberNotYetAuthenticatedIsSentFromTheHelpCentreEntryToAuthentication() throws Exception {
        // Storage read and write permissions are granted on the Robolectric application before any
        // screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Before logging in, the stub user's "help" object gets an empty card_id; that is the
        // state in which the help_tv tap is expected to open AuthenticationActivity.
        stub.server.user("13800000100").getAsJsonObject("help").addProperty("card_id", "");
        stub.loginAs("13800000100");
        assertEquals(AuthenticationActivity.class.getName(), opens(meTab(), R.id.help_tv));
    }

    @Test
    public void signedOutTheMeTabAsksForALoginOnEveryEntry() throws Exception {
        // There is no loginAs call here, so the tab is built signed out: name_tv shows "请登录" and
        // both the accounts entry and the messages entry start LoginActivity.
        HomeActivity home = meTab();
        assertEquals("请登录", text(home, R.id.name_tv));
        assertEquals(LoginActivity.class.getName(), opens(home, R.id.accounts_tv));
        assertEquals(LoginActivity.class.getName(), opens(home, R.id.me_message_iv));
    }

    private MyDataActivity myData() throws Exception {
        stub.loginAs("13800000100");
        // My data is built on its own, not reached through the tab, and is returned only after
        // nickname_tv shows the stub user's name "张三".
        final MyDataActivity data = Robolectric.buildActivity(MyDataActivity.class).setup().get();
        Screens.until(() -> text(data, R.id.nickname_tv).equals("张三"));
        return data;
    }

    /** Opens the name editor from My data, types the name and confirms; the editor's result. */
    private Intent editName(MyDataActivity data, String name) throws Exception {
        data.findViewById(R.id.nickname_lt).performClick();
        // The editor Intent is taken straight from the shadow, and its default_text must carry the
        // current name.
        Intent editor = shadowOf(data).getNextStartedActivity();
        assertEquals("张三", editor.getStringExtra("default_text"));
        NickNameEditActivity edit = Robolectric.buildActivity(NickNameEditActivity.class, editor).setup().get();
        ((EditText) edit.findViewById(R.id.nickname_et)).setText(name);
        edit.findViewById(R.id.right).performClick();
        // If the editor is still open after the confirm tap, it refused the input itself; null is
        // returned and no result reaches My data.
        if (!edit.isFinishing()) {
            return null;
        }
        // Otherwise the editor's result code and Intent are delivered to My data, as Android would
        // do when the editor closes, so My data handles the new name.
        shadowOf(data).receiveResult(editor, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        return shadowOf(edit).getResultIntent();
    }

    @Test
    public void theNameEditedOnMyDataIsKeptByTheServerAndShown() throws Exception {
        final MyDataActivity data = myData();
        editName(data, "小张");
        Screens.until(() -> text(data, R.id.nickname_tv).equals("小张"));
        // The server's stored "username" is checked as well as the screen, so the edit must have
        // reached the stub server.
        assertEquals("小张", stub.server.user("13800000100").get("username").getAsString());
    }

    @Test
    public void aNameWithAnEmojiStaysInTheEditorAndAnEmptyNameIsRefused() throws Exception {
        MyDataActivity data = myData();
        assertEquals(null, editName(data, "小张\u2600"));
        assertEquals("昵称不能输入表情", Screens.toast());
        assertNotNull(editName(data, ""));
        assertEquals("昵称不能为空", Screens.dialogMessage());
        // After both refusals the server still holds the original name "张三".
        assertEquals("张三", stub.server.user("13800000100").get("username").getAsString());
    }

    @Test
    public void theNameEditorCutsInputAtTheGivenLengthAndItsDeleteIconClears() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NickNameEditActivity.class)
                .putExtra("default_text", "张三").putExtra("length", 12);
        NickNameEditActivity edit = Robolectric.buildActivity(NickNameEditActivity.class, intent).setup().get();
        EditText field = (EditText) edit.findViewById(R.id.nickname_et);
        // Thirteen characters are typed, and only 12 remain, so the "length" extra caps the input.
        field.setText("一二三四五六七八九十甲乙丙");
        assertEquals(12, field.length());
        edit.findViewById(R.id.delete_iv).performClick();
        assertEquals("", field.getText().toString());
        assertFalse(edit.findViewById(R.id.delete_iv).isShown());
    }

    @Test
    public void thePickedPictureBecomesTheAvatarOnTheServer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MyDataActivity data = myData();
        data.findViewById(R.id.avatar_iv).performClick();
        Intent picker = shadowOf(data).getNextStartedActivity();
        assertEquals(SelectPicActivity.class.getName(), picker.getComponent().getClassName());
        // Five bytes are written to a cache file and handed back as the picker's result through
        // the photo_path extra.
        File photo = new File(data.getCacheDir(), "avatar.jpg");
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        Files.write(photo.toPath(), bytes);
        shadowOf(data).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("photo_path", photo.getPath()));
        // The test waits until the user record gains an "avatar" field, which holds a URL the stub
        // server serves.
        Screens.until(() -> stub.server.user("13800000100").has("avatar"));
        try (InputStream in = new URL(stub.server.user("13800000100").get("avatar").getAsString()).openStream()) {
            byte[] kept = new byte[bytes.length];
            // A single read into a five-byte buffer must return all five bytes, and they must
            // match what was written, so the upload arrives unchanged.
            assertEquals(bytes.length, in.read(kept));
            assertArrayEquals(bytes, kept);
        }
    }
}
