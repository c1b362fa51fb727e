/*
 * Drives the identity check screen with camera and storage permissions granted and an account
 * entered through HelpTestBase. Each test types a name and card number and feeds a region back as
 * if from the province picker. Each card picture is supplied by running IsCardCameraActivity's
 * album path with a small PNG served from a per-slot content URI. Submission is checked against
 * the JsonObject that help returns. A full set opens the help home and fills card_id, district and
 * two different picture URLs, while a gap leaves submit disabled and card_id empty.
 */
package com.galvebex.help;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.galvebex.R;
import com.galvebex.Screens;
import com.galvebex.ui.address.mecitypicker.MeProvincePickerActivity;
import com.galvebex.ui.support_system.AuthenticationActivity;
import com.galvebex.ui.support_system.help_center.HelpHomeActivity;
import com.galvebex.ui.support_system.iscard.IsCardCameraActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest extends HelpTestBase {

    private AuthenticationActivity auth;

    @Before
    public void open() throws Exception {
        // Granting camera and storage first lets the picture slots and the picker run without
        // permission prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        help("13800000104").addProperty("user_level", 1);
        enter("13800000104");
        auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
    }

    /** Taps a picture slot, picks a photo from the album in IsCardCameraActivity and hands it back. */
    private void photo(int slot) throws Exception {
        final ImageView shown = auth.findViewById(slot);
        // The drawable from before the tap is kept so the last wait can tell that a new picture
        // arrived, compared by reference rather than content.
        final Drawable before = shown.getDrawable();
        auth.findViewById(slot).performClick();
        // The slot's tap must start IsCardCameraActivity, checked by class name.
        Intent camera = shadowOf(auth).getNextStartedActivity();
        assertEquals(IsCardCameraActivity.class.getName(), camera.getComponent().getClassName());
        IsCardCameraActivity picker = Robolectric.buildActivity(IsCardCameraActivity.class, camera).setup().get();
        // The choose-photo tap starts the album Intent whose result is faked below.
        picker.findViewById(R.id.choose_photo_tv).performClick();
        Intent album = shadowOf(picker).getNextStartedActivity();
        // The URI ends in the slot's view id, so the two slots get different pictures; the
        // submission test relies on this when it compares the two URLs.
        Uri picture = Uri.parse("content://media/external/images/media/" + slot);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 30 ARGB_8888 bitmap compressed to PNG at quality 100 gives real image bytes for
        // the picker to decode.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Registering the stream on the picker's content resolver is what lets the picker open the
        // URI; without it the read has no data.
        shadowOf(picker.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // The album's answer carries the URI as the Intent data, with RESULT_OK.
        shadowOf(picker).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picture));
        // Whatever result the picker then set is handed to the auth screen under the camera Intent
        // it started.
        shadowOf(auth).receiveResult(camera, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // until is asserted true, so the helper fails if the slot never shows a new drawable.
        assertTrue(until(() -> shown.getDrawable() != before));
    }

    private void type(String name, String cardId) {
        ((EditText) auth.findViewById(R.id.login_account_et)).setText(name);
        ((EditText) auth.findViewById(R.id.login_idcard_no_et)).setText(cardId);
    }

    /** Picks the region as MeProvincePickerActivity's steps hand it back (their list is the order area's call). */
    private void region() {
        // Tapping the area row must open MeProvincePickerActivity; its result is then faked with
        // the display text and three ids.
        auth.findViewById(R.id.area_tv).performClick();
        Intent area = shadowOf(auth).getNextStartedActivity();
        assertEquals(MeProvincePickerActivity.class.getName(), area.getComponent().getClassName());
        // The area extra is the text shown in area_tv, while areaID 440106 is what the record
        // later stores as district.
        shadowOf(auth).receiveResult(area, Activity.RESULT_OK, new Intent().putExtra("area", "广东省 广州市 天河区")
                .putExtra("provinceID", "440000").putExtra("cityID", "440100").putExtra("areaID", "440106"));
    }

    @Test
    public void aCompleteSubmissionIsKeptAndOpensTheHelpCentre() throws Exception {
        type("王五", "440106199505051234");
        region();
        photo(R.id.id_card_z_iv);
        photo(R.id.id_card_f_iv);
        // With both text fields, the region and both pictures supplied, submit is enabled.
        assertTrue(auth.findViewById(R.id.commit_bt).isEnabled());
        assertEquals("广东省 广州市 天河区", text(auth, R.id.area_tv));
        auth.findViewById(R.id.commit_bt).performClick();
        // Submitting opens the help home, read from the next started activity.
        Intent next = Screens.nextStarted(auth);
        assertEquals(HelpHomeActivity.class.getName(), next.getComponent().getClassName());
        JsonObject help = help("13800000104");
        assertEquals("440106199505051234", help.get("card_id").getAsString());
        // district holds the areaID from the region step, not the text shown in area_tv.
        assertEquals("440106", help.get("district").getAsString());
        // Uploaded pictures come back as URLs on the local test host, and the front and back ones
        // differ because their source URIs differ.
        assertTrue(help.get("card_img_face").getAsString().startsWith("http://127.0.0.1"));
        assertFalse(help.get("card_img_face").getAsString().equals(help.get("card_img_other").getAsString()));
    }

    @Test
    public void aMissingPictureOrFieldKeepsSubmitOff() throws Exception {
        type("王五", "440106199505051234");
        region();
        photo(R.id.id_card_z_iv);
        // The back picture is still missing here, so submit stays off.
        assertFalse(auth.findViewById(R.id.commit_bt).isEnabled());
        photo(R.id.id_card_f_iv);
        // With both pictures in but the card number cleared, submit turns off again.
        type("王五", "");
        assertFalse(auth.findViewById(R.id.commit_bt).isEnabled());
        // The tap on the disabled button is made anyway, and the record's card_id must still be
        // empty.
        auth.findViewById(R.id.commit_bt).performClick();
        assertEquals("", help("13800000104").get("card_id").getAsString());
    }
}
