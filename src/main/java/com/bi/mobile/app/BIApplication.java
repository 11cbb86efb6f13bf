/*
 * Base application that sets up shared services when the process starts. Subclasses supply the
 * base URL and the version file through the two abstract methods. onCreate calls those first
 * because initOkhttp reads the base URL when it builds the Retrofit client. The getters pass the
 * stored value to DebugCfgHelper and return whatever it gives back. One OkHttp client, with body
 * logging and 10-second timeouts, is shared by OkHttpUtils and RetrofitTool.
 */
package com.bi.mobile.app;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.bi.mobile.utils.DebugCfgHelper;
import com.bi.mobile.utils.LogHelper;
import com.bi.mobile.utils.RetrofitTool;
import com.facebook.stetho.Stetho;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public abstract class BIApplication extends Application {
    /**
     * Set in onCreate only after the subclass setters run, so getInstance returns null until then,
     * including inside those setters.
     */
    private static BIApplication biApplication;
    private boolean noUpdate = false;
    private String baseUrl = "";
    private String versionServerFile = "";

    public static BIApplication getInstance() {
        return biApplication;
    }

    public boolean isNoUpdate() {
        return DebugCfgHelper.getInstance().isNoUpdate(noUpdate);
    }

    public void setNoUpdate(boolean noUpdate) {
        this.noUpdate = noUpdate;
    }

    public String getVersionServerFile() {
        return DebugCfgHelper.getInstance().getVersionServerFile(versionServerFile);
    }

    public String getBaseUrl() {
        return DebugCfgHelper.getInstance().getBaseUrl(baseUrl);
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setVersionServerFile(String versionServerFile) {
        this.versionServerFile = versionServerFile;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setVersionServerFile();
        setBaseUrl();
        biApplication = this;
        initOkhttp();
        initUmeng();
        initJpush();
        initTencentWV();
        Stetho.initializeWithDefaults(this);
    }

    private void initTencentWV() {
        //搜集本地tbs内核信息并上报服务器，服务器返回结果决定使用哪个内核。
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            // Only logs whether the X5 core loaded.
            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调，为true表示x5內核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Log.d("app", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        //x5內核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    /**
     * Runs first in onCreate; the stored value stays an empty string until
     * setVersionServerFile(String) is called.
     */
    public abstract void setVersionServerFile();

    public abstract void setBaseUrl();

    public void initUmeng() {
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    public void initJpush() {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    public void initOkhttp() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogHelper.d("HttpRequest", message);
            }
        });
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Connect and read timeouts are both 10000 ms. The interceptor logs full request and
        // response bodies through LogHelper under the HttpRequest tag.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(interceptor).connectTimeout(10000L, TimeUnit.MILLISECONDS).readTimeout(10000L, TimeUnit.MILLISECONDS).build();
        OkHttpUtils.initClient(okHttpClient);
        new RetrofitTool.Builder().baseUrl(getBaseUrl()).client(okHttpClient).build();
    }

    /**
     * MultiDex is installed here, before onCreate, so classes in secondary dex files can be loaded
     * when the init calls run.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //android5.0以下，需要做处理
        MultiDex.install(this);
    }
}
