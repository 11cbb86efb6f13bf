/*
 * Application that supplies BIApplication with its version-config file path and base server URL
 * through the setter hooks. After the base setup in onCreate, it starts the speech SDK using
 * SPEECH_APPID.
 */
package com.torronex.hybridmobile.app;

import com.bi.mobile.app.BIApplication;
import com.iflytek.cloud.SpeechUtility;

public class JzyApplication extends BIApplication {

    /**
   	 *
   	 *请到讯飞开放平台申请，换成自己的appId
   	 */
    public static final String SPEECH_APPID = "YOUR_SPEECH_APPID";

    @Override
    public void setVersionServerFile() {
        setVersionServerFile("jzy-mobile/res/android_version.cfg");
    }

    @Override
    public void setBaseUrl() {
        setBaseUrl("https://server.example/app/");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initSpeech();
    }

    public void initSpeech() {
        SpeechUtility.createUtility(this, "appid=" + SPEECH_APPID);
    }
}
