/*
 * Robolectric tests of the feedback screen, YiJianActivity: posting text with pictures, refusing
 * empty text, and the four-picture limit. Before each test, open logs in and builds the screen,
 * keeping image_context, the row of picture slots. addPicture taps the trailing add slot, returns
 * a small file from the photo screen, and waits until the stub server holds one more image and the
 * slot shows its delete button. send types the text and commits. kept is the stub server's
 * feedback table, where the tests check what was actually sent.
 */
package com.galvebex.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.Screens;
import com.galvebex.StubServerRule;
import com.galvebex.ui.TackPhotoActivity;
import com.galvebex.ui.me.YiJianActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private YiJianActivity activity;
    private ViewGroup slots;

    @Before
    public void open() throws Exception {
        stub.loginAs("13800000100");
        activity = Robolectric.buildActivity(YiJianActivity.class).setup().get();
        slots = (ViewGroup) activity.findViewById(R.id.image_context);
    }

    /** Taps the trailing add slot, hands a picture back from the photo screen and waits for the upload. */
    private void addPicture(String name) throws Exception {
        // The image count before the upload is also the index of the slot the new picture fills.
        final int before = stub.server.table("images").size();
        // The last child is always the add slot while fewer than four pictures are held.
        slots.getChildAt(slots.getChildCount() - 1).findViewById(R.id.imag_iv).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(TackPhotoActivity.class.getName(), picker.getComponent().getClassName());
        File photo = new File(activity.getCacheDir(), name);
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 7});
        // The photo screen is not run. Its result is handed back with the file's path under
        // "path", as it would return it.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
        Screens.until(() -> stub.server.table("images").size() == before + 1);
        // A filled slot shows its delete button once the upload reply has been applied.
        Screens.until(() -> slots.getChildAt(before).findViewById(R.id.imag_del).getVisibility() == View.VISIBLE);
    }

    private void send(String text) {
        ((EditText) activity.findViewById(R.id.feed_et)).setText(text);
        activity.findViewById(R.id.commit_tv).performClick();
    }

    private List<JsonObject> kept() {
        return stub.server.table("feedback");
    }

    @Test
    public void feedbackWithAPictureIsKeptByTheServerAndTheScreenClosesOnConfirm() throws Exception {
        addPicture("a.jpg");
        send("结算页面有时打不开");
        Screens.until(() -> kept().size() == 1);
        assertEquals("结算页面有时打不开", kept().get(0).get("content").getAsString());
        // The feedback's first image must be the URL the server gave the uploaded file.
        assertEquals(stub.server.table("images").get(0).get("url"), kept().get(0).getAsJsonArray("images").get(0));
        assertEquals("提交成功", Screens.dialogMessage());
        // Confirming the success dialog finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyTextIsStoppedOnTheScreen() throws Exception {
        send("");
        // Empty text is stopped with a toast before any request is sent.
        assertEquals("内容不能为空", Screens.toast());
        // Nothing can be awaited here, so after a short sleep the feedback table must still be
        // empty.
        Thread.sleep(300);
        assertEquals(0, kept().size());
    }

    @Test
    public void atMostFourPicturesAndARemovedOneIsNotSent() throws Exception {
        for (int i = 0; i < 4; i++) {
            addPicture("p" + i + ".jpg");
        }
        // After four pictures there are exactly four slots, so no add slot is offered beyond the
        // limit.
        assertEquals(4, slots.getChildCount());
        slots.getChildAt(0).findViewById(R.id.imag_del).performClick();
        // Removing a picture keeps four slots.
        assertEquals(4, slots.getChildCount());
        send("四张图");
        Screens.until(() -> kept().size() == 1);
        // Only the three remaining pictures are sent, and the first upload's URL is not among
        // them.
        assertEquals(3, kept().get(0).getAsJsonArray("images").size());
        assertTrue(!kept().get(0).getAsJsonArray("images").contains(stub.server.table("images").get(0).get("url")));
    }
}
