package com.galvebex.social;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galvebex.R;
import com.galvebex.StubServerRule;
import com.galvebex.ui.home.ReadActivity;
import com.galvebex.ui.home.ReadFragment;
import com.galvebex.ui.home.ReaderViewPager2;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.galvebex.social.Social.fragmentView;
import static com.galvebex.social.Social.text;
import static com.galvebex.social.Social.until;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReadActivityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private ReadActivity activity;

    @Before
    public void open() throws Exception {
        stub.loginAs("13800000100");
        activity = Robolectric.buildActivity(ReadActivity.class).setup().get();
        until(() -> pages() == 3);
    }

    private int pages() {
        ReaderViewPager2 pager = activity.findViewById(R.id.readerViewPager);
        return pager.getAdapter() == null ? -1 : pager.getAdapter().getCount();
    }

    private View page() {
        return fragmentView(activity, ReadFragment.class);
    }

    @Test
    public void theNewestMoodsOfAllShowInThePagerWithTheirComments() throws Exception {
        assertEquals("第一次来这里，大家好。", text(page(), R.id.tv_question));
        assertEquals("晚风", text(page(), R.id.name_tv));
        activity.findViewById(R.id.title1_ll).performClick();
        until(() -> "1".equals(text(page(), R.id.like_tv)));
        assertEquals("今天的晚霞很美，想分享给你。", text(page(), R.id.tv_question));
        LinearLayout comments = page().findViewById(R.id.form_context);
        assertEquals(1, comments.getChildCount());
    }

    @Test
    public void aSearchShowsTheMatchingMoodsOrTheEmptyPicture() throws Exception {
        ((EditText) activity.findViewById(R.id.home_search)).setText("发呆");
        activity.findViewById(R.id.login_pwd_show).performClick();
        until(() -> pages() == 1);
        assertEquals("下雨天适合听歌和发呆。", text(page(), R.id.tv_question));
        ((EditText) activity.findViewById(R.id.home_search)).setText("没有这句话");
        activity.findViewById(R.id.login_pwd_show).performClick();
        until(() -> activity.findViewById(R.id.search_null_iv).getVisibility() == View.VISIBLE);
        assertEquals(0, pages());
    }
}
