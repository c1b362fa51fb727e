/*
 * Stand-in for Grant (com.anthonycr.grant): asks Android for runtime permissions.
 */
package com.anthonycr.grant;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限管理：检查权限，缺少的向系统申请，结果交给 PermissionsResultAction。
 * The request goes through a small fragment added to the activity, which receives the answer.
 */
public class PermissionsManager {
    private static final String FRAGMENT_TAG = "com.anthonycr.grant.request";
    private static PermissionsManager sInstance;

    public static synchronized PermissionsManager getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionsManager();
        }
        return sInstance;
    }

    public boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Calls onGranted at once when every permission is already granted; otherwise asks Android
     * for the missing ones and calls onGranted or onDenied with the answer.
     */
    public void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                       PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        // Unlike Grant, where the activity must pass its onRequestPermissionsResult to
        // notifyPermissionsChange, here the added fragment receives the answer itself.
        RequestFragment fragment = new RequestFragment();
        fragment.mPermissions = missing.toArray(new String[missing.size()]);
        fragment.mAction = action;
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * Asks for the permissions once added and hands the answer on; then removes itself.
     */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 1;
        private String[] mPermissions;
        private PermissionsResultAction mAction;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mPermissions == null) {
                // Recreated by the system without a request: nothing to ask.
                remove();
                return;
            }
            requestPermissions(mPermissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || mAction == null) {
                return;
            }
            PermissionsResultAction action = mAction;
            mAction = null;
            remove();
            if (permissions.length == 0) {
                // The request was interrupted: Android counts it as not granted.
                action.onDenied(mPermissions[0]);
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    action.onDenied(permissions[i]);
                    return;
                }
            }
            action.onGranted();
        }

        private void remove() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
