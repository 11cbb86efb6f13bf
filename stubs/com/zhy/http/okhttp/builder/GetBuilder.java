/*
 * Part of the OkHttpUtils replacement (see OkHttpUtils): a GET request on the shared client whose
 * body is saved by a FileCallBack. Results reach the callback on the main thread; a response that
 * isn't 2xx or a network failure goes to onError.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class GetBuilder {
    private String url;

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    /**
     * build returns this builder here, while the library's build returns a RequestCall, which is
     * what carries execute.
     */
    public GetBuilder build() {
        return this;
    }

    /**
     * The callback gets no onBefore or onAfter calls here, unlike the library; every id passed on
     * is 0.
     */
    public void execute(final FileCallBack callback) {
        Request request = new Request.Builder().url(url).build();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response code " + response.code());
                    }
                    final File file = callback.saveFile(response, 0);
                    OkHttpUtils.getInstance().getDelivery().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(file, 0);
                        }
                    });
                } catch (IOException e) {
                    sendError(call, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void sendError(final Call call, final Exception e, final FileCallBack callback) {
        OkHttpUtils.getInstance().getDelivery().execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, 0);
            }
        });
    }
}
