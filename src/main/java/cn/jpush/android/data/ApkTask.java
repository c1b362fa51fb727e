package cn.jpush.android.data;

/**
 * Download of an app to install.
 */
public class ApkTask extends DownloadTask {

    /** Where the downloaded apk was saved. */
    public String filePath;
    /** Package of the app, as the push message gives it. */
    public String packageName;
    /** Package and version that count as already installed. */
    public String expectedPackage;
    /**
     * The minimum version that counts as installed, used together with expectedPackage.
     */
    public int expectedVersion;
    /** Label stored with the task when useCustomLabel is set. */
    public boolean useCustomLabel;
    public String customLabel;
    /** Whether a notification is shown when the download is done. */
    public boolean notifyOnComplete;
    /** Whether the installer is opened when the download is done. */
    public boolean autoInstall;

    @Override
    public boolean isApk() {
        // Callers cast a DownloadTask to ApkTask on this answer, so only ApkTask may return true.
        return true;
    }

}
