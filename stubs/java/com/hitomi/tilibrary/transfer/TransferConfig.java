/*
 * Stand-in for Transferee (com.hitomi.tilibrary): what the picture viewer shows and how.
 */
package com.hitomi.tilibrary.transfer;

import android.widget.AbsListView;

import com.hitomi.tilibrary.style.index.NumberIndexIndicator;
import com.hitomi.tilibrary.style.progress.ProgressBarIndicator;

import java.util.List;

/**
 * 大图查看的配置：大图地址、缩略图地址、起始位置、指示器，以及显示缩略图的列表。
 * Built with build()...bindListView(listView, imageId).
 */
public class TransferConfig {
    private List<String> mSourceImageList;
    private List<String> mThumbnailImageList;
    private ProgressBarIndicator mProgressIndicator;
    private NumberIndexIndicator mIndexIndicator;
    private boolean mJustLoadHitImage;
    private AbsListView mListView;
    private int mImageId;
    private int mNowThumbnailIndex;

    private TransferConfig() {
    }

    public static Builder build() {
        return new Builder();
    }

    /**
     * The picture the viewer opens at.
     */
    public void setNowThumbnailIndex(int nowThumbnailIndex) {
        mNowThumbnailIndex = nowThumbnailIndex;
    }

    int getNowThumbnailIndex() {
        return mNowThumbnailIndex;
    }

    List<String> getSourceImageList() {
        return mSourceImageList;
    }

    List<String> getThumbnailImageList() {
        return mThumbnailImageList;
    }

    ProgressBarIndicator getProgressIndicator() {
        return mProgressIndicator;
    }

    NumberIndexIndicator getIndexIndicator() {
        return mIndexIndicator;
    }

    boolean isJustLoadHitImage() {
        return mJustLoadHitImage;
    }

    AbsListView getListView() {
        return mListView;
    }

    int getImageId() {
        return mImageId;
    }

    public static class Builder {
        private final TransferConfig mConfig = new TransferConfig();

        /**
         * The full-size pictures, one page each.
         */
        public Builder setSourceImageList(List<String> sourceImageList) {
            mConfig.mSourceImageList = sourceImageList;
            return this;
        }

        /**
         * The thumbnails, by the same index; shown where a full-size address is missing.
         */
        public Builder setThumbnailImageList(List<String> thumbnailImageList) {
            mConfig.mThumbnailImageList = thumbnailImageList;
            return this;
        }

        public Builder setProgressIndicator(ProgressBarIndicator progressIndicator) {
            mConfig.mProgressIndicator = progressIndicator;
            return this;
        }

        public Builder setIndexIndicator(NumberIndexIndicator indexIndicator) {
            mConfig.mIndexIndicator = indexIndicator;
            return this;
        }

        /**
         * true: a picture is loaded only once its page is shown, not ahead for the pages beside it.
         */
        public Builder setJustLoadHitImage(boolean justLoadHitImage) {
            mConfig.mJustLoadHitImage = justLoadHitImage;
            return this;
        }

        /**
         * The list that shows the thumbnails, cell i showing picture i in its ImageView imageId;
         * a thumbnail on screen is shown while its full-size picture loads.
         */
        public TransferConfig bindListView(AbsListView listView, int imageId) {
            mConfig.mListView = listView;
            mConfig.mImageId = imageId;
            return mConfig;
        }
    }
}
