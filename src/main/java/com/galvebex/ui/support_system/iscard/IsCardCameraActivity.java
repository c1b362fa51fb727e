/*
 * Reuses the whole pick-and-copy flow of TackPhotoActivity and changes only the title and the
 * result. The result carries the fromCamera flag as text next to the path.
 */
package com.galvebex.ui.support_system.iscard;

import android.content.Intent;

import com.galvebex.ui.TackPhotoActivity;

/**
 * 身份证照片：拍照或从相册选择，交回 "path"（文件路径）和 "type"（"camera" 拍照 / "album" 相册）。
 */
public class IsCardCameraActivity extends TackPhotoActivity {

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "身份证照片");
    }

    @Override
    protected void backWithPath(String path, boolean fromCamera) {
        Intent intent = new Intent();
        intent.putExtra("path", path);
        intent.putExtra("type", fromCamera ? "camera" : "album");
        setResult(RESULT_OK, intent);
        finish();
    }
}
