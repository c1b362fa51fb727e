package cn.jpush.android.service;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler of the download service on the main thread. It is made with the service, before the
 * service has a context, so it takes the main looper directly.
 */
class MessageHandler extends Handler {

    MessageHandler(DownloadService service) {
        // The service argument is not kept. Messages are handled on the main thread.
        super(Looper.getMainLooper());
    }

}
