package com.galvebex.utils;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片与文件的转换。
 */
public class BitmapAndStringUtils {

    /**
     * Saves the bitmap as a JPEG in a new temporary file (on Android the app's cache directory)
     * and returns that file, for upload as a request body.
     */
    public static File saveCroppedImage(Bitmap bitmap) {
        File file = null;
        FileOutputStream out = null;
        try {
            // With no directory given, createTempFile uses java.io.tmpdir. Nothing here deletes
            // the file, so the caller owns it.
            file = File.createTempFile("cropped_", ".jpg");
            out = new FileOutputStream(file);
            // Full quality with no resizing, so the file size follows the bitmap's pixel size.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            Log.e("BitmapAndStringUtils", "saveCroppedImage", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e("BitmapAndStringUtils", "saveCroppedImage", e);
                }
            }
        }
        return file;
    }
}
