package com.galvebex.help;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.StubServerRule;
import com.galvebex.network.NetworkRequest;
import com.galvebex.utils.AccountManagerUtils;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Logs a member into the help centre as the Me tab does (checkUser, getSysConf) and waits on screens. */
abstract class HelpTestBase {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /** Logs in and keeps the help user and settings the help screens read. */
    void enter(String mobile) throws Exception {
        stub.loginAs(mobile);
        String key = AccountManagerUtils.getInstance().getUserkey();
        AccountManagerUtils.getInstance().setHelp_user(NetworkRequest.getInstance().checkUser(key).execute().body().datas);
        AccountManagerUtils.getInstance().setHelpSetting(NetworkRequest.getInstance().getSysConf(key).execute().body().datas);
    }

    JsonObject help(String mobile) {
        return stub.server.user(mobile).getAsJsonObject("help");
    }

    /** Idles the main looper until the condition holds (about ten seconds at most). */
    static boolean until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The text of the message dialog (HelpMessagesDialog) showing next, which is then closed; or null. */
    static String message() throws Exception {
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.messages_tv) != null;
            }
        });
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing() || d.findViewById(R.id.messages_tv) == null) {
            return null;
        }
        d.dismiss();
        return ((TextView) d.findViewById(R.id.messages_tv)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
