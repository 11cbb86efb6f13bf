/*
 * Starts SynActivity from the given activity with the RESET extra set to true; nothing here
 * finishes the calling activity, so it stays open.
 */
package com.bi.mobile.utils;

import android.app.Activity;
import android.content.Intent;

import com.bi.mobile.activity.SynActivity;

/**
 * 重启应用：SynActivity 带 RESET 标记时重新打开启动页面
 */
public class RestartAPPTool {
    public static void restartAPP(Activity activity) {
        Intent intent = new Intent(activity, SynActivity.class);
        intent.putExtra(SynActivity.Key.RESET, true);
        activity.startActivity(intent);
    }
}
