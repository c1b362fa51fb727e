/*
 * Helpers that the push SDK uses to act on download tasks and to read a few device facts.
 * buildIntent and installApk both build their ACTION_VIEW intent through viewIntent, which picks a
 * content or a file Uri by API level. completeTask is the end step for a task: it drops it from
 * DownloadService's shared static queue and cancels both notification ids NotificationHelper
 * derives for it. The remaining methods are independent lookups: a permission check, a
 * network-type name and the SIM serial.
 */
package cn.jpush.android.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.data.ApkTask;
import cn.jpush.android.data.DownloadTask;
import cn.jpush.android.data.FileTask;
import cn.jpush.android.service.DownloadService;

import java.io.File;

/**
 * Actions on download tasks and device facts the push SDK needs.
 */
public class TaskActionUtil {

    /**
     * MIME type that makes the system open an apk file in its package installer, shared by
     * buildIntent and installApk.
     */
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    /**
     * Intent that opens what a task brought: the app of an apk task (or, when install is set or the
     * app is not there, its installer) or the downloaded file of a file task; null when there is
     * nothing to open.
     */
    public static Intent buildIntent(Context context, DownloadTask task, boolean install) {
        Intent intent = null;
        if (task.isApk()) {
            ApkTask apkTask = (ApkTask) task;
            if (!install) {
                // A non-empty expectedPackage wins over packageName, so a task whose package is
                // expected under another name launches that one.
                String packageName = TextUtils.isEmpty(apkTask.expectedPackage) ? apkTask.packageName
                        : apkTask.expectedPackage;
                if (!TextUtils.isEmpty(packageName)) {
                    // getLaunchIntentForPackage gives null when the package is not installed or
                    // has no launcher activity, which falls through to the installer branch below.
                    intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                }
            }
            // Reached when install is true or no launch intent exists; with no file path the
            // result stays null.
            if (intent == null && !TextUtils.isEmpty(apkTask.filePath)) {
                intent = viewIntent(context, apkTask.filePath, APK_TYPE);
            }
        } else if (task.isFile()) {
            FileTask fileTask = (FileTask) task;
            if (!TextUtils.isEmpty(fileTask.filePath)) {
                // For example "/sdcard/a.pdf" gets "application/pdf" from mimeType, so the system
                // offers apps for that type.
                intent = viewIntent(context, fileTask.filePath, mimeType(fileTask.filePath));
            }
        }
        if (intent != null) {
            // The context may be an application or service context, and starting an activity from
            // one requires NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** Ends a task: takes it off the download queue and removes its notifications. */
    public static void completeTask(Context context, DownloadTask task) {
        DownloadService.downloadQueue.remove(task);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both ids 0 and 1 are cancelled, so whichever of the two notifications NotificationHelper
        // showed for this task goes away.
        manager.cancel(NotificationHelper.createNotificationId(task, 0));
        manager.cancel(NotificationHelper.createNotificationId(task, 1));
    }

    /** Opens the system installer for a downloaded apk. */
    public static void installApk(Context context, String filePath) {
        Intent intent = viewIntent(context, filePath, APK_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean hasPermission(Context context, String permission) {
        // True when either this process or the process calling it over IPC holds the permission.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Name of a TelephonyManager network type, "UNKNOWN" for others. */
    public static String getNetworkTypeName(int networkType) {
        // Types not listed here, including any added in later API levels, fall to "UNKNOWN".
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "GPRS";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "EDGE";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "UMTS";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "CDMA";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "EVDO_0";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "EVDO_A";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "EVDO_B";
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "1xRTT";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "HSPA";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "HSPAP";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "IDEN";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "EHRPD";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "LTE";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "NR";
            default:
                return "UNKNOWN";
        }
    }

    /** Serial number of the SIM card, "" when there is none or it may not be read. */
    public static String getSimId(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String serial = manager.getSimSerialNumber();
            return serial == null ? "" : serial;
        } catch (Exception e) {
            return "";
        }
    }

    private static Intent viewIntent(Context context, String filePath, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Lets the receiving app read a content Uri it was not granted otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(filePath))
                : Uri.fromFile(new File(filePath)), type);
        return intent;
    }

    private static String mimeType(String filePath) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(filePath));
        return type == null ? "*/*" : type;
    }

}
