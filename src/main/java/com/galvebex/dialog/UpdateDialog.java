/*
 * Offers an app update in a dialog and, once confirmed, downloads the APK over HTTP and hands it
 * to the system package installer. show(url, messages) must run before the confirm button is
 * pressed, because confirm passes the stored url to showDownloadDialog. The download runs in an
 * AsyncTask that writes to FILE_NAME while updating a horizontal ProgressDialog, then installApp
 * opens the installer and ends the process. When force_update is set, the cancel button, back key
 * and outside touches cannot close the dialog. A separate DownloadManager routine can queue the
 * same APK with the system instead.
 */
package com.galvebex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galvebex.R;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateDialog extends Dialog {
    private static final String TAG = "UpDate";
    private Activity context;
    private TextView titleView;
    private TextView title_tv2;
    private ProgressDialog progressDialog;
    private String url;

    public boolean force_update;
    /**
     * Field initializers run after super(context, ...), so getContext() is already valid here;
     * Android N and later use the app's private files dir, older versions use the external storage
     * root.
     */
    private final String FILE_PATH = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
            ? getContext().getFilesDir() : Environment.getExternalStorageDirectory()) + "/AutoUpdate/";
    private final String FILE_NAME = FILE_PATH + "CreateShare.apk";
    private static final int INSTALL_TOKEN = 1;

    public UpdateDialog(Activity context, boolean force_update) {
        super(context, R.style.dialog);
        this.context = context;
        this.force_update = force_update;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog_layout);
        titleView = (TextView) findViewById(R.id.title_tv);
        title_tv2 = (TextView) findViewById(R.id.title_tv2);
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The dialog is dismissed first so only the progress dialog stays on screen during
                // the download.
                showDownloadDialog(url);
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With force_update the cancel button is a no-op, leaving confirm as the only way
                // out.
                if (!force_update) {
                    dismiss();
                }
            }
        });
        if (force_update) {
            setCanceledOnTouchOutside(false);
        } else {
            setCanceledOnTouchOutside(true);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so a forced update cannot be dismissed with it;
        // other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && force_update) {
            new HelpMessagesDialog(context).show("该版本必须升级更新");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void show(String url, String messages) {
        // show() triggers onCreate on first display, so title_tv2 is already bound when setText
        // runs below.
        show();
        this.url = url;
        // An empty or null message keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(messages)) {
            title_tv2.setText(messages);
        }
    }

    /**
     * 系统DownloadManager下载
     */
    private void downLoadAPK(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                // The download runs in the system service and keeps going after this dialog
                // closes; this method does not track when it finishes.
                DownloadManager downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                //创建下载任务
                Uri uri = Uri.parse(url);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setVisibleInDownloadsUi(true);
                //下载中及完成后显示通知
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                //获取SD卡路径
                File fileFolder = new File(Environment.getExternalStorageDirectory(), "CreateShare");
                //如果目录不存在，创建目录
                if (!fileFolder.exists()) {
                    fileFolder.mkdirs();
                }
                request.setDestinationInExternalPublicDir(fileFolder.getAbsolutePath(), "CreateShare.apk");
                //将下载请求加入下载队列
                downloadManager.enqueue(request);
            }
        } catch (Exception e) {
            // Any failure while building or queuing the request ends in this toast instead of
            // propagating.
            Toast.makeText(getContext(), getContext().getString(R.string.tips_version_str), Toast.LENGTH_SHORT).show();
        }
    }

    public void showDownloadDialog(String apk_path) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("正在下载...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // A new task is created on each call, since an AsyncTask instance can execute only once.
        new downloadAsyncTask(apk_path).execute();
    }

    private class downloadAsyncTask extends AsyncTask<Void, Integer, Integer> {
        private String apk_path;

        downloadAsyncTask(String apk_path) {
            this.apk_path = apk_path;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            InputStream is = null;
            FileOutputStream fos = null;
            HttpURLConnection httpUrlConnection = null;
            try {
                //1.连接服务器 请求数据文件
                URL url = new URL(apk_path);
                //2.获取连接对象
                httpUrlConnection = (HttpURLConnection) url.openConnection();
                //获取文件输入流
                is = httpUrlConnection.getInputStream();
                // getContentLength returns -1 when the server sends no length, so file_length can
                // be negative.
                long file_length = httpUrlConnection.getContentLength();
                //设置文件的存放路径
                File file_path = new File(FILE_PATH);
                if (!file_path.exists()) {
                    // mkdir creates only the last path segment, so the parent directory has to
                    // exist already.
                    file_path.mkdir();
                }
                fos = new FileOutputStream(new File(FILE_NAME));
                byte[] buf = new byte[1024 * 1024];
                int len = 0;
                long len_total = 0;
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    len_total += len;
                    // For example, with file_length 4,000,000 and 1,048,576 bytes read so far, the
                    // progress is 1,048,576 / 4,000,000 * 100 = 26.2, which truncates to 26.
                    int progress = (int) (((float) len_total / (float) file_length) * 100);
                    publishProgress(progress);
                    //长度未知时一直读到流结束
                    if (file_length > 0 && len_total >= file_length) {
                        break;
                    }
                }
                fos.flush();
                // Returning 1 marks success; any exception skips this and falls through to return
                // null after cleanup.
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (httpUrlConnection != null) {
                    httpUrlConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // onPostExecute runs whether or not doInBackground succeeded; installApp then only
            // proceeds if the APK file exists.
            progressDialog.setTitle("下载完成，请安装...");
            installApp();
        }
    }

    /**
     * 安装应用
     */
    private void installApp() {
        File appFile = new File(FILE_NAME);
        if (!appFile.exists()) {
            return;
        }
        // 跳转到新版本安装页
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The read grant lets the installer open the content URI produced by FileProvider on
        // Android N and later.
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", appFile)
                : Uri.parse("file://" + appFile.toString()), "application/vnd.android.package-archive");
        context.startActivity(i);
        // The process ends right after the installer is launched, so no code in this app runs
        // after this call.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
