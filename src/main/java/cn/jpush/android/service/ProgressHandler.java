package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.NotificationHelper;

/**
 * Shows, on the main thread, that the service's current task cannot be downloaded because there is
 * no storage to save it to (message 0).
 */
class ProgressHandler extends Handler {

    private final DownloadService service;

    ProgressHandler(DownloadService service, Context context) {
        super(context.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other messages are ignored, and so is message 0 when there is no current task.
        if (msg.what == 0 && service.currentTask != null) {
            // Kind 1 is the progress notification's id, so the failure replaces the progress
            // shown.
            int notificationId = NotificationHelper.createNotificationId(service.currentTask, 1);
            DownloadService.showResultNotification(service, notificationId, service.currentTask,
                    DownloadTaskRunner.RESULT_FILE_ERROR);
        }
    }

}
