package com.galvebex.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成：把内容画成黑白二维码，可在中间放一个图标（如头像），保存为 JPEG 文件。
 */
public class QRCodeUtil {

    /**
     * Writes the QR code of content, widthPix x heightPix, to filePath as a JPEG. logoBm, when not
     * null, is drawn in the centre at a fifth of the width; the highest error correction keeps the
     * code readable under it. Returns false for empty content or when encoding or writing fails.
     */
    public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm, String filePath) {
        // QRCodeWriter rejects empty content, so that case returns early.
        if (content == null || content.length() == 0) {
            return false;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Level H restores about 30% of the code, which is more than the logo hides: a square logo
        // at a fifth of the width covers 4% of the area.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A quiet zone of one module instead of the default four keeps the code large within the
        // picture.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
        } catch (WriterException e) {
            Log.e("QRCodeUtil", "createQRImage", e);
            return false;
        }
        int[] pixels = new int[widthPix * heightPix];
        for (int y = 0; y < heightPix; y++) {
            for (int x = 0; x < widthPix; x++) {
                // Set modules are opaque black and the rest opaque white.
                pixels[y * widthPix + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
        if (logoBm != null) {
            addLogo(bitmap, logoBm);
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e("QRCodeUtil", "createQRImage", e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e("QRCodeUtil", "createQRImage", e);
                }
            }
        }
    }

    /**
     * Draws the logo scaled to a fifth of the code's width (keeping its shape) in the centre.
     */
    private static void addLogo(Bitmap qr, Bitmap logo) {
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        // Guards the division by the logo's width below.
        if (logoWidth == 0 || logoHeight == 0) {
            return;
        }
        int w = qr.getWidth() / 5;
        // The height follows the logo's shape. For example, a 200x100 logo on a 500 px code
        // becomes 100x50, placed at left 200, top 225.
        int h = w * logoHeight / logoWidth;
        int left = (qr.getWidth() - w) / 2;
        int top = (qr.getHeight() - h) / 2;
        Canvas canvas = new Canvas(qr);
        canvas.drawBitmap(logo, null, new Rect(left, top, left + w, top + h), null);
    }
}
