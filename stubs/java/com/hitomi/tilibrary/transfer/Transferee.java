/*
 * Stand-in for Transferee (com.hitomi.tilibrary): a full-screen picture viewer.
 */
package com.hitomi.tilibrary.transfer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * 大图查看：全屏黑底对话框里左右翻页看大图，从配置的位置开始，点击图片关闭。
 * Pictures are loaded with the app's image loader (Universal Image Loader); while one loads, its
 * thumbnail from the bound list is shown, with the progress indicator over it.
 */
public class Transferee {
    private final Context mContext;
    private TransferConfig mConfig;

    private Transferee(Context context) {
        mContext = context;
    }

    public static Transferee getDefault(Context context) {
        return new Transferee(context);
    }

    public Transferee apply(TransferConfig config) {
        mConfig = config;
        return this;
    }

    /**
     * Opens the viewer at the config's now-thumbnail index.
     */
    public void show() {
        final TransferConfig config = mConfig;
        // The viewer opens at once with no transition, unlike Transferee, which animates the
        // picture out of its thumbnail in the bound list.
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(mContext);
        root.setBackgroundColor(0xFF000000);
        ViewPager pager = new ViewPager(mContext);
        root.addView(pager, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        final ImagePagerAdapter adapter = new ImagePagerAdapter(config, dialog);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                adapter.onPageSelected(position);
            }
        });
        pager.setCurrentItem(config.getNowThumbnailIndex(), false);
        if (config.getIndexIndicator() != null) {
            config.getIndexIndicator().attach(root);
            config.getIndexIndicator().onShow(pager);
        }
        dialog.setContentView(root);
        dialog.show();
    }

    /**
     * One page per full-size picture.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private final TransferConfig mConfig;
        private final Dialog mDialog;
        /** Pages created and not yet loaded (only when just the shown page is loaded). */
        private final SparseArray<ImageView> mWaiting = new SparseArray<>();
        private int mShown;

        ImagePagerAdapter(TransferConfig config, Dialog dialog) {
            mConfig = config;
            mDialog = dialog;
            mShown = config.getNowThumbnailIndex();
        }

        @Override
        public int getCount() {
            return mConfig.getSourceImageList().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FrameLayout page = new FrameLayout(mContext);
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping closes the dialog at once, where Transferee animates the picture
                    // back to its thumbnail before closing.
                    mDialog.dismiss();
                }
            });
            page.addView(imageView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            if (mConfig.getProgressIndicator() != null) {
                mConfig.getProgressIndicator().attach(position, page);
            }
            container.addView(page);
            if (!mConfig.isJustLoadHitImage() || position == mShown) {
                load(position, imageView);
            } else {
                mWaiting.put(position, imageView);
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mWaiting.remove(position);
            container.removeView((View) object);
        }

        void onPageSelected(int position) {
            mShown = position;
            ImageView imageView = mWaiting.get(position);
            if (imageView != null) {
                mWaiting.remove(position);
                load(position, imageView);
            }
        }

        private void load(final int position, ImageView imageView) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(thumbnailOf(position))
                    .build();
            ImageLoader.getInstance().displayImage(urlOf(position), imageView, options,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            finish(position);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, android.graphics.Bitmap loadedImage) {
                            finish(position);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            finish(position);
                        }
                    },
                    new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                            if (mConfig.getProgressIndicator() != null && total > 0) {
                                mConfig.getProgressIndicator().onProgress(position, current * 100 / total);
                            }
                        }
                    });
        }

        private void finish(int position) {
            if (mConfig.getProgressIndicator() != null) {
                mConfig.getProgressIndicator().onFinish(position);
            }
        }

        /**
         * The full-size address, or the thumbnail's where it is missing.
         */
        private String urlOf(int position) {
            String url = mConfig.getSourceImageList().get(position);
            List<String> thumbnails = mConfig.getThumbnailImageList();
            if ((url == null || url.isEmpty()) && thumbnails != null && position < thumbnails.size()) {
                url = thumbnails.get(position);
            }
            return url;
        }

        /**
         * A copy of the thumbnail the bound list shows for this picture, if its cell is on screen.
         */
        private Drawable thumbnailOf(int position) {
            AbsListView listView = mConfig.getListView();
            if (listView == null) {
                return null;
            }
            View cell = listView.getChildAt(position - listView.getFirstVisiblePosition());
            View image = cell == null ? null : cell.findViewById(mConfig.getImageId());
            Drawable drawable = image instanceof ImageView ? ((ImageView) image).getDrawable() : null;
            if (drawable == null || drawable.getConstantState() == null) {
                return null;
            }
            return drawable.getConstantState().newDrawable();
        }
    }
}
