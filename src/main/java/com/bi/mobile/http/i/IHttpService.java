/*
 * Declares the Retrofit calls: a form-encoded POST that sends one JSON string under a single
 * field, and a GET whose relative path is passed through unencoded.
 */
package com.bi.mobile.http.i;

import com.bi.mobile.models.HttpModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit2 接口
 */
public interface IHttpService {
    /**
     * Used as the form field name, so the server reads the posted JSON from this key.
     */
    public final static String KEY = "dreamsoft";
    public final static String POST = "doMobilePost";
    /** 表单方式提交业务请求 */
    @FormUrlEncoded
    @POST(POST)
    public Call<HttpModel> doPost(@Field(KEY) String json);

    /** 获取版本信息，路径不做编码 */
    @GET("{versionPath}")
    public Call<HttpModel> getVersion(@Path(value = "versionPath", encoded = true) String versionPath);
}
