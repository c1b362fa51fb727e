package cn.jpush.android.data;

import java.io.Serializable;

/**
 * A download pushed to the device: what to fetch, how to show it and where it stands.
 */
public class DownloadTask implements Serializable {

    /** Id of the push message that brought this task. */
    public String msgId;
    /** Address the file is downloaded from. */
    public String url;
    /** Title shown in the task's notifications. */
    public String title;
    /** Text shown under the title of the finished task's notification. */
    public String statusText;
    /** Result of the last download run; -1 when it is to be run again. */
    public int downloadStatus = -1;
    /**
     * Read through isCanceled().
     */
    public boolean cancelled;
    /** Whether the service hands this task on to be dispatched again instead of keeping it queued. */
    public boolean redirect;
    /** Whether the start of the download is reported for the message. */
    public boolean notifyOnStart;
    /** Whether the task was started while the user is looking; its notifications then pop up. */
    public boolean foreground;

    public boolean isForeground() {
        return foreground;
    }

    public boolean isCanceled() {
        return cancelled;
    }

    /**
     * Overridden by ApkTask, and callers cast to ApkTask when it is true. When both this and
     * isFile() are false, buildIntent finds nothing to open.
     */
    public boolean isApk() {
        return false;
    }

    /**
     * Overridden by FileTask, and callers cast to FileTask when it is true.
     */
    public boolean isFile() {
        return false;
    }

}
