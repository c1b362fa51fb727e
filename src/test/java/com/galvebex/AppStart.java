package com.galvebex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvebex.module.MUser;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.stub.StubServer;
import com.galvebex.ui.LoadingActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.SharePreHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the stub server and the app under Robolectric from LoadingActivity, following
 * the screens the app opens and printing each one with the texts it shows. A saved account may be
 * given as -Daccount=MOBILE:PASSWORD, and another registered screen to start instead, as the host
 * would, as -Dscreen=CLASS (after logging the saved account in as LoadingActivity does). Run by the
 * README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        // Port 0 lets the server pick a free port. Its URL is then passed on through the
        // server.url system property.
        server.start(0);
        System.setProperty("server.url", server.url());
        try {
            String account = System.getProperty("account", "");
            // Only a value with a colon is saved. The password is everything after the first
            // colon, so it may contain further colons.
            if (account.contains(":")) {
                SharePreHelper.getIns().setTextData("_name", account.substring(0, account.indexOf(':')));
                SharePreHelper.getIns().setTextData("_psw", account.substring(account.indexOf(':') + 1));
            }
            String start = System.getProperty("screen", "");
            Activity screen;
            if (start.isEmpty()) {
                screen = Robolectric.buildActivity(LoadingActivity.class).setup().get();
                print(screen);
                // Advances the main looper's clock by three seconds, so posts delayed by up to
                // that long get to run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            } else {
                if (account.contains(":")) {
                    BaseObjectType<MUser> login = NetworkRequest.getInstance().login(
                            SharePreHelper.getIns().getTextData("_name"),
                            SharePreHelper.getIns().getTextData("_psw")).execute().body();
                    System.out.println("   login: " + login.msg);
                    // Only code 200 stores the user; with any other code the screen opens without
                    // one.
                    if ("200".equals(login.code)) {
                        AccountManagerUtils.getInstance().setUser(login.datas);
                    }
                }
                screen = open(new Intent(RuntimeEnvironment.getApplication(), Class.forName(start)));
            }
            // Follows at most five screens, so a cycle of screens cannot keep the run going
            // forever.
            for (int i = 0; i < 5; i++) {
                Intent next = Screens.nextStarted(screen);
                if (ShadowToast.getLatestToast() != null) {
                    System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
                }
                if (next == null) {
                    break;
                }
                if (next.getComponent() == null) {
                    // a system screen, such as the notification settings HomeActivity asks for
                    System.out.println("== (system) " + next.getAction());
                    // A system screen still counts toward the five, and the same screen is asked
                    // again.
                    continue;
                }
                screen = open(next);
            }
        } finally {
            server.stop();
        }
    }

    /** Starts the screen that the intent names, lets its first replies arrive, then prints it. */
    private static Activity open(Intent intent) throws Exception {
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
        // Twenty rounds of idling plus 50 ms sleeps, about one second in all, let server replies
        // post back to the main looper.
        for (int wait = 0; wait < 20; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        print(screen);
        return screen;
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getName());
        texts(screen.getWindow().getDecorView());
    }

    private static void texts(View view) {
        // Skips hidden and gone subtrees, so only what the screen shows gets printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint instead.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("   " + shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
