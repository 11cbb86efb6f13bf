/*
 * Shows a splash image at start-up, then either relaunches the app or starts a version sync. The
 * image name comes from the Cordova preferences and is resolved to a drawable id. That id is
 * written back to the preferences as SplashDrawableId and then shown, so initData must run before
 * initView.
 */
package com.bi.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.bi.mobile.utils.AppUtil;
import com.torronex.hybridmobilelib.R;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaPreferences;

public class SynActivity extends Activity {
    private static final String TAG = SynActivity.class.getSimpleName();
    CordovaPreferences preferences;
    int drawableId;
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.syn);
        initData();
        initView();
        // With the reset extra set, the app's own launch intent is started again with CLEAR_TOP
        // and this screen finishes. Otherwise the version sync is handed this activity.
        boolean flag = getIntent().getBooleanExtra(Key.RESET, false);
        if (flag) {
            Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else {
            AppUtil.synVersion(this);
        }
    }

    private void initData() {
        if (!Config.isInitialized()) {
            Config.init(this);
        }
        preferences = Config.getPreferences();
        String splashResource = preferences.getString("SplashScreen", "screen");
        if (splashResource != null) {
            // Looks up the drawable first in this class's package, then in the app's package. If
            // neither has it, drawableId stays 0.
            drawableId = getResources().getIdentifier(splashResource, "drawable", getClass().getPackage().getName());
            if (drawableId == 0) {
                drawableId = getResources().getIdentifier(splashResource, "drawable", getPackageName());
            }
            preferences.set("SplashDrawableId", drawableId);
        }
    }

    private void initView() {
        imageView = findViewById(R.id.bg);
        imageView.setImageResource(drawableId);
    }

    public final static class Key {
        public static final String RESET = "reset";
    }
}
