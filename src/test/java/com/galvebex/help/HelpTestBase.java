package com.galvebex.help;

import android.app.Activity;
import android.widget.TextView;

import com.galvebex.Screens;
import com.galvebex.StubServerRule;
import com.galvebex.network.NetworkRequest;
import com.galvebex.utils.AccountManagerUtils;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Logs a member into the help centre as the Me tab does (checkUser, getSysConf) and waits on screens. */
abstract class HelpTestBase {

    /**
     * JUnit creates a new instance for each test, so each test gets its own StubServerRule, and
     * balances changed in one test do not carry over.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /** Logs in and keeps the help user and settings the help screens read. */
    void enter(String mobile) throws Exception {
        // The help screens read the help user and settings from AccountManagerUtils, so both must
        // be stored before any screen is built. Both requests use the key from this login.
        stub.loginAs(mobile);
        String key = AccountManagerUtils.getInstance().getUserkey();
        AccountManagerUtils.getInstance().setHelp_user(NetworkRequest.getInstance().checkUser(key).execute().body().datas);
        AccountManagerUtils.getInstance().setHelpSetting(NetworkRequest.getInstance().getSysConf(key).execute().body().datas);
    }

    /**
     * This is the member's live server record. Changing it before enter() changes what checkUser
     * returns.
     */
    JsonObject help(String mobile) {
        return stub.server.user(mobile).getAsJsonObject("help");
    }

    /** Idles the main looper until the condition holds (about ten seconds at most). */
    static boolean until(Callable<Boolean> condition) throws Exception {
        // Always returns true, so an assertTrue around it adds nothing of its own.
        Screens.until(condition);
        return true;
    }

    /** The text of the message dialog (HelpMessagesDialog) showing next, which is then closed. */
    static String message() throws Exception {
        String text = Screens.dialogMessage();
        // The dialog is dismissed so that the next getLatestDialog call finds a newer one.
        ShadowDialog.getLatestDialog().dismiss();
        return text;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
