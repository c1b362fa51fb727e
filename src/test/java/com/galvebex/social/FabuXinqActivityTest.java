/*
 * Runs the mood-posting screen end to end against the stub server. One test picks a photo, types
 * text, chooses a time limit and posts, then reads the mood back through the network client. The
 * other test taps post with nothing entered. Every test first runs open(), which logs in and
 * builds the activity, and the TemporaryFolder rule supplies the photo file.
 */
package com.galvebex.social;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.Screens;
import com.galvebex.StubServerRule;
import com.galvebex.network.NetworkRequest;
import com.galvebex.ui.TackPhotoActivity;
import com.galvebex.ui.home.FabuXinqActivity;
import com.galvebex.ui.home.MoodData;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.view.condition.WarpLinearLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.galvebex.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FabuXinqActivityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FabuXinqActivity activity;

    @Before
    public void open() throws Exception {
        // Login comes before buildActivity so the account is already in place when setup() takes
        // the activity through create, start and resume.
        stub.loginAs("13800000103");
        activity = Robolectric.buildActivity(FabuXinqActivity.class).setup().get();
    }

    @Test
    public void aMoodWithAPictureAndATimeLimitIsInThePostersHistory() throws Exception {
        final WarpLinearLayout tiles = activity.findViewById(R.id.image_context);
        // Tapping the first tile's image starts the photo picker, which is checked on the next
        // line.
        tiles.getChildAt(0).findViewById(R.id.imag_iv).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(TackPhotoActivity.class.getName(), pick.getComponent().getClassName());
        File photo = folder.newFile("photo.jpg");
        // The file only has to exist and hold some bytes, because its path is what comes back from
        // the picker.
        Files.write(photo.toPath(), new byte[] {1, 2, 3, 4});
        // Hands onActivityResult the picker's answer, with the file path under the "path" extra,
        // just as the picker would.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
        // The grid held one tile before the pick, so a count of two means the picture was taken
        // in.
        until(() -> tiles.getChildCount() == 2);

        ((EditText) activity.findViewById(R.id.mixin_et)).setText("春天来了");
        // With no time limit chosen yet, this first tap opens the time-limit popup read on the
        // next line.
        activity.findViewById(R.id.fabu_tv).performClick();
        PopupWindow times = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Option t4 is the 24-hour limit, as the label check and the 86400-second total_time below
        // both confirm.
        times.getContentView().findViewById(R.id.t4).performClick();
        assertEquals("24h删除倒计时", ((TextView) activity.findViewById(R.id.progress_tvs)).getText().toString());
        // The second tap posts, and the screen finishing is the sign the test waits for.
        activity.findViewById(R.id.fabu_tv).performClick();
        until(() -> activity.isFinishing());

        String token = AccountManagerUtils.getInstance().getUserkey();
        // The new mood is expected under id "4". execute() runs the call on this thread, so the
        // body is ready on return.
        MoodData.MoodItem mood = NetworkRequest.getInstance().getFeelingInfo(token, "4", null).execute().body().datas.feeling_info;
        assertEquals("春天来了", mood.content);
        // 24 * 3600 = 86400 seconds, which is the t4 choice stored as a string.
        assertEquals(24 * 3600, Integer.parseInt(mood.total_time));
        assertEquals(1, mood.image_list.size());
        // The new mood must come first on page "1" of the poster's own history.
        assertEquals("春天来了", NetworkRequest.getInstance().getSelfFeelingHistory(token, "1").execute().body().datas.lists.get(0).content);
    }

    @Test
    public void anEmptyPostIsStoppedOnTheScreen() throws Exception {
        // There is no text and no picture, so the tap has to stop at the screen's own check.
        activity.findViewById(R.id.fabu_tv).performClick();
        assertEquals("内容不能为空", Screens.toast());
        // No progress dialog appears and the screen stays open, so the post never got past the
        // check.
        assertNull(ShadowProgressDialog.getLatestDialog());
        assertTrue(!activity.isFinishing());
    }
}
