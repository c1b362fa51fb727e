package com.galvebex.ui.home;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 阅读翻页 ViewPager：当前页向左滑走并盖在下一页上面，下一页停在原处不动（像翻书）。
 * ReadActivity moves its shadow view along the right edge of the page that slides away.
 */
public class ReaderViewPager2 extends ViewPager {

    public ReaderViewPager2(Context context) {
        this(context, null);
    }

    public ReaderViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reverse drawing order puts the left (current) page on top of the one to its right.
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position is 0 for the current page and rises to 1 for the next page on the
                // right. At 0.5 on a 1080 px page the shift is −540 px, which cancels the swipe.
                if (position > 0 && position <= 1) {
                    // The page coming in from the right is held in place under the current one.
                    page.setTranslationX(-page.getWidth() * position);
                } else {
                    // The current page and all others move normally.
                    page.setTranslationX(0);
                }
            }
        });
    }
}
