package com.galvebex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvebex.ui.MApplication;

/**
 * 本地轻量存储（SharedPreferences），如保存登录帐号和密码
 */
public class SharePreHelper {

    private static final String FILE_NAME = "share_data";

    private static SharePreHelper instance;

    private SharedPreferences preferences() {
        // The same name always gives the same instance within a process, so fetching it on each
        // call is cheap.
        return MApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharePreHelper getIns() {
        if (instance == null) {
            instance = new SharePreHelper();
        }
        return instance;
    }

    /**
     * 读取字符串，没有保存过时返回 ""
     */
    public String getTextData(String key) {
        return preferences().getString(key, "");
    }

    /**
     * 保存字符串
     */
    public void setTextData(String key, String value) {
        // apply writes the file in the background, but the new value can be read back from memory
        // at once.
        preferences().edit().putString(key, value).apply();
    }
}
