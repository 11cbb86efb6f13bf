/*
 * Activity built on BaseActivity. When the base calls appInit, it sets up the database first and
 * then loads launchUrl, whatever the flag.
 */
package com.torronex.hybridmobile;

import android.os.Bundle;

import com.bi.mobile.activity.BaseActivity;

public class MainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void appInit(boolean flag) {
        initDatabase();
        loadFirstUrl(launchUrl);
    }
}
