/*
 * Tests signing up a new phone number on the register screen, from the login screen's link to the
 * profile screen that follows. Each test starts logged out against a fresh stub server. The
 * success path requests an SMS code, reads it back from the stub and submits it with a matching
 * password, then checks who is logged in and what the server stored. The other tests check
 * refusals from the server and from the screen's own field checks, and that the captcha dialog
 * loads a picture from the server.
 */
package com.galvebex.account;

import android.content.Intent;
import android.widget.ImageView;

import com.galvebex.R;
import com.galvebex.Screens;
import com.galvebex.StubServerRule;
import com.galvebex.dialog.ConfirmCaptchaDialog;
import com.galvebex.network.NetworkRequest;
import com.galvebex.ui.LoginActivity;
import com.galvebex.ui.RegisterActivity;
import com.galvebex.ui.wanshan.PerfectInfo2Activity;
import com.galvebex.utils.AccountManagerUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.galvebex.account.Waits.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Each call builds a new register screen taken through create, start and resume.
     */
    private RegisterActivity open() {
        return Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    /**
     * Requesting a code only sends the number in the phone field, so the phone must be typed
     * first.
     */
    private void askCode(RegisterActivity activity, String mobile) {
        type(activity, R.id.regist_tel_num_et, mobile);
        Waits.click(activity, R.id.regist_time_code);
    }

    /**
     * The phone field is left as it is, so the code is checked against the number already typed.
     */
    private void submit(RegisterActivity activity, String code, String password, String password2) {
        type(activity, R.id.regist_code_et, code);
        type(activity, R.id.login_pwd_et, password);
        type(activity, R.id.login_pwd_et2, password2);
        Waits.click(activity, R.id.commit_tv);
    }

    @Test
    public void aNewPhoneRegistersWithItsSmsCodeLogsInAndGoesOnToTheProfile() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This view on the login screen leads to registration.
        login.findViewById(R.id.save_tv).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        RegisterActivity activity = open();
        askCode(activity, "13912345678");
        // The code button is disabled only after the request succeeds, so by then the stub server
        // holds the code read next.
        Screens.until(() -> !activity.findViewById(R.id.regist_time_code).isEnabled());
        submit(activity, stub.server.smsCode("13912345678"), "abc123", "abc123");

        Intent next = Screens.nextStarted(activity);
        assertEquals(PerfectInfo2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("13912345678", AccountManagerUtils.getInstance().getUser().mobile);
        // Logging in with the new credentials works, and the server reports flag "103" for this
        // new member.
        assertEquals("103", NetworkRequest.getInstance().login("13912345678", "abc123").execute().body().datas.flag);
        // a new member has never applied to open a shop
        assertEquals("-1", stub.server.user("13912345678").getAsJsonObject("help").get("open_store").getAsString());
    }

    @Test
    public void theServerRefusesAWrongCodeABadPhoneAndATakenOne() throws Exception {
        RegisterActivity activity = open();
        askCode(activity, "13912345678");
        Screens.until(() -> stub.server.smsCode("13912345678") != null);
        // Chooses a code certain to differ from the real one, so the server refuses it and no user
        // is created.
        submit(activity, "000000".equals(stub.server.smsCode("13912345678")) ? "111111" : "000000", "abc123", "abc123");
        assertEquals("验证码错误", Screens.toast());
        assertNull(stub.server.user("13912345678"));

        // Too short a number and an already registered one are both refused with a toast when a
        // code is requested.
        askCode(activity, "12345");
        assertEquals("手机号码格式不正确", Screens.toast());
        askCode(activity, "13800000100");
        assertEquals("该手机号已注册", Screens.toast());
    }

    @Test
    public void emptyFieldsAndUnequalPasswordsAreStoppedOnTheScreen() throws Exception {
        RegisterActivity activity = open();
        // With an empty phone field the click is stopped on the screen before any request.
        Waits.click(activity, R.id.regist_time_code);
        assertEquals("手机号码不能为空", Screens.toast());
        type(activity, R.id.regist_tel_num_et, "13912345678");
        submit(activity, "", "abc123", "abc123");
        assertEquals("验证码不能为空", Screens.toast());
        submit(activity, "123456", "", "");
        assertEquals("密码不能为空", Screens.toast());
        submit(activity, "123456", "abc123", "abc124");
        assertEquals("密码不一致", Screens.toast());
        // No check in this test reached the server's code sending, so no code exists for the
        // number.
        assertNull(stub.server.smsCode("13912345678"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCaptchaDialogShowsAPictureTheServerDraws() throws Exception {
        // The dialog is built on a new register screen; it draws its picture from the server's
        // reply.
        ConfirmCaptchaDialog dialog = new ConfirmCaptchaDialog(open(), null);
        dialog.show("请输入图形验证码");
        ImageView picture = (ImageView) dialog.findViewById(R.id.captcha_code_iv);
        // Native graphics mode makes Robolectric decode the server's image for real, so the view
        // gets a drawable only once the picture arrives.
        Screens.until(() -> picture.getDrawable() != null);
    }
}
