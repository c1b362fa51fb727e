/*
 * Tests the login screen against the stub server. It covers a good login, saving the account
 * through the remember dialog or cancelling that dialog, a wrong password, and empty fields. Each
 * test gets a fresh activity from open() and fills the two fields through type() before tapping.
 */
package com.galvebex.ui;

import android.content.Intent;
import android.widget.EditText;

import com.galvebex.R;
import com.galvebex.Screens;
import com.galvebex.StubServerRule;
import com.galvebex.ui.home.ReadActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.SharePreHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private LoginActivity activity;

    @Before
    public void open() {
        // JUnit runs rules around @Before methods, so the stub server is already up when the
        // activity is built.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Both fields are overwritten on each call, which lets one test retype them between taps.
     */
    private void type(String mobile, String password) {
        ((EditText) activity.findViewById(R.id.login_account_et)).setText(mobile);
        ((EditText) activity.findViewById(R.id.login_pwd_et)).setText(password);
    }

    @Test
    public void aRegisteredAccountLogsInAndOpensTheScreenItsFlagChooses() throws Exception {
        type("13800000100", "123456");
        activity.findViewById(R.id.commit_tv).performClick();
        Intent next = Screens.nextStarted(activity);
        assertEquals(ReadActivity.class.getName(), next.getComponent().getClassName());
        // After a successful login, AccountManagerUtils holds the user that the server returned.
        assertEquals("13800000100", AccountManagerUtils.getInstance().getUser().mobile);
    }

    @Test
    public void theRememberDialogSavesTheAccountForTheNextStart() {
        type("13800000100", "123456");
        activity.findViewById(R.id.saves_tv).performClick();
        // Confirming stores the credentials under "_name" and "_psw", the same keys that
        // LoadingActivityTest fills before a start.
        ShadowDialog.getLatestDialog().findViewById(R.id.baocun).performClick();
        assertEquals("13800000100", SharePreHelper.getIns().getTextData("_name"));
        assertEquals("123456", SharePreHelper.getIns().getTextData("_psw"));
    }

    @Test
    public void cancellingTheRememberDialogSavesNothing() {
        type("13800000100", "123456");
        activity.findViewById(R.id.saves_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        // An empty string is what the preferences helper returns for a key that was never saved.
        assertEquals("", SharePreHelper.getIns().getTextData("_name"));
        assertEquals("", SharePreHelper.getIns().getTextData("_psw"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() throws Exception {
        type("13800000100", "wrong");
        activity.findViewById(R.id.commit_tv).performClick();
        assertEquals("账号或密码错误", Screens.toast());
        // A null intent means the screen started nothing after the refusal.
        assertNull(org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anEmptyFieldShowsTheScreensPromptAndSendsNothing() throws Exception {
        type("", "123456");
        activity.findViewById(R.id.commit_tv).performClick();
        // The account is checked before the password, so each empty field produces its own prompt.
        assertEquals("帐号不能为空", Screens.toast());
        type("13800000100", "");
        activity.findViewById(R.id.commit_tv).performClick();
        assertEquals("密码不能为空", Screens.toast());
        // No progress dialog appears after either tap, so no request was sent.
        assertNull(ShadowProgressDialog.getLatestDialog());
    }
}
