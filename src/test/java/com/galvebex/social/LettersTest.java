/*
 * Robolectric tests of the letters feature against the stub server: writing and sending a letter,
 * forwarding, answering and deleting from the mailbox. mailbox reads a mailbox through
 * NetworkRequest after a fresh login, so each call also switches the logged-in account. Delivery
 * is driven by editing arrival_time on the server's mails table, which decides whether a letter
 * has reached a receiver. fragmentView finds the mailbox fragment's view inside MeInfoActivity.
 */
package com.galvebex.social;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.Screens;
import com.galvebex.StubServerRule;
import com.galvebex.network.NetworkRequest;
import com.galvebex.ui.fragment.XinxiangFragment;
import com.galvebex.ui.home.ImageIv;
import com.galvebex.ui.home.MeInfoActivity;
import com.galvebex.ui.home.MeInfoXinXiang;
import com.galvebex.ui.home.SecretLetterActivity;
import com.galvebex.ui.home.TouDiActivity;
import com.galvebex.ui.home.TouDiSuccessActivity;
import com.galvebex.ui.home.XinXiangDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static com.galvebex.social.Social.fragmentView;
import static com.galvebex.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LettersTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /** The mailbox (type 1 received, 2 sent) of the account, read as it logs in. */
    private List<MeInfoXinXiang> mailbox(String mobile, String type) throws Exception {
        // Logging in is how the token is obtained, so after this call the given account is the
        // logged-in one.
        String token = stub.loginAs(mobile).token;
        // Reads the first page ("0") of the mailbox of this type.
        return NetworkRequest.getInstance().getMailList(token, "0", type).execute().body().getList();
    }

    @Test
    public void aLetterWrittenIsDeliveredIntoAnotherMailbox() throws Exception {
        stub.loginAs("13800000100");
        SecretLetterActivity compose = Robolectric.buildActivity(SecretLetterActivity.class).setup().get();
        compose.findViewById(R.id.toudi_tv).performClick();
        // Sending with empty content only shows a toast.
        assertEquals("内容不能为空", Screens.toast());
        ((EditText) compose.findViewById(R.id.mixin_et)).setText("给远方的你");
        compose.findViewById(R.id.toudi_tv).performClick();
        Intent send = shadowOf(compose).getNextStartedActivity();
        assertEquals(TouDiActivity.class.getName(), send.getComponent().getClassName());

        TouDiActivity post = Robolectric.buildActivity(TouDiActivity.class, send).setup().get();
        post.findViewById(R.id.kaishi_tv).performClick();
        // Advances the main looper five seconds so the delayed step to the success screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent done = Screens.nextStarted(post);
        assertEquals(TouDiSuccessActivity.class.getName(), done.getComponent().getClassName());

        // it arrives within the hours the success screen promises for the delivery type
        ImageIv delivery = (ImageIv) done.getSerializableExtra("OBJECT_EXTRA");
        MeInfoXinXiang sent = mailbox("13800000100", "2").get(0);
        assertEquals("给远方的你", sent.content);
        long travel = Long.parseLong(sent.arrival_time) - Long.parseLong(sent.add_time);
        // arrival_time and add_time are in seconds and the delivery bounds in hours, so with
        // min_value 2 and max_value 5 the travel must lie between 7200 and 18000 seconds.
        assertTrue(travel >= Long.parseLong(delivery.min_value) * 3600 && travel <= Long.parseLong(delivery.max_value) * 3600);

        // until then the writer's mailbox shows it on its way, and no one has it or its message
        TouDiSuccessActivity success = Robolectric.buildActivity(TouDiSuccessActivity.class, done).setup().get();
        success.findViewById(R.id.iknown_tv).performClick();
        MeInfoActivity me = Robolectric.buildActivity(MeInfoActivity.class, Screens.nextStarted(success)).setup().get();
        until(() -> fragmentView(me, XinxiangFragment.class) != null
                && ((ViewGroup) fragmentView(me, XinxiangFragment.class).findViewById(R.id.xinxiang_ll)).getChildCount() == 1);
        assertEquals("在途中", ((TextView) fragmentView(me, XinxiangFragment.class).findViewById(R.id.yuedu_cv2)).getText().toString());
        // Before arrival no other member's inbox holds the letter and no message has been created.
        assertEquals(0, received());
        assertTrue(stub.server.table("messages").isEmpty());

        // The new letter is the second mail row, after the letter 13800000100 already received;
        // arrival time 0 puts its arrival in the past, so it counts as delivered on the next read.
        stub.server.table("mails").get(1).addProperty("arrival_time", "0");
        // Exactly one of the two other members gets it.
        assertEquals(1, received());
        assertEquals("你收到一封来信", stub.server.table("messages").get(0).get("content_prefix").getAsString());
        // The writer's sent copy now shows state "1".
        assertEquals("1", mailbox("13800000100", "2").get(0).state);
    }

    /** How many of the other members' mailboxes hold the letter written to a stranger. */
    private int received() throws Exception {
        int received = 0;
        // Each mailbox call logs in as that member, leaving the last one logged in.
        for (String mobile : new String[] {"13800000103", "13800000104"}) {
            List<MeInfoXinXiang> inbox = mailbox(mobile, "1");
            // Counts a member only when the first letter in its inbox is this one.
            received += !inbox.isEmpty() && "给远方的你".equals(inbox.get(0).content) ? 1 : 0;
        }
        return received;
    }

    @Test
    public void aReceivedLetterForwardedLeavesTheMailboxForAnotherOne() throws Exception {
        stub.loginAs("13800000100");
        Intent open = new Intent().putExtra("STRING_EXTRA", "1");
        // Opens received letter id "1" through the STRING_EXTRA.
        XinXiangDetailsActivity letter = Robolectric.buildActivity(XinXiangDetailsActivity.class, open).setup().get();
        final ViewGroup cards = letter.findViewById(R.id.more_ll);
        until(() -> cards.getChildCount() == 1);
        View forward = cards.getChildAt(0).findViewById(R.id.zhuantou_tv);
        assertEquals(View.VISIBLE, forward.getVisibility());
        forward.performClick();
        // baocun confirms the forward in the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.baocun).performClick();
        until(letter::isFinishing);
        // Forwarding takes the letter out of 13800000100's inbox and puts it into 13800000104's.
        assertEquals(0, mailbox("13800000100", "1").size());
        MeInfoXinXiang forwarded = mailbox("13800000104", "1").get(0);
        assertEquals("你好，陌生人，愿你今天开心。", forwarded.content);
        assertEquals("1", forwarded.state);   // unread by its new receiver
    }

    @Test
    public void aReceivedLetterIsReadAndAnsweredToItsWriter() throws Exception {
        stub.loginAs("13800000100");
        Intent open = new Intent().putExtra("STRING_EXTRA", "1");
        XinXiangDetailsActivity letter = Robolectric.buildActivity(XinXiangDetailsActivity.class, open).setup().get();
        final ViewGroup cards = letter.findViewById(R.id.more_ll);
        until(() -> cards.getChildCount() == 1);
        letter.findViewById(R.id.toudi_tv).performClick();
        // Sending with no reply text only shows a toast.
        assertEquals("回复内容不能为空", Screens.toast());
        View reply = cards.getChildAt(0).findViewById(R.id.huifu_tv);
        assertEquals(View.VISIBLE, reply.getVisibility());
        reply.performClick();
        // The reply field shows only after the reply button is clicked.
        EditText text = cards.getChildAt(0).findViewById(R.id.et_next);
        assertEquals(View.VISIBLE, text.getVisibility());
        text.setText("谢谢你的信");
        letter.findViewById(R.id.toudi_tv).performClick();
        until(letter::isFinishing);

        // The answer is the second mail row; arrival time 0 makes it delivered.
        stub.server.table("mails").get(1).addProperty("arrival_time", "0");   // the answer has arrived
        // The answered letter's state in the receiver's inbox becomes "3".
        assertEquals("3", mailbox("13800000100", "1").get(0).state);
        MeInfoXinXiang answer = mailbox("13800000103", "1").get(0);
        assertEquals("谢谢你的信", answer.content);
        // reply_id links the answer to letter "1" in the writer's inbox.
        assertEquals("1", answer.reply_id);
    }

    /** 13800000100's 我的 → 信箱, once its one received letter is listed. */
    private MeInfoActivity openMailbox() throws Exception {
        stub.loginAs("13800000100");
        MeInfoActivity me = Robolectric.buildActivity(MeInfoActivity.class).setup().get();
        // title2_ll opens the mailbox tab; the wait is for its list to show the one letter.
        me.findViewById(R.id.title2_ll).performClick();
        until(() -> fragmentView(me, XinxiangFragment.class) != null
                && ((ViewGroup) fragmentView(me, XinxiangFragment.class).findViewById(R.id.xinxiang_ll)).getChildCount() == 1);
        return me;
    }

    @Test
    public void theMailboxListsTheLettersAndRemovesTheChosenOnes() throws Exception {
        MeInfoActivity me = openMailbox();
        View mailbox = fragmentView(me, XinxiangFragment.class);
        ViewGroup rows = mailbox.findViewById(R.id.xinxiang_ll);
        rows.getChildAt(0).performClick();
        assertEquals(XinXiangDetailsActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());

        mailbox.findViewById(R.id.setting_xinxiang).performClick();
        mailbox.findViewById(R.id.delete_tv).performClick();
        // Deleting with nothing ticked must not bring up the LoginMarketDialog5 confirmation.
        assertFalse(ShadowDialog.getLatestDialog() instanceof com.galvebex.dialog.LoginMarketDialog5);
        rows.getChildAt(0).findViewById(R.id.ico_del).performClick();
        mailbox.findViewById(R.id.delete_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.baocun).performClick();
        // Once the last row is gone the empty-list image shows.
        until(() -> mailbox.findViewById(R.id.png_wujilu_iv).getVisibility() == View.VISIBLE);
        assertEquals(0, rows.getChildCount());
        // Deleting from the receiver's mailbox leaves the writer's sent copy.
        assertEquals(1, mailbox("13800000103", "2").size());
    }

    @Test
    public void aMailTickedInOneTabIsNotDeletedFromAnother() throws Exception {
        View mailbox = fragmentView(openMailbox(), XinxiangFragment.class);
        ViewGroup rows = mailbox.findViewById(R.id.xinxiang_ll);
        mailbox.findViewById(R.id.setting_xinxiang).performClick();
        rows.getChildAt(0).findViewById(R.id.ico_del).performClick();
        // Switching to the sent tab, which is empty here, must drop the tick made in the received
        // tab, so the delete below asks nothing.
        mailbox.findViewById(R.id.delivery_tv).performClick();   // the letters sent: none
        until(() -> rows.getChildCount() == 0);
        mailbox.findViewById(R.id.delete_tv).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof com.galvebex.dialog.LoginMarketDialog5);
    }
}
