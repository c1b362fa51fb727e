/*
 * Picture picker screen built on TackPhotoActivity; it sets its own title and, once a path is
 * chosen, returns it as the result and closes.
 */
package com.galvebex.pic_images;

import android.content.Intent;

import com.galvebex.ui.TackPhotoActivity;

/**
 * 选择一张图片（相册或拍照），路径以 "photo_path" 交回调用方。
 */
public class SelectPicActivity extends TackPhotoActivity {

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "选择图片");
    }

    @Override
    protected void backWithPath(String path, boolean fromCamera) {
        Intent intent = new Intent();
        intent.putExtra("photo_path", path);
        setResult(RESULT_OK, intent);
        finish();
    }
}
