package com.galvebex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 图片压缩：先按尺寸缩小再按质量压缩，用于上传前处理相册或拍照的图片。
 */
public class CompressedImages {

    /**
     * 最长边的目标像素和压缩后大小的上限（KB）。
     */
    private static final int MAX_SIDE = 800;
    private static final int MAX_KB = 100;

    /**
     * Decodes the picture at srcPath scaled down (by a power of two) until its longer side is at
     * most about 800 px, then compresses it to about 100 KB. Returns null when the file is not a
     * picture.
     */
    public static Bitmap getimage(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Double the sample while halving still leaves at least MAX_SIDE. For example, a 4000 px
        // side gives 4 and decodes to 1000 px; the result always stays below 1600 px.
        while (longer / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return null;
        }
        return compressImage(bitmap);
    }

    /**
     * Lowers the JPEG quality in steps of 10 until the data is at most MAX_KB (or quality 10).
     */
    private static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // The limit applies to the JPEG bytes in whole KB, so up to 100 KB plus 1023 bytes passes.
        // Quality stops at 10 after at most nine re-encodes.
        while (baos.toByteArray().length / 1024 > MAX_KB && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // The result carries the JPEG loss but keeps the same pixel size, so its memory use is not
        // 100 KB.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
    }
}
