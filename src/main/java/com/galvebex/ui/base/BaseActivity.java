/*
 * Base class for the activities here. It registers itself with MApplication for its lifetime and
 * routes every click into performClick. It also provides a shared progress dialog, toasts, and a
 * permission helper that reports success through permissionSuccess. Both performClick and
 * permissionSuccess are empty here, for subclasses to override.
 */
package com.galvebex.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.galvebex.R;
import com.galvebex.ui.MApplication;
import com.galvebex.utils.AccountManagerUtils;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity基类
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInstance is null only until MApplication.onCreate has run; in that case the activity
        // is simply not tracked.
        if (MApplication.getInstance() != null) {
            MApplication.getInstance().addActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        // The removal mirrors the add in onCreate, so the list only holds activities that have not
        // been destroyed.
        if (MApplication.getInstance() != null) {
            MApplication.getInstance().removeActivity(this);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Every view that uses this activity as its click listener ends up in performClick;
        // subclasses override it and call super.
        performClick(v);
    }

    public void performClick(View view) {

    }

    /**
     * 可在任意线程调用
     */
    public void showShortToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 显示等待框，直到dismissDialog
     */
    public void showDialog() {
        // The dialog is built once and then reused. It cannot be cancelled by the user, so each
        // showDialog needs a matching dismissDialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading_));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void dismissDialog() {
        // If no dialog was ever created, or none is showing, this does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 设置列表下拉刷新、上拉加载的提示文字
     */
    public static void initRefreshListView(Context context, PullToRefreshListView p2r) {
        BaseSupportFragment.initRefreshListView(context, p2r);
    }

    public static void initRefreshGridView(Context context, PullToRefreshGridView p2r) {
        BaseSupportFragment.initRefreshListView(context, p2r);
    }

    public boolean isLogin() {
        return AccountManagerUtils.getInstance().isLogin();
    }

    /**
     * 申请权限：全部已授予时直接回调permissionSuccess，否则向系统申请
     */
    public void requestPermission(String[] permissions, int requestCode) {
        // Only permissions that are not yet granted are requested. For example, if CAMERA is
        // granted and WRITE_EXTERNAL_STORAGE is not, only the storage permission is asked for,
        // under the same requestCode.
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            permissionSuccess(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, denied.toArray(new String[denied.size()]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is interrupted, calls nothing.
        if (grantResults.length == 0) {
            return;
        }
        // A single denial returns here, and nothing reports the denial. permissionSuccess runs
        // only when every permission in the request was granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        permissionSuccess(requestCode);
    }

    /**
     * Receives the requestCode that was passed to requestPermission.
     */
    public void permissionSuccess(int requestCode) {

    }
}
