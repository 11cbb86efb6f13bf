/*
 * Wraps the Retrofit proxy for IHttpService, built from whichever Retrofit instance RetrofitTool
 * last built, and passes each call through unchanged. RetrofitTool.Builder.build must have run
 * before createHttpService, because getRetrofit returns null until then.
 */
package com.bi.mobile.http;

import com.bi.mobile.http.i.IHttpService;
import com.bi.mobile.models.HttpModel;
import com.bi.mobile.utils.RetrofitTool;

import retrofit2.Call;

/**
 * IHttpService的实现，请求经由RetrofitTool保存的Retrofit发出
 */
public class HttpService implements IHttpService {
    private final IHttpService service;

    private HttpService(IHttpService service) {
        this.service = service;
    }

    public static HttpService createHttpService() {
        return new HttpService(RetrofitTool.getRetrofit().create(IHttpService.class));
    }

    @Override
    public Call<HttpModel> doPost(String json) {
        return service.doPost(json);
    }

    @Override
    public Call<HttpModel> getVersion(String versionPath) {
        return service.getVersion(versionPath);
    }
}
