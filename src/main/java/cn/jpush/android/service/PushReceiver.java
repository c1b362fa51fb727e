/*
 * Opens the installer for a downloaded apk when its broadcast arrives, using the task carried in
 * the intent; any other task, or an apk task without a saved file path, is ignored.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.data.ApkTask;
import cn.jpush.android.data.DownloadTask;
import cn.jpush.android.util.TaskActionUtil;

/**
 * Receives the tap on a downloaded apk's notification and opens its installer.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // ServiceInterface uses the same key; when the extra is absent the result is null, the
        // instanceof test fails and nothing happens.
        DownloadTask task = (DownloadTask) intent.getSerializableExtra(DownloadService.strings[9]);
        if (task instanceof ApkTask && !TextUtils.isEmpty(((ApkTask) task).filePath)) {
            TaskActionUtil.installApk(context, ((ApkTask) task).filePath);
        }
    }

}
