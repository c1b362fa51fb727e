package com.galvebex.share_view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 分享：没有第三方分享 SDK，内容（标题、描述、链接）以文字交给系统的分享面板，由用户选择应用。
 * The sheet reports nothing back, so a hand-off only calls onThirdShareCallback(platform); a
 * failed hand-off reports ShareResult.FAIL.
 */
public class ShareSdk {

    public enum SharePlatform {
        NONE, QQ, QZONE, WECHAT, WECHATMOMENTS, SINA
    }

    public enum ShareResult {
        SUCCESS, FAIL
    }

    public interface OnThirdShareCallback {
        /**
         * The outcome of a share on the platform named pPlatform.
         */
        void onThirdShareCallback(String pPlatform, ShareResult result);

        /**
         * The share was handed to the platform.
         */
        void onThirdShareCallback(SharePlatform platform);
    }

    private static ShareSdk instance;

    /**
     * Created on first use. It is synchronized so that concurrent first calls share one instance.
     */
    public static synchronized ShareSdk getInstances() {
        if (instance == null) {
            instance = new ShareSdk();
        }
        return instance;
    }

    /**
     * The system share sheet needs no keys or set-up, so there is nothing to do here.
     */
    public void initSDK(Context context) {
    }

    /**
     * platform only labels the callback, since every platform opens the same chooser. object is
     * read without a null check.
     */
    public void thirdShare(Activity context, SharePlatform platform, ShareObject object, OnThirdShareCallback callback) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(object.desc)) {
            text.append(object.desc);
        }
        if (!TextUtils.isEmpty(object.url)) {
            // The newline goes in only when both parts are present. For example, desc "Sale" and a
            // url give "Sale", a newline, then the url.
            if (text.length() > 0) {
                text.append("\n");
            }
            text.append(object.url);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, object.title);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            // If this throws ActivityNotFoundException, the callback gets FAIL with the platform's
            // enum name, e.g. "WECHAT".
            context.startActivity(Intent.createChooser(send, "分享到"));
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onThirdShareCallback(platform.name(), ShareResult.FAIL);
            }
            return;
        }
        // Opening the chooser is all that is known. Whether the user actually shared is never
        // reported.
        if (callback != null) {
            callback.onThirdShareCallback(platform);
        }
    }
}
