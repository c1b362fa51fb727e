package cn.jpush.android.api;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.data.DownloadTask;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Builds the push SDK's notifications and finds the resources of its custom layouts.
 */
public class NotificationHelper {

    /**
     * Id of one of a task's notifications; kind tells them apart (0 for the task's result, 1 for
     * its download progress).
     */
    public static int createNotificationId(DownloadTask task, int kind) {
        // A null msgId gives base 0, so all such tasks share the same pair of ids. Example: a hash
        // of 10 gives 310 for the result and 311 for the progress notification. A large hash wraps
        // around silently on overflow.
        int base = task.msgId == null ? 0 : task.msgId.hashCode();
        return base * 31 + kind;
    }

    /**
     * Notification for a task, opening intent when tapped; null when there is nothing to open.
     * A footer shows the task's statusText under its title and means intent goes to a receiver.
     * Foreground tasks pop up, the others only sit in the list.
     */
    public static Notification buildNotification(Context context, int notificationId, Intent intent,
                                                 DownloadTask task, boolean isForeground, boolean hasFooter) {
        // Callers must handle null. A task with nothing to open gets no notification at all.
        if (intent == null) {
            return null;
        }
        // The notification id doubles as the request code, which keeps each task's pending intent
        // separate. FLAG_UPDATE_CURRENT makes a repeated id take the newest intent's extras.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = hasFooter
                ? PendingIntent.getBroadcast(context, notificationId, intent, flags)
                : PendingIntent.getActivity(context, notificationId, intent, flags);
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(task.title)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setPriority(isForeground ? Notification.PRIORITY_HIGH : Notification.PRIORITY_DEFAULT);
        // Without a footer only the title is shown.
        if (hasFooter) {
            builder.setContentText(task.statusText);
        }
        return builder.build();
    }

    /**
     * Gives a notification built without Notification.Builder its title, text and tap action.
     */
    public static void setLegacyContent(Notification notification, Context context, String title, String text,
                                        PendingIntent intent) {
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
        // The title and text go into extras, and the tap action goes straight onto the
        // notification.
        notification.contentIntent = intent;
    }

    /**
     * Reads the ids of the named resources from a generated resource class (such as the app's
     * R$layout or R$id), given by its full name. Names the class lacks are left out; an unknown
     * class gives an empty map.
     */
    public static HashMap<String, Integer> getResourceIds(String resourceClass, String[] names) {
        HashMap<String, Integer> ids = new HashMap<String, Integer>();
        Class<?> type;
        try {
            // An unknown class gives an empty map, not an error.
            type = Class.forName(resourceClass);
        } catch (ClassNotFoundException e) {
            return ids;
        }
        for (String name : names) {
            try {
                Field field = type.getField(name);
                // getInt(null) reads a static int field. Fields that are missing, not static or
                // not int throw and are skipped.
                ids.put(name, field.getInt(null));
            } catch (Exception e) {
                // not in this class
            }
        }
        return ids;
    }

}
