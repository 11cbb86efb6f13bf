/*
 * Keeps one static Retrofit that is null before the first build and is replaced each time
 * Builder.build runs; getRetrofit hands out whichever instance was built last. The built instance
 * parses bodies with fastjson and delivers callbacks through the OkHttpUtils delivery executor.
 */
package com.bi.mobile.utils;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * 构建并保存应用的Retrofit实例，JSON由fastjson解析，回调在主线程执行
 */
public class RetrofitTool {
    private static Retrofit retrofit;

    public static Retrofit getRetrofit() {
        return retrofit;
    }

    public static class Builder {
        private String baseUrl;
        private OkHttpClient client;

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Retrofit build() {
            // Retrofit.Builder rejects a missing baseUrl, so build throws if baseUrl was never
            // set.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(Retrofit2ConverterFactory.create())
                    .callbackExecutor(OkHttpUtils.getInstance().getDelivery())
                    .build();
            return retrofit;
        }
    }
}
