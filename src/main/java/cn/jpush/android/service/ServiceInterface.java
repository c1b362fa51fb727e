package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.data.DownloadTask;

/**
 * Entry of the push SDK's service calls.
 */
class ServiceInterface {

    /** Hands a task to the download service, which runs it. */
    static void dispatchTask(Context context, DownloadTask task) {
        Intent intent = new Intent(context, DownloadService.class);
        // The task is serialized into the intent, so later changes to this object do not reach the
        // service.
        intent.putExtra(DownloadService.strings[9], task);
        context.startService(intent);
    }

}
