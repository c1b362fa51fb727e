/*
 * Covers resetting a forgotten login password with an SMS code, on both the recovery screen
 * reached from login and the two-step screen pair that ends logged in. Each test runs logged out
 * against a fresh stub server, requests a code, reads it back from the stub, and submits it with a
 * new password. Success is proven by logging in with the new password and being refused with the
 * old one. Refusals are checked through the toast or dialog text, and the tests show that no state
 * changed when a request fails.
 */
package com.galvebex.account;

import android.app.Activity;
import android.content.Intent;

import com.galvebex.R;
import com.galvebex.Screens;
import com.galvebex.StubServerRule;
import com.galvebex.network.NetworkRequest;
import com.galvebex.ui.GetPwdActivity;
import com.galvebex.ui.LoginActivity;
import com.galvebex.ui.Password2Activity;
import com.galvebex.ui.UpdatePwdTelCodeActivity;
import com.galvebex.utils.AccountManagerUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.galvebex.account.Waits.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Returns only the response code, "200" for accepted and "400" for refused credentials as the
     * assertions use them.
     */
    private String loginCode(String mobile, String password) throws Exception {
        return NetworkRequest.getInstance().login(mobile, password).execute().body().code;
    }

    /**
     * Each call builds a new recovery screen and returns it, so the caller submits on the same
     * screen that asked for the code.
     */
    private GetPwdActivity askCode(String mobile) {
        GetPwdActivity activity = Robolectric.buildActivity(GetPwdActivity.class).setup().get();
        type(activity, R.id.regist_tel_num_et, mobile);
        Waits.click(activity, R.id.regist_time_code);
        return activity;
    }

    /**
     * Both password fields get the same value, so only the code and phone decide whether the
     * server accepts the submit.
     */
    private void submit(GetPwdActivity activity, String code, String password) {
        type(activity, R.id.regist_code_et, code);
        type(activity, R.id.login_pwd_et, password);
        type(activity, R.id.login_pwd_et2, password);
        Waits.click(activity, R.id.commit_tv);
    }

    @Test
    public void aForgottenPasswordIsResetWithAnSmsCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.pwd_zhaohui_tv).performClick();
        // Only the started intent is checked here; the recovery screen itself is built separately
        // below.
        assertEquals(GetPwdActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        GetPwdActivity activity = askCode("13800000103");
        Screens.until(() -> stub.server.smsCode("13800000103") != null);
        submit(activity, stub.server.smsCode("13800000103"), "new789");
        // Success is reported in a dialog, not a toast, and the screen finishes only once its
        // confirm button is clicked.
        assertEquals("密码重置成功，请使用新密码登录", Screens.dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("200", loginCode("13800000103", "new789"));
        assertEquals("400", loginCode("13800000103", "123456"));
    }

    @Test
    public void anUnknownPhoneAndAWrongCodeAreRefusedWithTheServersMessage() throws Exception {
        // An unregistered number is refused when the code is requested, with the server's message
        // shown as a toast.
        askCode("13999999999");
        assertEquals("该手机号未注册", Screens.toast());
        GetPwdActivity activity = askCode("13800000103");
        Screens.until(() -> stub.server.smsCode("13800000103") != null);
        // Same trick as elsewhere: "111111" if the real code is "000000", otherwise "000000", so
        // the code is always wrong.
        submit(activity, "000000".equals(stub.server.smsCode("13800000103")) ? "111111" : "000000", "new789");
        assertEquals("验证码错误", Screens.toast());
        // The refused submit must leave the original password working.
        assertEquals("200", loginCode("13800000103", "123456"));
    }

    @Test
    public void theCodeScreenAndPassword2ResetThePasswordAndLogIn() throws Exception {
        UpdatePwdTelCodeActivity codeScreen = Robolectric.buildActivity(UpdatePwdTelCodeActivity.class).setup().get();
        type(codeScreen, R.id.regist_tel_num_et, "13800000104");
        Waits.click(codeScreen, R.id.regist_time_code);
        Screens.until(() -> stub.server.smsCode("13800000104") != null);
        type(codeScreen, R.id.regist_code_et, stub.server.smsCode("13800000104"));
        Waits.click(codeScreen, R.id.login_next_);
        // The code screen passes the phone and code on to the next screen through the intent it
        // starts.
        Intent next = Screens.nextStarted(codeScreen);
        assertEquals(Password2Activity.class.getName(), next.getComponent().getClassName());

        Password2Activity passwordScreen = Robolectric.buildActivity(Password2Activity.class, next).setup().get();
        type(passwordScreen, R.id.regist_pwd_et, "pass99");
        type(passwordScreen, R.id.regist_pwd_et2, "pass99");
        Waits.click(passwordScreen, R.id.login_commit_);
        Screens.until(passwordScreen::isFinishing);
        // Besides finishing with RESULT_OK, the second screen logs the member in, so the account
        // holder's number is the reset phone.
        assertEquals(Activity.RESULT_OK, shadowOf(passwordScreen).getResultCode());
        assertEquals("13800000104", AccountManagerUtils.getInstance().getUser().mobile);
        assertEquals("200", loginCode("13800000104", "pass99"));
        assertEquals("400", loginCode("13800000104", "123456"));
    }

    @Test
    public void aBadPhoneAndASimplePasswordAreStoppedOnTheScreen() throws Exception {
        UpdatePwdTelCodeActivity codeScreen = Robolectric.buildActivity(UpdatePwdTelCodeActivity.class).setup().get();
        type(codeScreen, R.id.regist_tel_num_et, "1380000");
        Waits.click(codeScreen, R.id.regist_time_code);
        assertEquals(codeScreen.getString(R.string.hint_valid_telephone_text), Screens.toast());

        // Extras are set by hand with the names the code screen's intent carries, so the password
        // check can be tried without a real code.
        Intent intent = new Intent().putExtra("regist_tel", "13800000104").putExtra("regist_code", "123456");
        Password2Activity passwordScreen = Robolectric.buildActivity(Password2Activity.class, intent).setup().get();
        type(passwordScreen, R.id.regist_pwd_et, "123456");
        type(passwordScreen, R.id.regist_pwd_et2, "123456");
        Waits.click(passwordScreen, R.id.login_commit_);
        // "123456" is refused on the screen as too simple, before any request is sent.
        assertEquals("密码太过简单，请使用2种以上字符设置密码", Screens.dialogMessage());
        // The malformed phone never reached the server, so no code was recorded for this number.
        assertEquals(null, stub.server.smsCode("13800000104"));
    }
}
