package com.galvebex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galvebex.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：setImagesUrl 后每 3 秒自动翻到下一张（最后一张之后回到第一张），底部圆点指示当前页。
 * Touching the banner pauses the auto play until the finger is lifted; a tap on a page reports its
 * position to the OnItemClickListener.
 */
public class FlyBanner extends RelativeLayout {

    /**
     * Milliseconds between automatic page turns, and also the wait before the first turn.
     */
    private static final long INTERVAL = 3000;

    private final ViewPager pager;
    private final LinearLayout dots;
    /**
     * Posts on the main looper so autoPlay changes the pager on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ImageView> pages = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private OnItemSlideListener onItemSlideListener;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            // With zero or one page there is nothing to turn to, so the loop ends here without
            // reposting itself.
            if (pages.size() > 1) {
                // Wraps from the last page to the first: with 4 pages, item 3 goes to (3 + 1) % 4
                // = 0.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size(), true);
                // Reposts itself, so the loop keeps going until stopAutoPlay removes it.
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public FlyBanner(Context context) {
        this(context, null);
    }

    public FlyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        dots = new LinearLayout(context);
        dots.setGravity(Gravity.CENTER);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dotsParams.addRule(ALIGN_PARENT_BOTTOM);
        dotsParams.bottomMargin = dp(8);
        addView(dots, dotsParams);

        // Fires both for swipes and for autoPlay's setCurrentItem, so the dots and the slide
        // listener follow both.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
                if (onItemSlideListener != null) {
                    onItemSlideListener.onItemSlide(position);
                }
            }
        });
    }

    /**
     * 设置网络图片，一个地址一页；重新设置时从第一页开始。
     */
    public void setImagesUrl(List<String> urls) {
        // Stops the loop first so that no turn runs against the page list while it is being
        // rebuilt.
        stopAutoPlay();
        pages.clear();
        dots.removeAllViews();
        for (int i = 0; i < urls.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Captured for each page, so a click reports the index of its own image.
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            GlideUtils.loadImage(getContext(), urls.get(i), imageView);
            pages.add(imageView);

            View dot = new View(getContext());
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(6), dp(6));
            dotParams.leftMargin = dp(3);
            dotParams.rightMargin = dp(3);
            dots.addView(dot, dotParams);
        }
        // A single image needs neither dots nor paging.
        dots.setVisibility(pages.size() > 1 ? VISIBLE : GONE);
        // A new adapter starts the pager again at page 0, which updateDots(0) matches.
        pager.setAdapter(new ImagePagerAdapter());
        updateDots(0);
        startAutoPlay();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemSlideListener(OnItemSlideListener onItemSlideListener) {
        this.onItemSlideListener = onItemSlideListener;
    }

    private void startAutoPlay() {
        // Removes any pending turn first. Repeated calls from attach, finger up or new images
        // therefore never run two loops at once.
        handler.removeCallbacks(autoPlay);
        if (pages.size() > 1) {
            handler.postDelayed(autoPlay, INTERVAL);
        }
    }

    private void stopAutoPlay() {
        handler.removeCallbacks(autoPlay);
    }

    private void updateDots(int selected) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == selected ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            dots.getChildAt(i).setBackground(circle);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 6 dp at density 2.75 is 16.5 + 0.5, which gives 17 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // The banner sees the touch before the pager or a page does, so auto play pauses during
        // any drag or tap.
        if (action == MotionEvent.ACTION_DOWN) {
            stopAutoPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // CANCEL also resumes, so the loop restarts when a parent takes over the gesture.
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the loop that onDetachedFromWindow stopped when the banner is shown again.
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending turn so the main-looper handler stops turning pages of a detached
        // banner.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the page view itself as the key, which isViewFromObject compares by
            // identity.
            ImageView imageView = pages.get(position);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view lets the same ImageView from pages be added again when the pager
            // returns to that page.
            container.removeView((View) object);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Told the position each time the banner settles on a page, by swipe or auto play.
     */
    public interface OnItemSlideListener {
        void onItemSlide(int position);
    }
}
