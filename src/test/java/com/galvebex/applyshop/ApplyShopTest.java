/*
 * Drives the flow for applying to open a shop: the help centre's shop row, the notice, the two
 * application forms with their server lists, map result and photos, and the progress and change
 * screens. Each test begins with a fresh stub server and a logged-in member who has never applied,
 * and some switch to other members whose records hold a pending or a refused application. Screens
 * are started from the intent the previous screen launched, and results from the camera and map
 * screens are handed back by hand. Outcomes are read from the stub server's records or from the
 * server's store data for the member.
 */
package com.galvebex.applyshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.Screens;
import com.galvebex.StubServerRule;
import com.galvebex.dialog.ShopSelectDialog;
import com.galvebex.network.NetworkRequest;
import com.galvebex.ui.ShopAddressBaiduMapActivity;
import com.galvebex.ui.TackPhotoActivity;
import com.galvebex.ui.support_system.help_center.HelpHomeActivity;
import com.galvebex.ui.support_system.shop.ApplyShopActivity;
import com.galvebex.ui.support_system.shop.ApplyShopAfterActivity;
import com.galvebex.ui.support_system.shop.ApplyShopDetails2Activity;
import com.galvebex.ui.support_system.shop.ApplyShopDetailsActivity;
import com.galvebex.ui.support_system.shop.ApplyShopSuccessActivity;
import com.galvebex.ui.support_system.shop.ApplyShopUpdateDetailsActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Applying to open a shop, changing the application and seeing its review state. */
@RunWith(RobolectricTestRunner.class)
public class ApplyShopTest {

    /**
     * Each test gets a new stub server, so changes made to a member's record do not carry over to
     * other tests.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Rule setup has already started the server and logged out, so this login is the first one.
     */
    @Before
    public void login() throws Exception {
        // 13800000104 has never applied; 13800000100 waits for review; 13800000103 was refused.
        stub.loginAs("13800000104");
    }

    /**
     * A null intent is allowed for screens started with no extras.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Asserts which screen the previous one started, then builds it from that intent so its extras
     * are passed along.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        Intent intent = Screens.nextStarted(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Reads the view's current text as a String for plain equals checks.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Takes a photo for the row: the camera screen hands back a picture file. */
    private static void photo(Activity screen, int id) throws Exception {
        final ImageView view = (ImageView) screen.findViewById(id);
        // The old drawable is kept so the wait below can tell by identity that the picture
        // changed.
        final Drawable before = view.getDrawable();
        view.performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(TackPhotoActivity.class.getName(), camera.getComponent().getClassName());
        // A small 40x30 all-blue JPEG at quality 90 is written to a temp file to stand as the
        // camera's picture.
        File file = File.createTempFile("shop", ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera screen is not run; its result is delivered straight to the screen with the
        // file under "path".
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("path", file.getPath()));
        // The picture is loaded after the result arrives, so the wait ends when the row shows a
        // new drawable.
        Screens.until(() -> view.getDrawable() != before);
    }

    @Test
    public void aNewShopIsAppliedForFromTheHelpCentreThroughBothFormsAndWaitsForReview() throws Exception {
        // the help centre lets in a member with a (paid) membership and real-name authentication
        stub.server.user("13800000104").getAsJsonObject("help").addProperty("user_level", 1);
        // Both properties are put into the stub's record before the help centre opens, so it loads
        // them with the member.
        stub.server.user("13800000104").getAsJsonObject("help").addProperty("card_id", "440106199505051234");
        // A member who has never applied sees this row labelled for applying.
        ApplyShopActivity notice = next(shopRowOfTheHelpCentre("申请开店"), ApplyShopActivity.class);
        ((CheckBox) notice.findViewById(R.id.apply_shop_agree_cb)).setChecked(true);
        // Continuing takes the agree box to be ticked, which the line above does.
        notice.findViewById(R.id.apply_shop_tv).performClick();
        ApplyShopDetailsActivity form = next(notice, ApplyShopDetailsActivity.class);
        type(form, R.id.name_tv, "王五");
        type(form, R.id.card_tv, "110101198805056789");
        type(form, R.id.phone_tv, "13800000104");
        type(form, R.id.shopname_tv, "王五便利店");
        type(form, R.id.gongsi_tv, "王五商贸有限公司");
        type(form, R.id.yongjin_et, "8");
        type(form, R.id.kefu_mobile_tv, "01066660000");
        type(form, R.id.address_details, "王府井大街120号一层");
        // the industry list comes from the server
        Screens.until(() -> {
            form.findViewById(R.id.hangye_rl).performClick();
            return ShadowDialog.getLatestDialog() instanceof ShopSelectDialog;
        });
        // Child 1, the second row, is the industry the test picks.
        LinearLayout rows = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.context_ll);
        assertEquals("超市便利", ((TextView) rows.getChildAt(1).findViewById(R.id.context_tv)).getText().toString());
        rows.getChildAt(1).performClick();
        assertEquals("超市便利", text(form, R.id.hangye_tv));
        // the place picked on the map comes back as "lat", "lon" and "Address"
        form.findViewById(R.id.shop_address_lalng).performClick();
        Intent map = shadowOf(form).getNextStartedActivity();
        assertEquals(ShopAddressBaiduMapActivity.class.getName(), map.getComponent().getClassName());
        // The map screen is skipped and its result handed back with the extras the form reads.
        shadowOf(form).receiveResult(map, Activity.RESULT_OK,
                new Intent().putExtra("lat", "39.9147").putExtra("lon", "116.4105").putExtra("Address", "金街购物中心"));
        assertEquals("金街购物中心", text(form, R.id.shopaddress_select));
        // Every required field is filled, so the form goes on to the photo screen.
        form.findViewById(R.id.commit_applyshop_tv).performClick();

        ApplyShopDetails2Activity photos = next(form, ApplyShopDetails2Activity.class);
        photo(photos, R.id.shop_img1);
        photo(photos, R.id.shop_img2);
        photo(photos, R.id.shop_img3);
        // Four photos are taken: rows 1, 2, 3 and 5.
        photo(photos, R.id.shop_img5);
        photos.findViewById(R.id.commit_applyshop_tv).performClick();
        // The success dialog's confirm closes both form screens.
        Waits.message("提交成功，请等待平台审核").findViewById(R.id.confirm).performClick();
        assertTrue(form.isFinishing());
        assertTrue(photos.isFinishing());
        // The member's application state moves from "-1" to "0" in the server's record.
        assertEquals("0", stub.server.user("13800000104").getAsJsonObject("help").get("open_store").getAsString());

        // the success screen leads to the application as the server keeps it
        ApplyShopSuccessActivity success = next(photos, ApplyShopSuccessActivity.class);
        success.findViewById(R.id.commit_applyshop_tv).performClick();
        ApplyShopUpdateDetailsActivity kept = next(success, ApplyShopUpdateDetailsActivity.class);
        Screens.until(() -> "王五便利店".equals(text(kept, R.id.shopname_tv)));
        assertEquals("超市便利", text(kept, R.id.hangye_tv));
        // The kept screen shows the address the server stores, which differs from the place name
        // picked on the map.
        assertEquals("北京市东城区王府井大街120号", text(kept, R.id.shopaddress_select));
        assertEquals("王府井大街120号一层", text(kept, R.id.address_details));

        // the help centre's shop row now opens the application's progress
        next(shopRowOfTheHelpCentre("收款"), ApplyShopAfterActivity.class);
    }

    /** The help centre, its shop row (labelled as given) tapped. */
    private HelpHomeActivity shopRowOfTheHelpCentre(String label) throws Exception {
        // The help centre is opened afresh each time, so it loads the member's current record.
        HelpHomeActivity help = open(HelpHomeActivity.class, null);
        // the points ("10.0") show once the help centre has its member
        Screens.until(() -> text(help, R.id.bangfu_keyong_jifen).contains("."));
        assertEquals(label, text(help, R.id.invite_code_tv2));
        help.findViewById(R.id.invite_code_tv2).performClick();
        return help;
    }

    @Test
    public void aRefusedApplicationIsChangedFromItsProgressAndGoesBackToReview() throws Exception {
        // loginAs replaces the account the @Before step logged in.
        stub.loginAs("13800000103");
        ApplyShopAfterActivity progress = open(ApplyShopAfterActivity.class, null);
        // The refused result and its reason appear only once the server's progress reply is shown.
        Screens.until(() -> "审核失败".equals(text(progress, R.id.jieguo_1)));
        assertEquals("营业执照照片不清晰，请重新上传", text(progress, R.id.jieguo_2));
        assertEquals("2024-02-12 10:00:00", text(progress, R.id.shenhe_2));
        progress.findViewById(R.id.commit_applyshop_tv).performClick();
        ApplyShopUpdateDetailsActivity form = next(progress, ApplyShopUpdateDetailsActivity.class);
        Screens.until(() -> "李四服饰".equals(text(form, R.id.shopname_tv)));
        TextView right = (TextView) form.findViewById(R.id.right);
        // The first click on the right-hand button switches the form into editing and relabels it;
        // the second click sends the change.
        right.performClick();
        assertEquals("保存", right.getText().toString());
        type(form, R.id.shopname_tv, "李四服饰旗舰店");
        right.performClick();
        Waits.message("提交成功，请等待平台审核").findViewById(R.id.confirm).performClick();
        // After confirming, the change screen starts the success screen.
        assertEquals(ApplyShopSuccessActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        ApplyShopAfterActivity again = open(ApplyShopAfterActivity.class, null);
        // The wait ends when a second progress screen has filled in the waiting row from the
        // server.
        Screens.until(() -> !"".equals(text(again, R.id.dengdai_2)));
        assertEquals("审核结果", text(again, R.id.jieguo_1));
        // The server now holds the new shop name, read through the same network call the app uses.
        assertEquals("李四服饰旗舰店", NetworkRequest.getInstance().getStoreData(key()).execute().body().datas.store_name);
    }

    @Test
    public void aPhotoIsReplacedFromTheChangeScreenAndTheApplicationResent() throws Exception {
        stub.loginAs("13800000103");
        ApplyShopUpdateDetailsActivity form = open(ApplyShopUpdateDetailsActivity.class, null);
        Screens.until(() -> "李四服饰".equals(text(form, R.id.shopname_tv)));
        // The licence row opens the photo screen for replacing pictures.
        form.findViewById(R.id.zhizhao_rl).performClick();
        ApplyShopDetails2Activity photos = next(form, ApplyShopDetails2Activity.class);
        // Only the third photo is replaced before sending.
        photo(photos, R.id.shop_img3);
        photos.findViewById(R.id.commit_applyshop_tv).performClick();
        Waits.message("提交成功，请等待平台审核").findViewById(R.id.confirm).performClick();
        assertTrue(form.isFinishing());
        String licence = NetworkRequest.getInstance().getStoreData(key()).execute().body().datas.license_face;
        // The server stores the new licence under a name ending "_file.jpg", so that ending shows
        // the picture was replaced.
        assertTrue(licence, licence.endsWith("_file.jpg"));
        // The shop name is unchanged, so only the photo was replaced.
        assertEquals("李四服饰", NetworkRequest.getInstance().getStoreData(key()).execute().body().datas.store_name);
    }

    /**
     * Reads the key of whichever account logged in last, so it changes after each loginAs.
     */
    private static String key() {
        return com.galvebex.utils.AccountManagerUtils.getInstance().getUserkey();
    }

    @Test
    public void theNoticeMustBeAgreedToFirst() throws Exception {
        ApplyShopActivity notice = open(ApplyShopActivity.class, null);
        notice.findViewById(R.id.apply_shop_tv).performClick();
        // Without ticking the agree box the screen shows a toast and starts nothing.
        assertEquals("请先阅读并同意开店须知", Screens.toast());
        assertNull(shadowOf(notice).getNextStartedActivity());
    }

    @Test
    public void theFormsGoOnOnlyWithEveryRequiredFieldAndTheFourPhotos() throws Exception {
        ApplyShopDetailsActivity form = open(ApplyShopDetailsActivity.class, null);
        type(form, R.id.name_tv, "王五");
        form.findViewById(R.id.commit_applyshop_tv).performClick();
        // One filled field is not enough: the form shows the message and starts no next screen.
        Waits.message("请完善资料");
        assertNull(shadowOf(form).getNextStartedActivity());

        ApplyShopDetails2Activity photos = open(ApplyShopDetails2Activity.class,
                new Intent().putExtra("OBJECT_EXTRA", new com.galvebex.module.help_me.ShopCommit()));
        photo(photos, R.id.shop_img1);
        photo(photos, R.id.shop_img2);
        photo(photos, R.id.shop_img3);
        photos.findViewById(R.id.commit_applyshop_tv).performClick();
        Waits.message("请检查图片是否上传");
        // The refused submit leaves the member's application state at "-1".
        assertEquals("-1", stub.server.user("13800000104").getAsJsonObject("help").get("open_store").getAsString());
    }

    @Test
    public void theChangeScreenSavesOnlyWithEveryRequiredField() throws Exception {
        stub.loginAs("13800000103");
        ApplyShopUpdateDetailsActivity form = open(ApplyShopUpdateDetailsActivity.class, null);
        Screens.until(() -> "李四服饰".equals(text(form, R.id.shopname_tv)));
        // The first click enters editing; the phone field is then emptied and the save refused.
        form.findViewById(R.id.right).performClick();
        type(form, R.id.kefu_mobile_tv, "");
        form.findViewById(R.id.right).performClick();
        Waits.message("请完善资料");
        // The server still holds the original customer phone, so nothing was saved.
        assertEquals("02166661234", NetworkRequest.getInstance().getStoreData(key()).execute().body().datas.kefu_mobile);
    }

    @Test
    public void eachMemberHasOneApplicationAndOnlyASignedInMemberSendsIt() throws Exception {
        Map<String, String> apply = new HashMap<>();
        // Each required field is set to "1", so the server's replies turn only on the member, the
        // key and isUpdate.
        for (String field : new String[] {"store_username", "store_idcard", "store_mobile", "store_name", "industry_id",
                "commission_percent", "company_name", "kefu_mobile", "lat", "lon", "idcard_face", "idcard_back",
                "license_face", "store_logo"}) {
            apply.put(field, "1");
        }
        // A change request from a member who has never applied is refused.
        apply.put("isUpdate", "1");
        apply.put("key", key());
        assertEquals("您还没有提交开店申请", NetworkRequest.getInstance().storeProcess(apply).execute().body().msg);
        stub.loginAs("13800000100");
        apply.put("key", key());
        // A new application from a member who already has one pending is refused.
        apply.put("isUpdate", "0");
        assertEquals("您已提交过开店申请", NetworkRequest.getInstance().storeProcess(apply).execute().body().msg);
        // A key that matches no signed-in member is refused and asked to log in.
        apply.put("key", "wrong");
        assertEquals("请登录", NetworkRequest.getInstance().storeProcess(apply).execute().body().msg);
    }
}
