/*
 * Exercises the account screens that change the login password, change or bind the phone number,
 * and set a new login password after an SMS code, each against the stub server the rule starts
 * fresh for every test. Each test begins logged in, drives a screen by typing into its fields and
 * clicking, then checks the toast or dialog text. It confirms the effect by logging in again
 * through the network layer or by reading the stub server's user records. SMS codes are read back
 * from the stub server once it has recorded one, so no test needs to know a code in advance.
 */
package com.galvebex.account;

import android.content.Intent;

import com.galvebex.R;
import com.galvebex.Screens;
import com.galvebex.StubServerRule;
import com.galvebex.network.NetworkRequest;
import com.galvebex.ui.PasswordActivity;
import com.galvebex.ui.TelCodeActivity;
import com.galvebex.ui.me.AccountPwdActivity;
import com.galvebex.ui.me.SettingAccount1Activity;
import com.galvebex.ui.me.SettingAccount2Activity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.galvebex.account.Waits.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PasswordAndPhoneChangeTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void logIn() throws Exception {
        // loginAs always sends "123456", so that is the old password the tests below rely on.
        stub.loginAs("13800000104");
    }

    private String loginCode(String mobile, String password) throws Exception {
        // Only the response code is kept: the assertions treat "200" as accepted credentials and
        // "400" as refused ones.
        return NetworkRequest.getInstance().login(mobile, password).execute().body().code;
    }

    /**
     * Yields a code certain to differ from the real one: if the server sent "000000" this returns
     * "111111", otherwise it returns "000000".
     */
    private String otherCode(String code) {
        return "000000".equals(code) ? "111111" : "000000";
    }

    private SettingAccount1Activity changePassword(String old, String password, String repeat) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // typing into them.
        SettingAccount1Activity activity = Robolectric.buildActivity(SettingAccount1Activity.class).setup().get();
        type(activity, R.id.pwd_et1, old);
        type(activity, R.id.pwd_et2, password);
        type(activity, R.id.pwd_et3, repeat);
        // Waits.click clears the previous toast first, so Screens.toast in the caller reads the
        // message caused by this submit.
        Waits.click(activity, R.id.commit_tv);
        return activity;
    }

    @Test
    public void theLoginPasswordChangesWithTheOldOne() throws Exception {
        SettingAccount1Activity activity = changePassword("123456", "abc999", "abc999");
        assertEquals("密码修改成功", Screens.toast());
        assertTrue(activity.isFinishing());
        // The new password must log in and the old one must now be refused, which shows the server
        // stored the change.
        assertEquals("200", loginCode("13800000104", "abc999"));
        assertEquals("400", loginCode("13800000104", "123456"));
    }

    @Test
    public void theServerRefusesAWrongOldPasswordAndUnequalNewOnes() throws Exception {
        // Each call builds a new screen, so the second attempt does not inherit state from the
        // first.
        changePassword("654321", "abc999", "abc999");
        assertEquals("原密码错误", Screens.toast());
        changePassword("123456", "abc999", "abc998");
        assertEquals("两次输入的密码不一致", Screens.toast());
        // Neither refused attempt may have changed the stored password.
        assertEquals("200", loginCode("13800000104", "123456"));
    }

    @Test
    public void thePhoneNumberChangesWithACodeSentToTheNewNumber() throws Exception {
        SettingAccount2Activity activity = Robolectric.buildActivity(SettingAccount2Activity.class).setup().get();
        type(activity, R.id.pwd_et1, "13700000001");
        Waits.click(activity, R.id.regist_time_code);
        // The code is sent in reply to the click, so the test reads it only after the stub server
        // holds one for the new number; reading earlier could give null.
        Screens.until(() -> stub.server.smsCode("13700000001") != null);
        // A wrong code goes first, to check that the server refuses it without moving the account.
        type(activity, R.id.pwd_et2, otherCode(stub.server.smsCode("13700000001")));
        Waits.click(activity, R.id.commit_tv);
        assertEquals("验证码错误", Screens.toast());
        type(activity, R.id.pwd_et2, stub.server.smsCode("13700000001"));
        Waits.click(activity, R.id.commit_tv);
        assertEquals("手机号修改成功", Screens.toast());
        assertTrue(activity.isFinishing());
        assertEquals("200", loginCode("13700000001", "123456"));
        // The old number no longer has a user record, so the account was moved to the new number
        // rather than copied.
        assertNull(stub.server.user("13800000104"));
    }

    @Test
    public void theLoginPasswordChangesFromTheSecurityScreenAfterAnSmsCode() throws Exception {
        AccountPwdActivity security = Robolectric.buildActivity(AccountPwdActivity.class).setup().get();
        security.findViewById(R.id.pwd_tv).performClick();
        // The intent the security screen started carries its extras, so the code screen opens in
        // the mode the password row chose.
        TelCodeActivity codeScreen = Robolectric.buildActivity(TelCodeActivity.class,
                Screens.nextStarted(security)).setup().get();
        Waits.click(codeScreen, R.id.regist_time_code);
        Screens.until(() -> stub.server.smsCode("13800000104") != null);
        type(codeScreen, R.id.regist_code_et, stub.server.smsCode("13800000104"));
        Waits.click(codeScreen, R.id.login_next_);
        Intent next = Screens.nextStarted(codeScreen);
        assertEquals(PasswordActivity.class.getName(), next.getComponent().getClassName());

        PasswordActivity passwordScreen = Robolectric.buildActivity(PasswordActivity.class, next).setup().get();
        type(passwordScreen, R.id.regist_pwd_et, "xyz321");
        type(passwordScreen, R.id.regist_pwd_et2, "xyz321");
        Waits.click(passwordScreen, R.id.login_commit_);
        // The screen finishes only after the server answers, so the test waits for that instead of
        // asserting at once.
        Screens.until(passwordScreen::isFinishing);
        assertEquals("200", loginCode("13800000104", "xyz321"));
    }

    @Test
    public void aPhoneIsBoundWithACodeSentToIt() throws Exception {
        AccountPwdActivity security = Robolectric.buildActivity(AccountPwdActivity.class).setup().get();
        // The phone row opens the same code screen, but here a new number is typed into it.
        security.findViewById(R.id.phone_xg_tv).performClick();
        TelCodeActivity codeScreen = Robolectric.buildActivity(TelCodeActivity.class,
                Screens.nextStarted(security)).setup().get();
        type(codeScreen, R.id.regist_tel_num_et, "13700000002");
        Waits.click(codeScreen, R.id.regist_time_code);
        Screens.until(() -> stub.server.smsCode("13700000002") != null);
        type(codeScreen, R.id.regist_code_et, stub.server.smsCode("13700000002"));
        Waits.click(codeScreen, R.id.login_next_);
        assertEquals("修改成功", Screens.dialogMessage());
        // Confirming the success dialog is what finishes the code screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(codeScreen.isFinishing());
        // The user record moves to the newly bound number and the old number has none left.
        assertNotNull(stub.server.user("13700000002"));
        assertNull(stub.server.user("13800000104"));
    }

    @Test
    public void theBindScreenStopsABadPhoneAndTheServerATakenOne() throws Exception {
        // The extras are set by hand to put the code screen in the binding mode without going
        // through the security screen.
        Intent intent = new Intent().putExtra("STRING_EXTRA", "OBJECT_EXTRA");
        TelCodeActivity codeScreen = Robolectric.buildActivity(TelCodeActivity.class, intent).setup().get();
        type(codeScreen, R.id.regist_tel_num_et, "2380000");
        Waits.click(codeScreen, R.id.regist_time_code);
        // A malformed number is stopped on the screen with the app's own string resource as the
        // toast.
        assertEquals(codeScreen.getString(R.string.hint_valid_telephone_text), Screens.toast());
        type(codeScreen, R.id.regist_tel_num_et, "13800000100");
        Waits.click(codeScreen, R.id.regist_time_code);
        assertEquals("该手机号已被绑定", Screens.dialogMessage());
        // No code is recorded for the already bound number, so the server refused it before
        // sending any SMS.
        assertNull(stub.server.smsCode("13800000100"));
    }
}
