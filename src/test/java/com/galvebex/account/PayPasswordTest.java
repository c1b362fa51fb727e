/*
 * Tests setting the payment password from the security screen: an SMS code check on the member's
 * own number, then two entry screens whose digits must match. Each test logs in the same member
 * and reads the result from the stub server's stored user record. The first test walks the whole
 * path and shows that the security screen reports the new state. The others start later screens
 * directly with hand-built extras to check refusals: a mismatched second entry, a code verified
 * for a different purpose, and a wrong code.
 */
package com.galvebex.account;

import android.content.Intent;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.Screens;
import com.galvebex.StubServerRule;
import com.galvebex.ui.PasswordActivity;
import com.galvebex.ui.PayPassWord2Activity;
import com.galvebex.ui.PayPassWordActivity;
import com.galvebex.ui.TelCodeActivity;
import com.galvebex.ui.me.AccountPwdActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.galvebex.account.Waits.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void logIn() throws Exception {
        stub.loginAs("13800000103");
    }

    /**
     * Reads the stored value from the stub server's JSON record for the member and returns null
     * when the property is absent, so a test can tell "never set" apart from any value.
     */
    private String paypwd() {
        return stub.server.user("13800000103").has("paypwd")
                ? stub.server.user("13800000103").get("paypwd").getAsString() : null;
    }

    private AccountPwdActivity openSecurity() throws Exception {
        // The row keeps showing "设置" until the server's reply replaces it, so the wait ends once
        // the pay-password state has loaded.
        AccountPwdActivity security = Robolectric.buildActivity(AccountPwdActivity.class).setup().get();
        TextView state = (TextView) security.findViewById(R.id.zhifu_xg_tv);
        Screens.until(() -> !"设置".contentEquals(state.getText()));
        return security;
    }

    /** Passes the code screen the security screen opens for the pay password. */
    private Intent passCodeScreen(Intent intent) throws Exception {
        TelCodeActivity codeScreen = Robolectric.buildActivity(TelCodeActivity.class, intent).setup().get();
        // The code screen fills in the logged-in member's number itself, so no phone is typed
        // here.
        assertEquals("13800000103", ((TextView) codeScreen.findViewById(R.id.regist_tel_num_et)).getText().toString());
        Waits.click(codeScreen, R.id.regist_time_code);
        Screens.until(() -> stub.server.smsCode("13800000103") != null);
        type(codeScreen, R.id.regist_code_et, stub.server.smsCode("13800000103"));
        Waits.click(codeScreen, R.id.login_next_);
        // Returns the intent the code screen starts next, leaving the caller to assert which
        // screen follows.
        return Screens.nextStarted(codeScreen);
    }

    private void enter(android.app.Activity screen, String digits) {
        // Both entry screens read the digits from a view with the same id, so one helper serves
        // both.
        type(screen, R.id.input_et, digits);
    }

    @Test
    public void thePayPasswordIsSetAfterAnSmsCodeAndEnteredTwice() throws Exception {
        AccountPwdActivity security = openSecurity();
        assertEquals("未设置", ((TextView) security.findViewById(R.id.zhifu_xg_tv)).getText().toString());
        security.findViewById(R.id.zhifu_pay_rl).performClick();
        // The row opens a dialog first, and its confirm button is what starts the code screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Intent next = passCodeScreen(Screens.nextStarted(security));
        assertEquals(PayPassWordActivity.class.getName(), next.getComponent().getClassName());

        PayPassWordActivity first = Robolectric.buildActivity(PayPassWordActivity.class, next).setup().get();
        enter(first, "246810");
        // The first entry screen starts the second one itself, passing the digits on in the
        // intent.
        next = Screens.nextStarted(first);
        PayPassWord2Activity second = Robolectric.buildActivity(PayPassWord2Activity.class, next).setup().get();
        enter(second, "246810");
        assertEquals("支付密码设置成功", Screens.toast());
        assertTrue(second.isFinishing());
        // The server stores the digits as given, so the value read back equals the entry.
        assertEquals("246810", paypwd());
        // A freshly opened security screen must now show the set state loaded from the server.
        assertEquals("已设置", ((TextView) openSecurity().findViewById(R.id.zhifu_xg_tv)).getText().toString());
    }

    @Test
    public void aDifferentSecondEntryStartsOverAndKeepsNothing() throws Exception {
        // The extra stands in for the first entry, so the different digits typed next make the two
        // entries disagree.
        Intent intent = new Intent().putExtra("STRING_EXTRA", "246810");
        PayPassWord2Activity second = Robolectric.buildActivity(PayPassWord2Activity.class, intent).setup().get();
        enter(second, "135790");
        assertEquals("两次密码不一致，请重新输入", Screens.dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Confirming the mismatch dialog restarts from the first entry screen instead of saving
        // anything.
        assertEquals(PayPassWordActivity.class.getName(),
                Screens.nextStarted(second).getComponent().getClassName());
        assertNull(paypwd());
    }

    @Test
    public void theServerSetsNoPayPasswordWithoutItsOwnCheckedCode() throws Exception {
        AccountPwdActivity security = openSecurity();
        security.findViewById(R.id.pwd_tv).performClick();
        // The code checked here is for the login-password route, which leads to PasswordActivity.
        assertEquals(PasswordActivity.class.getName(), passCodeScreen(Screens.nextStarted(security)).getComponent().getClassName());
        Intent intent = new Intent().putExtra("STRING_EXTRA", "246810");
        PayPassWord2Activity second = Robolectric.buildActivity(PayPassWord2Activity.class, intent).setup().get();
        enter(second, "246810");
        // A code verified for the login password does not let the server store a pay password.
        assertEquals("请先验证手机", Screens.dialogMessage());
        assertNull(paypwd());
    }

    @Test
    public void aWrongCodeIsRefusedOnTheCodeScreen() throws Exception {
        // Any extra is enough to reach the code check; the phone is still the logged-in member's
        // own number.
        Intent intent = new Intent().putExtra("STRING_EXTRA", "STRING_EXTRA");
        TelCodeActivity codeScreen = Robolectric.buildActivity(TelCodeActivity.class, intent).setup().get();
        Waits.click(codeScreen, R.id.regist_time_code);
        Screens.until(() -> stub.server.smsCode("13800000103") != null);
        // Chooses a code certain to differ from the real one, as in the other tests.
        type(codeScreen, R.id.regist_code_et, "000000".equals(stub.server.smsCode("13800000103")) ? "111111" : "000000");
        Waits.click(codeScreen, R.id.login_next_);
        assertEquals("验证码错误", Screens.dialogMessage());
    }
}
