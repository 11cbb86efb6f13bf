/*
 * Reads the installed package's versionCode; when the package manager cannot find the app's own
 * package, it logs the message and gives 0.
 */
package com.bi.mobile.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

public class BuildHelper {
    /**
     * 安装包的versionCode（AndroidManifest.xml）
     */
    public static int getVersionCode(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.e(BuildHelper.class.getSimpleName(), e.getMessage());
            return 0;
        }
    }
}
