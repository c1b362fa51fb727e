package com.galvebex.network;

import android.os.Handler;
import android.os.Looper;

import com.galvebex.R;
import com.galvebex.ui.MApplication;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求入口：Interfaces的Retrofit代理
 * 服务器地址取自字符串资源server_url，可由系统属性server.url覆盖
 */
public class NetworkRequest {

    private static Interfaces interfaces;
    private static String interfacesUrl;

    public static String getBaseUrl() {
        return System.getProperty("server.url", MApplication.getInstance().getString(R.string.server_url));
    }

    public static synchronized Interfaces getInstance() {
        String url = getBaseUrl();
        if (interfaces == null || !url.equals(interfacesUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Replies reach the callbacks on the main thread, as Retrofit does on a device.
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build();
            interfaces = retrofit.create(Interfaces.class);
            interfacesUrl = url;
        }
        return interfaces;
    }
}
