/*
 * Runs download tasks that arrive by intent on the IntentService worker thread, shows their
 * progress and outcome as notifications, and acts on finished APK and file downloads.
 * onHandleIntent reads the serialized task and checks external storage. It then adds the task to
 * the shared static queue, posts a starting progress notification for APKs not yet installed, and
 * hands the task to a DownloadTaskRunner with a CompletionCallback. updateProgressNotification
 * reuses one builder or Notification across calls, and one RemoteViews once onCreate has found a
 * custom layout. The static helpers take the service as an argument: one reports failures, the
 * other records finished downloads, notifies about them and can install them. processQueue drains
 * the queue, dispatches redirect tasks and puts the rest back.
 */
package cn.jpush.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.jpush.android.Constants;
import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.data.ApkTask;
import cn.jpush.android.data.DownloadTask;
import cn.jpush.android.data.FileTask;
import cn.jpush.android.data.TaskStore;
import cn.jpush.android.helpers.ErrorReporter;
import cn.jpush.android.helpers.InstallChecker;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.TaskActionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DownloadService extends IntentService {
    /**
     * Filled once by the static initializer; indices are used as the intent extra key, the
     * receiver action, the system service name, resource names, log prefixes and notification
     * text.
     */
    static final String[] strings;
    /**
     * Created lazily in onCreate and kept in a static field, so every service instance passes the
     * same Bundle to each DownloadTaskRunner.
     */
    private static Bundle bundle;
    /**
     * Shared across threads and service instances; ConcurrentLinkedQueue allows offer, poll and
     * contains without outside locking.
     */
    public static ConcurrentLinkedQueue<DownloadTask> downloadQueue;
    NotificationManager notificationManager;
    Notification notification;
    Handler uiHandler = new MessageHandler(this);
    /**
     * Built in onCreate, before any intent is handled; onHandleIntent sends it message 0 when
     * external storage is not in the expected state.
     */
    private ProgressHandler progressHandler;
    /**
     * Holds the task from the most recent intent; onHandleIntent overwrites it for each intent.
     */
    DownloadTask currentTask;
    /**
     * Created on the first progress update and reused, so later updates replace the same
     * notification instead of building a new one.
     */
    private Notification.Builder notificationBuilder;
    private RemoteViews remoteViews;
    /**
     * These ids stay 0 until onCreate resolves them. A map lacking a key turns a field into null,
     * and updateProgressNotification checks layoutId for null.
     */
    private Integer titleViewId = 0;
    private Integer progressBarId = 0;
    private Integer iconViewId = 0;
    private Integer textViewId = 0;
    private Integer layoutId = 0;
    static {
        // Strings are stored XOR-masked with a five-value key
        String[] encodedStrings = new String[]{
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] decryptedStrings = new String[encodedStrings.length];
        // Each character at position i is XORed with the key picked by i mod 5, so positions 0, 5
        // and 10 share one key value.
        for (int idx = 0; idx < encodedStrings.length; idx++) {
            char[] charArray = encodedStrings[idx].toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 9; break;
                    case 1:
                        key = 49; break;
                    case 2:
                        key = 116; break;
                    case 3:
                        key = 41; break;
                    default:
                        key = 83;
                }
                // XOR with the same key restores the value, so one pass both masks and unmasks.
                charArray[i] = (char) (key ^ charArray[i]);
                i++;
            } while (i < charArray.length);
            // Interned so that equal strings share one instance.
            decryptedStrings[idx] = new String(charArray).intern();
        }
        strings = decryptedStrings;
        // Created in the static initializer, so the queue exists before any static method here can
        // be called.
        downloadQueue = new ConcurrentLinkedQueue<DownloadTask>();
    }

    public DownloadService() {
        // The name passed to IntentService labels its worker thread.
        super(strings[20]);
    }

    /**
     * Polls every task out of the queue. Tasks flagged redirect are dispatched through
     * ServiceInterface and stay out of the queue. The others are collected and offered back only
     * after the loop, because offering them inside it would let poll return them again without
     * end.
     */
    public static void processQueue(Context context) {
        int size = downloadQueue.size();
        final StringBuilder stringBuilder = new StringBuilder(strings[14]);
        stringBuilder.append(size);
        Logger.debug();
        ArrayList<DownloadTask> waitingTask = new ArrayList<DownloadTask>();
        DownloadTask task;
        // poll returns null once the queue is empty; tasks another thread adds during the drain
        // are handled in this same loop.
        while ((task = downloadQueue.poll()) != null) {
            if(task.redirect) {
                new StringBuilder(strings[15]).append(task.msgId);
                Logger.debug();
                ServiceInterface.dispatchTask(context, task);
                continue;
            }
            Logger.verbose();
            waitingTask.add(task);
        }
        // Re-added in the order they were polled, behind any task offered meanwhile by another
        // thread.
        for (DownloadTask downloadTask : waitingTask) {
            downloadQueue.offer(downloadTask);
        }
    }

    /**
     * Builds or updates the ongoing download notification under notificationId. It uses
     * Notification.Builder on API 11 and later, and a raw Notification before that. Both paths
     * work out the same whole percentage and choose between the custom layout and a plain title
     * and text.
     */
    final void updateProgressNotification(DownloadTask task, int notificationId, long bytesTransferred, long totalBytes) {
        if (Build.VERSION.SDK_INT >= 11) {
            if(notificationBuilder == null) {
                // setDefaults(4) is DEFAULT_LIGHTS, and setOngoing keeps the user from swiping the
                // notification away while downloading.
                this.notificationBuilder = new Notification.Builder(this.getApplicationContext())
                        .setSmallIcon(android.R.drawable.stat_sys_download).setWhen(System.currentTimeMillis()).setDefaults(4).setOngoing(true);
                
                final Intent intent = new Intent();
                // The request code is notificationId, so each notification has its own
                // PendingIntent; FLAG_UPDATE_CURRENT refreshes an existing one instead of creating
                // another.
                final PendingIntent activity = PendingIntent.getActivity(this.getApplicationContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                this.notificationBuilder.setContentIntent(activity);
            }

            String title = task.title;
            String contentText = strings[21];
            // Float division avoids integer truncation: 512 of 2048 bytes gives 0.25 * 100 = 25.
            // The first call passes 0 and 0, and (int) of NaN is 0.
            int progressPercent = (int)(bytesTransferred / (float)totalBytes * 100);
            // The percentage is added to the text only when a total size is known.
            if (totalBytes > 0) {
                contentText = contentText + progressPercent + "";
            }

            if (layoutId != null && layoutId > 0) {
                // The title and icon are set only when the views are first created; later calls
                // change only the percentage text and the bar.
                if (this.remoteViews == null) {
                    this.remoteViews = new RemoteViews(getPackageName(), layoutId);
                    this.remoteViews.setTextViewText(this.titleViewId, title);
                    this.remoteViews.setImageViewResource(this.iconViewId, Constants.notificationIcon);
                }

                this.remoteViews.setTextViewText(this.textViewId, progressPercent + "");
                // A determinate bar with maximum 100, matching the percentage scale.
                this.remoteViews.setProgressBar(this.progressBarId, 100, progressPercent, false);
                this.notificationBuilder.setContent(this.remoteViews);
            } else {
                final Intent intent = new Intent();
                final PendingIntent activity = PendingIntent.getActivity(this.getApplicationContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                this.notificationBuilder.setContentTitle(title).setContentText(contentText).setContentIntent(activity);
            }

            // Notifying with the same id replaces the earlier progress notification.
            this.notificationManager.notify(notificationId, this.notificationBuilder.getNotification());

            return;
        }

        // Pre-API-11 path. Flags 2 is FLAG_ONGOING_EVENT and defaults 0x4 is DEFAULT_LIGHTS,
        // matching the builder path.
        if(this.notification == null) {
            this.notification = new Notification();
            this.notification.icon = android.R.drawable.stat_sys_download;
            this.notification.when = System.currentTimeMillis();
            this.notification.flags = 2;
            this.notification.defaults = 0x4;

            Intent intent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    this.getApplicationContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT
            );
            this.notification.contentIntent = pendingIntent;
        }

        String title = task.title;
        String text = strings[21];
        int progress = (int)(bytesTransferred / (float)totalBytes * 100);
        if(totalBytes > 0) {
            text = text + String.valueOf(progress);
        }

        if(layoutId != null && layoutId > 0) {
            if(remoteViews == null) {
                remoteViews = new RemoteViews(this.getPackageName(), layoutId);
                remoteViews.setTextViewText(titleViewId, title);
                remoteViews.setImageViewResource(iconViewId, Constants.notificationIcon);
            }

            remoteViews.setTextViewText(textViewId, String.valueOf(progress));
            remoteViews.setProgressBar(progressBarId, 100, progress, false);
            this.notification.contentView = remoteViews;
        }
        else {
            Intent intent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    this.getApplicationContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT
            );
            // Without a custom layout, the title, text and intent go to NotificationHelper to fill
            // the legacy notification.
            NotificationHelper.setLegacyContent(this.notification, this, title, text, pendingIntent);
        }

        if (this.notification != null) {
            this.notificationManager.notify(notificationId, this.notification);
        }
    }

    /**
     * Posts the notification for a finished task. Non-APK tasks, and APKs passed with
     * isDownloadComplete true, get an intent from TaskActionUtil. Otherwise the intent goes to
     * PushReceiver carrying the task. A footer string chosen by isForeground is stored in
     * task.statusText before the notification is built.
     */
    final void showTaskNotification(DownloadTask task, boolean isDownloadComplete) {
        boolean isForeground = task.isForeground();
        Intent intent;
        boolean hasFooter = false;
        String footerString;
        if(!task.isApk() || isDownloadComplete) {
            intent = TaskActionUtil.buildIntent(this.getApplicationContext(), task, false);
        }
        else {
            hasFooter = true;
            intent = new Intent();
            intent.putExtra(DownloadService.strings[9], task);
            intent.setClass(this.getApplicationContext(), PushReceiver.class);
            intent.setAction(DownloadService.strings[10]);
            if(task.isForeground()) {
                footerString = DownloadService.strings[8];
            }
            else {
                footerString = DownloadService.strings[11];
            }
            task.statusText = footerString;
        }
        // Uses 1 as the second argument to createNotificationId, unlike the progress
        // notification's 0.
        int notificationId = NotificationHelper.createNotificationId(task, 0);
        Notification notification = NotificationHelper.buildNotification(this.getApplicationContext(), notificationId, intent, task, isForeground, hasFooter);
        // If the helper returns null, nothing is posted and only a warning is logged.
        if (notification != null) {
            this.notificationManager.notify(notificationId, notification);
        }
        else Logger.warn();
    }

    /**
     * Does nothing for resultCode 0 or a cancelled task. Codes 2 and 3 pick their text with flags
     * 4. Code 1 picks its text with flags 2 (ongoing). Any other code returns without posting.
     */
    static void showResultNotification(DownloadService service, int notificationId, DownloadTask task, int resultCode) {
        if (resultCode != 0 && !task.isCanceled()) {
            int flags = 4;
            String text;
            if (2 == resultCode) {
                text = strings[17];
            } else if (3 == resultCode) {
                text = strings[16];
            } else {
                if (1 != resultCode) {
                    return;
                }
                text = strings[18];
                flags = 2;
            }
            String title = task.title;
            Intent intent = new Intent();
            // A retryable result lets the notification restart the download
            if (DownloadTaskRunner.isRetryable(resultCode)) {
                // Aiming the intent at this service means a tap re-enters onHandleIntent with the
                // task. Without a retryable code, the intent has no target.
                intent.setClass(service.getApplicationContext(), DownloadService.class);
                // The status is reset to -1 before the task is serialized into the extra, so the
                // retried task carries that status.
                task.downloadStatus = -1;
                intent.putExtra(strings[9], task);
            }
            // getService with notificationId as request code, so each notification keeps a
            // separate PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getService(service, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification resultNotification;
            if (Build.VERSION.SDK_INT >= 11) {
                resultNotification = new Notification.Builder(service.getApplicationContext()).setContentTitle(title).setContentText(text)
                        .setContentIntent(pendingIntent).setWhen(System.currentTimeMillis())
                        .setSmallIcon(android.R.drawable.stat_sys_download_done).getNotification();
                // Assigned after building, so these flags replace whatever flags the builder set.
                resultNotification.flags = flags;
            } else {
                resultNotification = new Notification();
                resultNotification.icon = android.R.drawable.stat_sys_download_done;
                resultNotification.when = System.currentTimeMillis();
                resultNotification.flags = flags;
                NotificationHelper.setLegacyContent(resultNotification, service.getApplicationContext(), title, text, pendingIntent);
            }
            service.notificationManager.notify(notificationId, resultNotification);
        }
    }

    /**
     * Handles a finished download. A cancelled task goes to TaskActionUtil.completeTask. Otherwise
     * the file path comes from the task subtype, and APKs and files with a non-empty path are
     * recorded and notified about. Anything else is only logged.
     */
    static void onDownloadComplete(DownloadService service, DownloadTask task) {
        if (task.isCanceled()) {
            TaskActionUtil.completeTask(service.getApplicationContext(), task);
        } else {
            String filePath;
            if (task.isApk()) {
                filePath = ((ApkTask) task).filePath;
            } else if (task.isFile()) {
                filePath = ((FileTask) task).filePath;
            } else {
                filePath = "";
            }
            if (task.isApk() && !TextUtils.isEmpty(filePath)) {
                ApkTask apkTask = (ApkTask) task;
                // The task's own label is used when useCustomLabel is set, otherwise a fixed
                // string.
                String label = apkTask.useCustomLabel ? apkTask.customLabel : strings[12];
                PackageInfo info = null;
                try {
                    // Reading the archive can fail; the exception is logged and info stays null,
                    // which gives an empty package name.
                    info = service.getPackageManager().getPackageArchiveInfo(filePath, 16384);
                } catch (Exception ex) {
                    Logger.error();
                }
                String packageName;
                if (info != null) {
                    packageName = info.packageName;
                } else {
                    packageName = "";
                }
                // The package name read from the archive wins. When it is empty, the task's
                // packageName is used if that is non-empty, so an unreadable archive still records
                // the task's declared name.
                TaskStore.save(service, task,
                        TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(apkTask.packageName) ? apkTask.packageName : packageName, label);
                // An APK already installed at the expected package and version gets the
                // completed-task notification instead of install actions.
                if (InstallChecker.isInstalled(apkTask.expectedPackage, apkTask.expectedVersion, service.getApplicationContext())) {
                    service.showTaskNotification(task, true);
                } else {
                    if (apkTask.notifyOnComplete) {
                        service.showTaskNotification(task, false);
                    }
                    // notifyOnComplete and autoInstall act independently, so both may run; with
                    // neither set, only a log line is written.
                    if (apkTask.autoInstall) {
                        TaskActionUtil.installApk(service.getApplicationContext(), filePath);
                    }
                    if (!apkTask.notifyOnComplete && !apkTask.autoInstall) {
                        Logger.debug();
                    }
                }
            } else if (task.isFile() && !TextUtils.isEmpty(filePath)) {
                service.showTaskNotification(task, false);
            } else {
                new StringBuilder(strings[13]).append(filePath);
                Logger.debug();
            }
        }
    }

    /**
     * True while any task remains queued. The count is a snapshot that other threads may change
     * straight after.
     */
    public static boolean hasPendingDownloads() {
        return downloadQueue.size() > 0;
    }

    /**
     * The NotificationManager and progressHandler are created here, before onHandleIntent uses
     * them. The notification layout and view ids are looked up once per instance while layoutId is
     * still 0.
     */
    @Override
    public void onCreate() {
        Logger.debug();
        super.onCreate();
        progressHandler = new ProgressHandler(this, this.getApplicationContext());
        notificationManager = (NotificationManager) this.getSystemService(DownloadService.strings[3]);

        if (bundle == null) {
            bundle = new Bundle();
        }

        try {
            if (this.layoutId == 0) {
                String[] str = new String[1];
                str[0] = DownloadService.strings[4];
                // getResourceIds takes a resource type and names and returns a name-to-id map; an
                // empty map leaves layoutId at 0.
                HashMap<String, Integer> layoutIds = NotificationHelper.getResourceIds(DownloadService.strings[0], str);
                if (layoutIds.size() > 0) {
                    this.layoutId = layoutIds.get(DownloadService.strings[4]);
                }

                String[] resources = new String[4];
                resources[0] = DownloadService.strings[2];
                resources[1] = DownloadService.strings[5];
                resources[2] = DownloadService.strings[1];
                resources[3] = DownloadService.strings[7];
                HashMap<String, Integer> textViewIds = NotificationHelper.getResourceIds(DownloadService.strings[6], resources);
                // When the map is not empty, all four ids are read from it; a name it lacks makes
                // that field null.
                if (textViewIds.size() > 0) {
                    this.titleViewId = textViewIds.get(DownloadService.strings[2]);
                    this.progressBarId = textViewIds.get(DownloadService.strings[5]);
                    this.iconViewId = textViewIds.get(DownloadService.strings[1]);
                    this.textViewId = textViewIds.get(DownloadService.strings[7]);
                }
            }
        } catch (Exception ex) {
            Logger.error();
        }
    }

    @Override
    public void onDestroy() {
        Logger.debug();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.debug();
        // The extra key is strings[9], the same key the retry and receiver intents use, so those
        // intents arrive here.
        this.currentTask = (DownloadTask) intent.getSerializableExtra(DownloadService.strings[9]);

        if(currentTask == null) {
            Logger.info();
            return;
        }

        String state = android.os.Environment.getExternalStorageState();
        // When storage is not in the state strings[19], the task is dropped after message 0 is
        // sent to progressHandler.
        if(!state.equals(DownloadService.strings[19])) {
            Logger.info();
            progressHandler.sendEmptyMessage(0);
        }
        else {
            if(currentTask.cancelled) {
                Logger.debug();
                return;
            }

            // When notifyOnStart is set, code 1012 is reported for the task's msgId.
            if(currentTask.notifyOnStart) {
                ErrorReporter.report(currentTask.msgId, 1012, this);
            }

            // contains uses equals, so a task that is already queued, such as a retried one, is
            // not added twice.
            if(!downloadQueue.contains(currentTask)) {
                downloadQueue.offer(currentTask);
            }

            // The same id is given to updateProgressNotification and CompletionCallback, so later
            // updates replace this notification.
            final int notificationId = NotificationHelper.createNotificationId(currentTask, 1);
            DownloadTask task = this.currentTask;
            // Despite its name, the flag is also set for cancelled tasks and for file tasks; it
            // stays false only for uninstalled APKs and other types.
            boolean taskIsInstalled = false;
            if(task.isCanceled()) {
                taskIsInstalled = true;
            }
            else {
                if(task.isApk()) {
                    ApkTask apkTask = (ApkTask)task;
                    boolean isInstalled = InstallChecker.isInstalled(apkTask.expectedPackage, apkTask.expectedVersion, this);
                    if(isInstalled) {
                        // APK is already installed
                        taskIsInstalled = true;
                    }
                    else {
                        // The first update passes 0 and 0, which shows 0 percent with no number in
                        // the text.
                        updateProgressNotification(task, notificationId, 0L, 0L);
                    }
                }
                else if(task.isFile()) {
                    taskIsInstalled = true;
                }
            }

            // Lower current thread priority
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

            // The runner is not stored; it receives the shared bundle and a callback holding this
            // service, the flag and the notification id.
            new DownloadTaskRunner(
                this,
                currentTask,
                bundle,
                new CompletionCallback(this, taskIsInstalled, notificationId),
                3000
            );
        }
    }

}
