/*
 * Replacement for the OkHttpUtils library, which no registry here serves: the app's shared OkHttp
 * client, GET file downloads and an executor that runs on the main thread. Only what the app calls.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpUtils mInstance;
    private final OkHttpClient okHttpClient;
    private final Executor delivery;

    private OkHttpUtils(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient == null ? new OkHttpClient() : okHttpClient;
        final Handler handler = new Handler(Looper.getMainLooper());
        delivery = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    public static synchronized OkHttpUtils initClient(OkHttpClient okHttpClient) {
        // Each call here replaces the shared instance, while the library's initClient keeps the
        // first instance it made and ignores later clients.
        mInstance = new OkHttpUtils(okHttpClient);
        return mInstance;
    }

    public static synchronized OkHttpUtils getInstance() {
        return mInstance == null ? initClient(null) : mInstance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Runs the given work on the main thread.
     */
    public Executor getDelivery() {
        return delivery;
    }
}
