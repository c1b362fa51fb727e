/*
 * Robolectric tests of the settings screen and the screens it leads to: version check, log-out,
 * entry rows, message switches, the about and agreement pages, the service call button and the web
 * screen. A @Before method grants storage and phone-call permissions before each test.
 * installedVersion edits the package info held by Robolectric's package manager, which changes the
 * version name the app reads, so the version check can be tried with chosen values against the
 * stub server. withText does a depth-first search of the view tree for text, so views that have no
 * id can still be tapped.
 */
package com.galvebex.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.Screens;
import com.galvebex.StubServerRule;
import com.galvebex.dialog.UpdateDialog;
import com.galvebex.module.Constant;
import com.galvebex.ui.AboutActivity;
import com.galvebex.ui.AgreementActivity;
import com.galvebex.ui.LoginActivity;
import com.galvebex.ui.WebActivity;
import com.galvebex.ui.XieYiActivity;
import com.galvebex.ui.me.AerversActivity;
import com.galvebex.ui.me.MessagesSettingActivity;
import com.galvebex.ui.me.SettingActivity;
import com.galvebex.ui.me.YiJianActivity;
import com.galvebex.ui.product.ProductActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.SharePreHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
    }

    private static SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Makes the installed app report the given version name. */
    private static void installedVersion(String name) {
        // The mutable package info is the same object the package manager hands to the app, so
        // setting versionName changes the version the app sees.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.versionName = name;
    }

    private static String dialogMessage() throws Exception {
        return Screens.dialogMessage();
    }

    @Test
    public void theVersionCheckSaysSoWhenTheAppIsTheServersVersion() throws Exception {
        // With "1.2.0" installed, the check reports the up-to-date message "当前是最新版本".
        installedVersion("1.2.0");
        settings().findViewById(R.id.version_tv).performClick();
        assertEquals("当前是最新版本", dialogMessage());
    }

    @Test
    public void theVersionCheckOffersAnOlderAppTheUpdateAndRefusesAVersionThatIsNoNumber() throws Exception {
        // The first tap runs with Robolectric's default version name and must lead to an
        // UpdateDialog; the second uses "beta", which is not a number, and gets "版本号错误".
        settings().findViewById(R.id.version_tv).performClick();
        Screens.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        installedVersion("beta");
        settings().findViewById(R.id.version_tv).performClick();
        assertEquals("版本号错误", dialogMessage());
    }

    @Test
    public void logOutGoesToTheLoginScreenWithTheSavedAccountCleared() throws Exception {
        stub.loginAs("13800000100");
        // A saved account name and password are stored under "_name" and "_psw" so the test can
        // see that log-out clears them.
        SharePreHelper.getIns().setTextData("_name", "13800000100");
        SharePreHelper.getIns().setTextData("_psw", "123456");
        SettingActivity activity = settings();
        activity.findViewById(R.id.exit_tv).performClick();
        // Cancelling the confirmation dialog starts nothing and leaves the user logged in; the
        // same flow confirmed through baocun logs out and opens LoginActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(AccountManagerUtils.getInstance().isLogin());

        activity.findViewById(R.id.exit_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.baocun).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AccountManagerUtils.getInstance().isLogin());
        // Both saved values read back as empty strings after the log-out.
        assertEquals("", SharePreHelper.getIns().getTextData("_name"));
        assertEquals("", SharePreHelper.getIns().getTextData("_psw"));
    }

    @Test
    public void theSettingsEntriesOpenTheirScreensAndTheAccountRowFolds() {
        SettingActivity activity = settings();
        // Each tap on account_tv toggles account_item_ll: the first tap makes it VISIBLE and the
        // second makes it GONE.
        View items = activity.findViewById(R.id.account_item_ll);
        activity.findViewById(R.id.account_tv).performClick();
        assertEquals(View.VISIBLE, items.getVisibility());
        activity.findViewById(R.id.account_tv).performClick();
        assertEquals(View.GONE, items.getVisibility());
        // The two parallel arrays pair each row with the screen it should open by index;
        // getNextStartedActivity uses up each Intent, so every pass sees only the one its own tap
        // started.
        int[] rows = {R.id.about_tv, R.id.yijian_tv, R.id.messages_set};
        Class<?>[] screens = {AboutActivity.class, YiJianActivity.class, MessagesSettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theMessageSwitchesTurnOnAndOff() {
        MessagesSettingActivity activity = Robolectric.buildActivity(MessagesSettingActivity.class).setup().get();
        ImageView first = (ImageView) activity.findViewById(R.id.iv_1);
        ImageView third = (ImageView) activity.findViewById(R.id.iv_3);
        // After one tap iv_1 shows switch_off and iv_3 shows wwitch_on, and a second tap turns
        // iv_1 back on, so each tap flips a switch.
        first.performClick();
        third.performClick();
        // Switch state is judged by the resource id the drawable was created from.
        assertEquals(R.mipmap.switch_off, shadowOf(first.getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.wwitch_on, shadowOf(third.getDrawable()).getCreatedFromResId());
        first.performClick();
        assertEquals(R.mipmap.wwitch_on, shadowOf(first.getDrawable()).getCreatedFromResId());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutAndTheUserAgreementShowTheServersDocumentsAndTheAgreementItsOwnText() throws Exception {
        final AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // about_wv is read through the TextView cast, and its server-supplied content is awaited;
        // the agreement page's own text is asserted at once without waiting.
        Screens.until(() -> text(about, R.id.about_wv).contains("麋鹿森林是一个购物与交友的社区"));
        final XieYiActivity agreement = Robolectric.buildActivity(XieYiActivity.class).setup().get();
        Screens.until(() -> text(agreement, R.id.about_wv).contains("注册即表示同意本协议的全部条款"));
        AgreementActivity fixed = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        assertTrue(text(fixed, R.id.about_1_tv).contains("这是一段很长的文字"));
    }

    private static View withText(View view, String text) {
        // Any TextView subclass, Button included, matches when its text contains the string, not
        // only when it is equal to it.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched in index order, and the first match found at any depth wins;
            // null comes back when nothing matches.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theServiceScreensCallButtonFillsInTheDialer() {
        AerversActivity activity = Robolectric.buildActivity(AerversActivity.class).setup().get();
        // The call button has no id used here, so it is found by its label and tapped.
        withText(activity.getWindow().getDecorView(), "拨打客服电话").performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The Intent uses ACTION_DIAL, which fills in the number instead of calling it.
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void theWebScreenShowsThePageItIsGivenAndAGoodsLinkOpensTheProduct() {
        String page = stub.server.url() + "wap/tmpl/member/chat_info.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("TYPE", Constant.WebType.SerVices.ordinal()).putExtra("STRING_EXTRA", page);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("客服", text(activity, R.id.title));
        WebView web = (WebView) activity.findViewById(R.id.web_view);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "djk://goods_id=7"));
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("7", product.getStringExtra("STRING_EXTRA"));
    }
}
