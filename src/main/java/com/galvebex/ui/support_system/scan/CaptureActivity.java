/*
 * Runs on the main thread. A click opens the system image picker, onActivityResult passes the
 * chosen Uri to decode, and only a decoded text closes the page with RESULT_OK. decode reads the
 * image twice: first only its size, to choose a power-of-two sample size, then the scaled pixels,
 * which ZXing binarizes and scans for a QR code. Any read or decode failure becomes null and a
 * toast, and the page stays open for another try.
 */
package com.galvebex.ui.support_system.scan;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import com.galvebex.R;
import com.galvebex.ui.base.TextHeaderActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫二维码：从用户选的图片里识别二维码，把内容以 "STRING_EXTRA" 交回调用方。
 */
public class CaptureActivity extends TextHeaderActivity {

    private static final int REQUEST_ALBUM = 1;
    /**
     * 解码前把图片缩到长边不超过这个像素数，免得大照片占满内存。
     */
    private static final int MAX_SIDE = 1600;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_capture);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "扫一扫");
    }

    @Override
    public void initView() {
        findViewById(R.id.choose_qr_tv).setOnClickListener(this);
    }

    @Override
    public void performClick(View view) {
        super.performClick(view);
        switch (view.getId()) {
            case R.id.choose_qr_tv:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                try {
                    startActivityForResult(intent, REQUEST_ALBUM);
                } catch (ActivityNotFoundException e) {
                    showShortToast("无法打开相册");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without a data Uri, does nothing.
        if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String text = decode(data.getData());
            if (text == null) {
                showShortToast("未识别到二维码");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("STRING_EXTRA", text);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 读出图片并识别其中的二维码；读不出图片或没有二维码时返回 null。
     */
    private String decode(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // With inJustDecodeBounds, the first pass fills only outWidth and outHeight and
            // allocates no pixels.
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // The sample size doubles until the long side divided by it is at most 1600. For a
            // 4000 by 3000 image: 4000 at 1, 2000 at 2, 1000 at 4, so it stops at 4 and decodes
            // about 1000 by 750. If the size pass failed, both bounds are -1, the loop is skipped,
            // and the second decode is left to fail.
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            // A new stream is opened because the size pass has already consumed the first one.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            // getPixels fills the array row by row with a stride of width, which is the layout
            // RGBLuminanceSource reads.
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // The bitmap is freed once its pixels are copied; only the int array is used from here
            // on.
            bitmap.recycle();
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            // TRY_HARDER has ZXing spend more time searching the image. CHARACTER_SET has it read
            // the text bytes as UTF-8.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            return new QRCodeReader().decode(binaryBitmap, hints).getText();
        } catch (IOException | SecurityException | ReaderException e) {
            e.printStackTrace();
            return null;
        }
    }
}
