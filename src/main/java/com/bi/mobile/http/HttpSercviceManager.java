/*
 * Issues Retrofit requests for the version file and for generic POSTs, and reports results through
 * HttpCallback. Each call starts a new thread that builds an HttpService and enqueues the call, so
 * the caller returns at once. A response reaches success with its parsed body. A transport or
 * conversion failure reaches error as an HttpError carrying the exception message. Both are
 * skipped when the callback is null, though failures are still logged.
 */
package com.bi.mobile.http;

import com.bi.mobile.app.BIApplication;
import com.bi.mobile.models.HttpModel;
import com.bi.mobile.utils.LogHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 网络请求API接口，供调用者使用
 */
public class HttpSercviceManager {
    private static final String TAG = HttpSercviceManager.class.getSimpleName();


    /**
     * 请求版本信息
     */
    public static void getVersion(final HttpCallback httpCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpService httpService = HttpService.createHttpService();
                // The version file path comes from BIApplication, which passes it through
                // DebugCfgHelper.
                Call<HttpModel> httpModelCall = httpService.getVersion(BIApplication.getInstance().getVersionServerFile());
                httpModelCall.enqueue(new Callback<HttpModel>() {
                    @Override
                    public void onResponse(Call<HttpModel> call, Response<HttpModel> response) {
                        // Retrofit also calls onResponse for non-2xx statuses, and body() is then
                        // null, so success can receive null.
                        HttpModel model = response.body();
                        if (httpCallback != null) {
                            httpCallback.success(model);
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpModel> call, Throwable t) {
                        String val = t.getMessage();
                        LogHelper.e(TAG, val);
                        if (httpCallback != null) {
                            HttpError httpError = new HttpError(val);
                            httpCallback.error(httpError);
                        }
                    }
                });
            }

        }).start();
    }


    /**
     * POST请求，param为请求参数，结果通过httpCallback回调
     */
    private static void doPost(final String param, final HttpCallback httpCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpService httpService = HttpService.createHttpService();
                Call<HttpModel> httpModelCall = httpService.doPost(param);
                httpModelCall.enqueue(new Callback<HttpModel>() {
                    @Override
                    public void onResponse(Call<HttpModel> call, Response<HttpModel> response) {
                        HttpModel model = response.body();
                        if (httpCallback != null) {
                            httpCallback.success(model);
                        }

                    }

                    @Override
                    public void onFailure(Call<HttpModel> call, Throwable t) {
                        String val = t.getMessage();
                        LogHelper.e(TAG, val);
                        if (httpCallback != null) {
                            HttpError httpError = new HttpError(val);
                            httpCallback.error(httpError);
                        }
                    }
                });
            }

        }).start();
    }

    /**
     * For one request, Retrofit calls exactly one of onResponse or onFailure, so only one of these
     * runs, and only when the callback is non-null.
     */
    public interface HttpCallback {
        public void success(HttpModel httpModel);

        public void error(HttpError httpError);
    }

    /**
     * The one-argument constructor leaves errorCode at 0, the same value as ERROR; both failure
     * paths use it.
     */
    public static class HttpError {
        private static final int ERROR = 0;
        private static final int TIMEOUT = 1;
        private static final int OTHER = 2;
        private String errorMsg;
        private int errorCode;

        public HttpError(String errorMsg, int errorCode) {
            this.errorMsg = errorMsg;
            this.errorCode = errorCode;
        }

        public HttpError(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

}
