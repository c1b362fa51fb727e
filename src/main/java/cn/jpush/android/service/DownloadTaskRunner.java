package cn.jpush.android.service;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import cn.jpush.android.data.ApkTask;
import cn.jpush.android.data.DownloadTask;
import cn.jpush.android.data.FileTask;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a task's url into the app's download folder on the calling thread, reporting progress
 * and the result to its callback. An interrupted download keeps its bytes and continues where it
 * stopped on the next run.
 */
class DownloadTaskRunner {

    static final int RESULT_OK = 0;
    /** The connection broke off during the transfer; the next run continues. */
    static final int RESULT_INTERRUPTED = 1;
    /** The address could not be reached or answered with an error. */
    static final int RESULT_NETWORK_ERROR = 2;
    /** The file could not be written. */
    static final int RESULT_FILE_ERROR = 3;

    /**
     * @param progress bytes already saved per url, kept between runs
     * @param timeoutMillis connect and read timeout
     */
    DownloadTaskRunner(DownloadService service, DownloadTask task, Bundle progress, CompletionCallback callback,
                       int timeoutMillis) {
        // The whole download runs synchronously inside the constructor, on the caller's thread.
        int result = download(service, task, progress, callback, timeoutMillis);
        task.downloadStatus = result;
        callback.onComplete(task, result);
    }

    /** Whether a run ending with this result is worth starting again. */
    static boolean isRetryable(int resultCode) {
        // File errors are not retried, because running again would not change them.
        return resultCode == RESULT_INTERRUPTED || resultCode == RESULT_NETWORK_ERROR;
    }

    private static int download(DownloadService service, DownloadTask task, Bundle progress,
                                CompletionCallback callback, int timeoutMillis) {
        // A missing url is reported as a network error.
        if (TextUtils.isEmpty(task.url)) {
            return RESULT_NETWORK_ERROR;
        }
        File dir = service.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when shared storage is not available.
        if (dir == null || !dir.isDirectory() && !dir.mkdirs()) {
            return RESULT_FILE_ERROR;
        }
        File file = new File(dir, fileName(task));
        // The saved offset is trusted only if the file still has exactly that length. Example: a
        // saved offset of 4096 with a 1000-byte file restarts from 0.
        long done = progress.getLong(task.url, 0L);
        if (done != file.length()) {
            done = 0;
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            long total;
            try {
                connection = (HttpURLConnection) new URL(task.url).openConnection();
                connection.setConnectTimeout(timeoutMillis);
                connection.setReadTimeout(timeoutMillis);
                if (done > 0) {
                    // Asks only for the rest of the file. Example: 4096 bytes saved gives
                    // "bytes=4096-".
                    connection.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    // A 200 answer carries the whole file, so the copy restarts and overwrites
                    // what is saved.
                    done = 0;
                } else if (code != HttpURLConnection.HTTP_PARTIAL || done == 0) {
                    return RESULT_NETWORK_ERROR;
                }
                int length = connection.getContentLength();
                // The total counts the bytes already saved. Example: 4096 saved plus 6144
                // remaining gives 10240. An unknown length gives -1, which shows no progress.
                total = length < 0 ? -1 : done + length;
                in = connection.getInputStream();
            } catch (IOException e) {
                return RESULT_NETWORK_ERROR;
            }
            try {
                // Appends only when resuming. Otherwise the file is truncated.
                out = new FileOutputStream(file, done > 0);
            } catch (IOException e) {
                return RESULT_FILE_ERROR;
            }
            byte[] buffer = new byte[8192];
            while (true) {
                int count;
                try {
                    count = in.read(buffer);
                } catch (IOException e) {
                    // done counts only bytes already written, so it matches the file's length for
                    // the next run.
                    progress.putLong(task.url, done);
                    return RESULT_INTERRUPTED;
                }
                if (count == -1) {
                    break;
                }
                try {
                    out.write(buffer, 0, count);
                } catch (IOException e) {
                    // The saved offset is dropped, so the next run starts from the beginning.
                    progress.remove(task.url);
                    return RESULT_FILE_ERROR;
                }
                done += count;
                callback.onProgress(task, done, total);
            }
        } finally {
            // Runs on every return path inside the try, success or failure.
            close(in);
            close(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
        // A finished download forgets its offset, so a later run of the same url starts fresh.
        progress.remove(task.url);
        if (task instanceof ApkTask) {
            ((ApkTask) task).filePath = file.getAbsolutePath();
        } else if (task instanceof FileTask) {
            ((FileTask) task).filePath = file.getAbsolutePath();
        }
        return RESULT_OK;
    }

    /** Last part of the url, or the message id; apks end in ".apk". */
    private static String fileName(DownloadTask task) {
        String name = Uri.parse(task.url).getLastPathSegment();
        if (name != null) {
            // Keeps only the text after the last slash or backslash, so the file stays inside the
            // download folder.
            name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        }
        // An empty name, "." or ".." would name the folder itself or its parent, so the message id
        // is used instead. A null message id gives "null".
        if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
            name = String.valueOf(task.msgId);
        }
        // The installer intent needs the ".apk" ending.
        if (task.isApk() && !name.endsWith(".apk")) {
            name = name + ".apk";
        }
        return name;
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }

}
