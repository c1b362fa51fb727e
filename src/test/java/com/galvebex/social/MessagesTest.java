/*
 * Checks the message centre of an account that receives a like, a comment and a letter reply. The
 * test first acts as a second seeded account and calls the network client directly to create the
 * three events on the stub server. It then logs in as the receiver and walks the list screen, its
 * details screen and the screens opened from detail rows. An unread dot should clear only after
 * its item is opened and the list screen resumes.
 */
package com.galvebex.social;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.galvebex.R;
import com.galvebex.StubServerRule;
import com.galvebex.network.Interfaces;
import com.galvebex.network.NetworkRequest;
import com.galvebex.ui.home.MeDongTaiInfoDetailsActivity;
import com.galvebex.ui.home.MessagesInfoActivity;
import com.galvebex.ui.home.MessagesInfoDetailsActivity;
import com.galvebex.ui.home.ReadXinqingDetailsFragment;
import com.galvebex.ui.home.XinXiangDetailsActivity;

import org.junit.Test;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.galvebex.Screens.until;
import static com.galvebex.social.Social.fragmentView;
import static com.galvebex.social.Social.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /** The details page's first row after tapping one of its type icons. */
    private static String firstRow(MessagesInfoDetailsActivity details, int icon) throws Exception {
        final ViewGroup rows = details.findViewById(R.id.messages_ll);
        details.findViewById(icon).performClick();
        // The wait for exactly one row fits only a type that holds a single message in the stub
        // data.
        until(() -> rows.getChildCount() == 1);
        return text(rows.getChildAt(0), R.id.messages_tv);
    }

    @Test
    public void aLikeACommentAndALetterLeaveMessagesThatAreListedAndRead() throws Exception {
        // loginAs returns the session token, which the direct API calls below use to act as this
        // account.
        String token = stub.loginAs("13800000100").token;
        Interfaces api = NetworkRequest.getInstance();
        // The like and the comment both target mood "1", the same mood the like row opens later.
        api.admireFeeling(token, "1").execute();
        api.publishComment(token, "1", "0", "拍得真好").execute();
        api.replyMail(token, "1", "也祝你开心").execute();
        // Row 1 of the mails table is taken to be the reply just written.
        stub.server.table("mails").get(1).addProperty("arrival_time", "0");   // the answer has arrived

        // Switching accounts makes the receiver the current user for every screen built from here
        // on.
        stub.loginAs("13800000103");
        ActivityController<MessagesInfoActivity> screen = Robolectric.buildActivity(MessagesInfoActivity.class).setup();
        final MessagesInfoActivity messages = screen.get();
        // All three unread dots must show before anything is opened, so each later change can be
        // told apart.
        until(() -> messages.findViewById(R.id.xinjian_iv1).getVisibility() == View.VISIBLE
                && messages.findViewById(R.id.dianzan_iv1).getVisibility() == View.VISIBLE
                && messages.findViewById(R.id.huifu_iv1).getVisibility() == View.VISIBLE);
        messages.findViewById(R.id.dianzan_iv).performClick();
        Intent open = shadowOf(messages).getNextStartedActivity();
        // The likes list is opened with "2" in STRING_EXTRA, and that intent builds the details
        // screen directly.
        assertEquals("2", open.getStringExtra("STRING_EXTRA"));
        MessagesInfoDetailsActivity details = Robolectric.buildActivity(MessagesInfoDetailsActivity.class, open).setup().get();
        final ViewGroup rows = details.findViewById(R.id.messages_ll);
        until(() -> rows.getChildCount() == 1);
        // A like row joins the liker's name with the liked mood's content.
        assertEquals("晚风赞了你的心情:今天的晚霞很美，想分享给你。", text(rows.getChildAt(0), R.id.messages_tv));
        // firstRow reuses this same details screen, switching first to the comments type and then
        // to letters.
        assertEquals("晚风评论了你的心情:拍得真好", firstRow(details, R.id.huifu_iv));
        assertEquals("你收到一封来信:也祝你开心", firstRow(details, R.id.xinjian_iv));
        // The only letter row opens the letter details for mail "2", the reply sent above.
        rows.getChildAt(0).performClick();
        Intent letter = shadowOf(details).getNextStartedActivity();
        assertEquals(XinXiangDetailsActivity.class.getName(), letter.getComponent().getClassName());
        assertEquals("2", letter.getStringExtra("STRING_EXTRA"));

        // The test goes back to likes so the liked mood itself can be opened.
        details.findViewById(R.id.dianzan_iv).performClick();
        until(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        Intent mood = shadowOf(details).getNextStartedActivity();
        assertEquals(MeDongTaiInfoDetailsActivity.class.getName(), mood.getComponent().getClassName());
        assertEquals("1", mood.getStringExtra("STRING_EXTRA"));
        final MeDongTaiInfoDetailsActivity read = Robolectric.buildActivity(MeDongTaiInfoDetailsActivity.class, mood).setup().get();
        // Opening the liked mood's page is the step this test expects to mark the like as read.
        until(() -> fragmentView(read, ReadXinqingDetailsFragment.class) != null);
        // Pausing and resuming makes the list screen refresh its dots. Only the like dot should
        // clear, because the comment was viewed in the list but its mood was never opened.
        screen.pause().resume();
        until(() -> messages.findViewById(R.id.dianzan_iv1).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, messages.findViewById(R.id.huifu_iv1).getVisibility());
    }
}
