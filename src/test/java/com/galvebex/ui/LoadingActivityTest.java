/*
 * Tests how the start screen routes the user. With no saved credentials it opens login. With saved
 * ones it logs in through the stub server and opens the screen chosen for that account, and with
 * rejected ones it shows the server's message and opens login. start() saves the credentials,
 * builds the activity and runs three seconds of main-looper time before reading the next started
 * activity.
 */
package com.galvebex.ui;

import android.content.Intent;
import android.os.Looper;

import com.galvebex.Screens;
import com.galvebex.StubServerRule;
import com.galvebex.ui.home.ReadActivity;
import com.galvebex.ui.wanshan.PerfectInfo2Activity;
import com.galvebex.ui.wanshan.PerfectInfo3Activity;
import com.galvebex.utils.SharePreHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private Intent start(String name, String password) throws InterruptedException {
        // A null name skips saving entirely, so the screen finds no stored account.
        if (name != null) {
            SharePreHelper.getIns().setTextData("_name", name);
            SharePreHelper.getIns().setTextData("_psw", password);
        }
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // idleFor moves the looper's clock forward by three seconds rather than sleeping, so
        // delayed steps posted within that window run now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return Screens.nextStarted(activity);
    }

    @Test
    public void withNoSavedAccountItOpensLogin() throws Exception {
        assertEquals(LoginActivity.class.getName(), start(null, null).getComponent().getClassName());
    }

    @Test
    public void aSavedAccountLogsInAndOpensTheScreenItsFlagChooses() throws Exception {
        assertEquals(ReadActivity.class.getName(), start("13800000100", "123456").getComponent().getClassName());
        // This account is routed to PerfectInfo2Activity with "1" in STRING_EXTRA, while the other
        // two go to their own screens.
        Intent perfect2 = start("13800000103", "123456");
        assertEquals(PerfectInfo2Activity.class.getName(), perfect2.getComponent().getClassName());
        assertEquals("1", perfect2.getStringExtra("STRING_EXTRA"));
        assertEquals(PerfectInfo3Activity.class.getName(), start("13800000104", "123456").getComponent().getClassName());
    }

    @Test
    public void aRefusedAccountShowsTheServersMessageAndOpensLogin() throws Exception {
        // "changed" does not match the account's password, so the server refuses the login.
        Intent next = start("13800000100", "changed");
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("账号或密码错误", Screens.toast());
    }
}
