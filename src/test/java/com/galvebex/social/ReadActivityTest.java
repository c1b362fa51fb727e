/*
 * Drives the mood reader screen under Robolectric against the rule's stub server, logging in and
 * waiting for three moods in the pager before each test. Most tests click views on the current
 * page, its popup or its dialogs, then check the page's text, a toast, or what nextRead fetches
 * straight from the server. Checking the server confirms that a change on screen was also stored.
 * Loads finish asynchronously, so tests wait with until rather than asserting at once.
 */
package com.galvebex.social;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galvebex.R;
import com.galvebex.StubServerRule;
import com.galvebex.dialog.LoginMarketDialog6;
import com.galvebex.ui.home.ReadActivity;
import com.galvebex.ui.home.ReadFragment;
import com.galvebex.ui.home.ReaderViewPager2;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.widget.PopupWindow;

import com.galvebex.Screens;
import com.galvebex.network.NetworkRequest;
import com.galvebex.ui.home.MoodData;

import static com.galvebex.social.Social.fragmentView;
import static com.galvebex.social.Social.text;
import static com.galvebex.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadActivityTest {

    /**
     * The rule's server holds the tables the reader loads; the last test adds rows to its feelings
     * table and then builds a second activity.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    private ReadActivity activity;

    @Before
    public void open() throws Exception {
        // Login comes before the activity is built, so the reader starts as that account.
        stub.loginAs("13800000100");
        activity = Robolectric.buildActivity(ReadActivity.class).setup().get();
        // Setup can return before the list has loaded, and every test expects the three moods to
        // be in the pager already.
        until(() -> pages() == 3);
    }

    private int pages() {
        ReaderViewPager2 pager = activity.findViewById(R.id.readerViewPager);
        // Returns -1 while no adapter is set, so an unloaded pager is never taken for the 0 of an
        // empty search result.
        return pager.getAdapter() == null ? -1 : pager.getAdapter().getCount();
    }

    private View page() {
        return fragmentView(activity, ReadFragment.class);
    }

    @Test
    public void withNotificationsOffTheReaderOffersTheSystemSettings() throws Exception {
        // Notification posting is set to ignored for this app before a second reader is built, so
        // that reader starts with notifications off.
        shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OP_POST_NOTIFICATION, activity.getApplicationInfo().uid, activity.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        ReadActivity reader = Robolectric.buildActivity(ReadActivity.class).setup().get();
        // Clicks the confirm button of any shown LoginMarketDialog6; if none was shown, no
        // activity starts and the check below cannot pass.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LoginMarketDialog6) {
                dialog.findViewById(R.id.baocun).performClick();
            }
        }
        assertEquals("android.settings.SETTINGS", shadowOf(reader).getNextStartedActivity().getAction());
    }

    @Test
    public void theNewestMoodsOfAllShowInThePagerWithTheirComments() throws Exception {
        assertEquals("第一次来这里，大家好。", text(page(), R.id.tv_question));
        assertEquals("晚风", text(page(), R.id.name_tv));
        // title1_ll switches to another list; a like count of 1 is the sign that the new list has
        // loaded, before its first mood and its one comment are checked.
        activity.findViewById(R.id.title1_ll).performClick();
        until(() -> "1".equals(text(page(), R.id.like_tv)));
        assertEquals("今天的晚霞很美，想分享给你。", text(page(), R.id.tv_question));
        LinearLayout comments = page().findViewById(R.id.form_context);
        assertEquals(1, comments.getChildCount());
    }

    @Test
    public void aSearchShowsTheMatchingMoodsOrTheEmptyPicture() throws Exception {
        ((EditText) activity.findViewById(R.id.home_search)).setText("发呆");
        // login_pwd_show acts as the search button, and this query should leave one page.
        activity.findViewById(R.id.login_pwd_show).performClick();
        until(() -> pages() == 1);
        assertEquals("下雨天适合听歌和发呆。", text(page(), R.id.tv_question));
        ((EditText) activity.findViewById(R.id.home_search)).setText("没有这句话");
        activity.findViewById(R.id.login_pwd_show).performClick();
        // A search with no match shows search_null_iv; the test waits for it before expecting the
        // pager to be empty.
        until(() -> activity.findViewById(R.id.search_null_iv).getVisibility() == View.VISIBLE);
        assertEquals(0, pages());
    }

    /** The moods the logged-in account reads next on the newest tab, straight from the server. */
    private java.util.List<MoodData.MoodItem> nextRead() throws Exception {
        // Uses the key of the account logged in by open and requests page 1 of the newest list
        // directly, so checks see what the server stored.
        String token = com.galvebex.utils.AccountManagerUtils.getInstance().getUserkey();
        return NetworkRequest.getInstance().feelingList(token, "newest", "1").execute().body().datas.lists;
    }

    /** Clicks the view and returns the toast it leads to. */
    private static String toastOf(View view) throws Exception {
        // Clears earlier toasts first, so a toast from a previous click is never returned.
        ShadowToast.reset();
        view.performClick();
        return Screens.toast();
    }

    @Test
    public void anAdmirationCountsOnceAndShowsOnThePage() throws Exception {
        page().findViewById(R.id.dianzan_ll).performClick();
        until(() -> "1".equals(text(page(), R.id.like_tv)));
        // The server must hold the same count as the page, and a second click is refused with a
        // toast instead of being counted again.
        assertEquals("1", nextRead().get(0).admire_num);
        assertEquals("您已经赞过了", toastOf(page().findViewById(R.id.dianzan_ll)));
    }

    @Test
    public void aCollectedMoodIsMarkedAndATapTakesItBack() throws Exception {
        page().findViewById(R.id.shoucang_iv).performClick();
        // Waits on the server's collected flag for the first mood, not on the icon; a second tap
        // must clear it.
        until(() -> nextRead().get(0).isCollected);
        page().findViewById(R.id.shoucang_iv).performClick();
        until(() -> !nextRead().get(0).isCollected);
    }

    @Test
    public void aCommentIsPostedShownAndItsWriterCanDeleteIt() throws Exception {
        page().findViewById(R.id.huifu_ll).performClick();
        // The comment box is a PopupWindow, taken as the latest one the application's shadow
        // recorded.
        PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Submitting an empty box is refused with a toast before any text is typed.
        assertEquals("评论内容不能为空", toastOf(popup.getContentView().findViewById(R.id.pop_btn)));
        ((EditText) popup.getContentView().findViewById(R.id.pop_editText)).setText("欢迎你");
        assertEquals("回复成功", toastOf(popup.getContentView().findViewById(R.id.pop_btn)));
        // The new comment row must appear on the page, and its text must be stored on the server.
        until(() -> ((LinearLayout) page().findViewById(R.id.form_context)).getChildCount() == 1);
        assertEquals("欢迎你", nextRead().get(0).comment_list.get(0).content);

        ((LinearLayout) page().findViewById(R.id.form_context)).getChildAt(0).performLongClick();
        // A long click on the comment opens a confirm dialog, whose baocun button deletes the
        // comment from both the page and the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.baocun).performClick();
        until(() -> ((LinearLayout) page().findViewById(R.id.form_context)).getChildCount() == 0);
        assertEquals(0, nextRead().get(0).comment_list.size());
    }

    @Test
    public void aReportTakesAReasonFromTheServer() throws Exception {
        page().findViewById(R.id.jubao_iv).performClick();
        final android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The report dialog fills warp_context with three reason rows from the server, so the test
        // waits for them before clicking the first row.
        until(() -> ((android.view.ViewGroup) dialog.findViewById(R.id.warp_context)).getChildCount() == 3);
        assertEquals("举报成功", toastOf(((android.view.ViewGroup) dialog.findViewById(R.id.warp_context))
                .getChildAt(0).findViewById(R.id.jubao_tv)));
        // A successful report must close the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void blockingAnAuthorHidesTheirMoodsButNoOneCanBlockThemself() throws Exception {
        page().findViewById(R.id.guanggao2).performClick();
        // The test expects the opening mood to be the account's own, so blocking its author is
        // refused with a toast.
        assertEquals("不能屏蔽自己", toastOf(ShadowDialog.getLatestDialog().findViewById(R.id.baocun)));

        activity.findViewById(R.id.title1_ll).performClick();
        until(() -> "今天的晚霞很美，想分享给你。".equals(text(page(), R.id.tv_question)));
        page().findViewById(R.id.guanggao2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.baocun).performClick();
        // Blocking the author on the other list must replace that mood on the page and cut the
        // server's newest list from three moods to two.
        until(() -> !"今天的晚霞很美，想分享给你。".equals(text(page(), R.id.tv_question)));
        assertEquals(2, nextRead().size());
    }

    @Test
    public void anAdmirationOnAnEarlierPageShowsAfterTheNextPageHasLoaded() throws Exception {
        // Copies row 1 of the feelings table as ids 4 to 13 with distinct contents, giving 13
        // moods, of which the reader's first load shows 10.
        for (int id = 4; id <= 13; id++) {   // ten newer moods fill the first page
            com.google.gson.JsonObject mood = stub.server.table("feelings").get(1).deepCopy();
            mood.addProperty("feeling_id", String.valueOf(id));
            mood.addProperty("content", "心情" + id);
            stub.server.table("feelings").add(mood);
        }
        activity = Robolectric.buildActivity(ReadActivity.class).setup().get();
        until(() -> pages() == 10);
        ((ReaderViewPager2) activity.findViewById(R.id.readerViewPager)).setCurrentItem(9);
        until(() -> pages() == 13);
        // A mood from the first loaded page must still take an admiration after the second page
        // has arrived; it is found by its content.
        pageOf("心情4").findViewById(R.id.dianzan_ll).performClick();   // the first page's last mood
        until(() -> "1".equals(text(pageOf("心情4"), R.id.like_tv)));
    }

    /** The pager's page that shows this mood. */
    private View pageOf(String content) {
        android.view.ViewGroup pager = activity.findViewById(R.id.readerViewPager);
        // Looks only at the pager's current child views and returns null when none of them shows
        // the content.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (content.equals(text(pager.getChildAt(i), R.id.tv_question))) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }
}
