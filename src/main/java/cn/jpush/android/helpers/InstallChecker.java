/*
 * Checks through the package manager whether a package is installed with a versionCode of at least
 * the given version; an empty name or an unknown package gives false.
 */
package cn.jpush.android.helpers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Tells whether an app is installed in at least a given version.
 */
public class InstallChecker {

    public static boolean isInstalled(String packageName, int version, Context context) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // Example: an installed versionCode 12 passes a check for version 10 but fails one for
            // 13.
            return info.versionCode >= version;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
