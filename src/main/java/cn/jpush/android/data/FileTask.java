package cn.jpush.android.data;

/**
 * Download of a file to open.
 */
public class FileTask extends DownloadTask {

    /** Where the downloaded file was saved. */
    public String filePath;

    @Override
    public boolean isFile() {
        // Lets callers cast to FileTask. Only FileTask returns true.
        return true;
    }

}
