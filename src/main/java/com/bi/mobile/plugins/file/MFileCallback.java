/*
 * Adapts the library FileCallBack to two abstract hooks that drop the request id, so callers
 * implement only success with the saved file and error with the call and exception.
 */
package com.bi.mobile.plugins.file;

import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

/**
 * FileCallBack 封装一次
 */
public abstract class MFileCallback extends FileCallBack {
    public abstract void success(File file);
    public abstract void error(Call call, Exception e);
    public MFileCallback(String destFileDir, String destFileName) {
        super(destFileDir, destFileName);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        error(call, e);
    }

    @Override
    public void onResponse(File file, int id) {
        success(file);
    }
}
