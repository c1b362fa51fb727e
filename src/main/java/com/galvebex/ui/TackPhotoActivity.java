/*
 * Taking a photo first asks for permissions through BaseActivity. permissionSuccess then calls
 * openCamera, which inserts an empty MediaStore image record and has the camera app write into it.
 * An image from either the camera or the album is copied to a cache file by copyToCache, and
 * backWithPath returns that file's path. openCamera, onActivityResult and the saved-state methods
 * share cameraUri, and deleteCameraUri removes the record once the copy is made or the capture
 * fails.
 */
package com.galvebex.ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.galvebex.R;
import com.galvebex.ui.base.TextHeaderActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照或从相册选择一张图片，复制到应用缓存目录后把文件路径以 "path" 交回调用方。
 */
public class TackPhotoActivity extends TextHeaderActivity {

    /**
     * These request codes route results: the two activity codes back into onActivityResult, and
     * the permission code into permissionSuccess.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    private static final int PERMISSION_CAMERA = 10;

    /**
     * 相机把照片写到这条媒体库记录里；复制出来后即删除。
     */
    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 相机打开期间本页可能被系统回收，记录的地址需要带回来
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("camera_uri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // cameraUri may be null when no capture is running; putParcelable stores the null, and
        // onCreate reads it back as null.
        outState.putParcelable("camera_uri", cameraUri);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_tack_photo);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "上传图片");
    }

    @Override
    public void initView() {
        findViewById(R.id.take_photo_tv).setOnClickListener(this);
        findViewById(R.id.choose_photo_tv).setOnClickListener(this);
    }

    @Override
    public void performClick(View view) {
        super.performClick(view);
        switch (view.getId()) {
            case R.id.take_photo_tv:
                // Android 10 以前写媒体库还需要存储权限
                if (Build.VERSION.SDK_INT >= 29) {
                    requestPermission(new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA);
                } else {
                    requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_CAMERA);
                }
                break;
            case R.id.choose_photo_tv:
                // CATEGORY_OPENABLE limits the picker to items that openInputStream can read,
                // which copyToCache needs.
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
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        if (requestCode == PERMISSION_CAMERA) {
            // This is reached either straight from requestPermission when everything is already
            // granted, or from onRequestPermissionsResult once every requested permission is
            // granted.
            openCamera();
        }
    }

    private void openCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // insert returns null when the record cannot be created; the check below stops before the
        // camera is started.
        cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (cameraUri == null) {
            showShortToast("无法打开相机");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            // With no camera app, the record inserted above would stay empty, so it is removed
            // here.
            deleteCameraUri();
            showShortToast("无法打开相机");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch runs for every result code. On cancel, path stays null, the record is still
        // deleted and no toast shows. The toast appears only when the camera reported success but
        // the copy failed.
        if (requestCode == REQUEST_CAMERA) {
            String path = null;
            if (resultCode == RESULT_OK && cameraUri != null) {
                path = copyToCache(cameraUri);
            }
            // The record is deleted after the copy, so the caller only ever holds the cache file,
            // never the media record.
            deleteCameraUri();
            if (path != null) {
                backWithPath(path, true);
            } else if (resultCode == RESULT_OK) {
                showShortToast("图片读取失败");
            }
        } else if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = copyToCache(data.getData());
            if (path != null) {
                backWithPath(path, false);
            } else {
                showShortToast("图片读取失败");
            }
        }
    }

    /**
     * 把图片路径交回调用方并关闭本页；子类按各自调用方读取的键改写。
     *
     * @param fromCamera true 为拍照所得，false 为相册所选
     */
    protected void backWithPath(String path, boolean fromCamera) {
        Intent intent = new Intent();
        intent.putExtra("path", path);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void deleteCameraUri() {
        if (cameraUri != null) {
            getContentResolver().delete(cameraUri, null, null);
            cameraUri = null;
        }
    }

    /**
     * 相册和相机给的是 content 地址，调用方要文件路径，所以复制一份到缓存目录；失败返回 null。
     */
    private String copyToCache(Uri uri) {
        // The name comes from the current milliseconds, so picks made at different milliseconds do
        // not overwrite each other's copies.
        File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            // Returning here happens before the output stream opens, so no empty file is created.
            if (in == null) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                // Copies 8 KB at a time until read returns -1 at the end of the stream.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
