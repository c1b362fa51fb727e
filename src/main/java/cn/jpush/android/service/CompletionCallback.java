package cn.jpush.android.service;

import cn.jpush.android.data.DownloadTask;

/**
 * Takes a download's progress and result to the service's notifications.
 */
class CompletionCallback {

    private final DownloadService service;
    /** No progress notification for tasks that need none (installed apps, plain files). */
    private final boolean quiet;
    private final int notificationId;
    /**
     * Starts at -1 so the first call, at 0%, already updates the notification.
     */
    private int lastPercent = -1;

    CompletionCallback(DownloadService service, boolean quiet, int notificationId) {
        this.service = service;
        this.quiet = quiet;
        this.notificationId = notificationId;
    }

    /** Updates the progress notification each time the percentage changes. */
    void onProgress(DownloadTask task, long bytesTransferred, long totalBytes) {
        // An unknown length (-1) or a zero length shows no progress, and the division below never
        // sees zero.
        if (quiet || totalBytes <= 0) {
            return;
        }
        // Multiplies before dividing so small fractions are not lost to integer division. Example:
        // 512 of 2048 bytes gives 25.
        int percent = (int) (bytesTransferred * 100 / totalBytes);
        if (percent != lastPercent) {
            lastPercent = percent;
            service.updateProgressNotification(task, notificationId, bytesTransferred, totalBytes);
        }
    }

    /** Takes the task off the queue; shows the finished task, or the failure in place of the progress. */
    void onComplete(DownloadTask task, int resultCode) {
        // The task leaves the queue whatever the result.
        DownloadService.downloadQueue.remove(task);
        if (resultCode == DownloadTaskRunner.RESULT_OK) {
            // On failure the progress notification is not cancelled. The result notification
            // reuses its id and replaces it.
            service.notificationManager.cancel(notificationId);
            DownloadService.onDownloadComplete(service, task);
        } else {
            DownloadService.showResultNotification(service, notificationId, task, resultCode);
        }
    }

}
