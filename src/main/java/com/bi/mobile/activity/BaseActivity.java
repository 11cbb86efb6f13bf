/*
 * Base for Cordova screens that decides on creation whether to load the page now or after a
 * version check. When the application reports no update, it calls appInit(true) directly. When no
 * version is stored yet, it hands over to SynActivity and closes itself. Otherwise
 * AppUtil.synVersion runs, and its callback passes its boolean to appInit. For gallery picking,
 * setMPhonePluginCallback must be called before showPhoto, and onActivityResult forwards results
 * to the TakePhoto that showPhoto created.
 */
package com.bi.mobile.activity;

import android.content.Intent;
import android.os.Bundle;

import com.bi.mobile.app.BIApplication;
import com.bi.mobile.dao.DBManager;
import com.bi.mobile.dao.manager.VersionManager;
import com.bi.mobile.plugins.phone.MPhotoCallback;
import com.bi.mobile.utils.AppUtil;
import com.bi.mobile.utils.DebugCfgHelper;
import com.bi.mobile.utils.StringUtils;
import com.jph.takephoto.app.TakePhoto;

import org.apache.cordova.CordovaActivity;

/**
 * Cordova页面基类：启动时同步版本，完成后由子类 appInit 加载页面
 */
public abstract class BaseActivity extends CordovaActivity {
    /**
     * Listener given to each TakePhoto that showPhoto creates; it stays null until
     * setMPhonePluginCallback is called.
     */
    private MPhotoCallback mPhotoCallback;
    private TakePhoto takePhoto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (BIApplication.getInstance().isNoUpdate()) {
            appInit(true);
        } else if (VersionManager.getInstance().getVersion() == null) {
            // 首次运行，由同步页面下载资源包
            startActivity(new Intent(this, SynActivity.class));
            finish();
        } else {
            AppUtil.synVersion(this, new AppUtil.ICallback() {
                @Override
                public void call(boolean b) {
                    appInit(b);
                }
            });
        }
    }

    public abstract void appInit(boolean flag);

    public void initDatabase() {
        DBManager.getInstance();
    }

    /**
     * 加载首页：调试配置中有 mainUrl 时加载它
     */
    public void loadFirstUrl(String url) {
        String mainUrl = DebugCfgHelper.getInstance().getMainUrl(url);
        loadUrl(StringUtils.isNotBlank(mainUrl) ? mainUrl : url);
    }

    public void setMPhonePluginCallback(MPhotoCallback mPhotoCallback) {
        this.mPhotoCallback = mPhotoCallback;
    }

    public void showPhoto() {
        takePhoto = new TakePhoto(this, mPhotoCallback);
        takePhoto.onPickFromGallery();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // takePhoto is null until showPhoto has run, so results that arrive before any pick go
        // only to Cordova.
        if (takePhoto != null) {
            takePhoto.onActivityResult(requestCode, resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
