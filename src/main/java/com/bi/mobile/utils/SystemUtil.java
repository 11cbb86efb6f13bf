/*
 * Reports whether any of up to 100 tasks returned by ActivityManager has a base activity from the
 * given package. packageName must not be null, and a task with no base activity is skipped.
 */
package com.bi.mobile.utils;

import android.app.ActivityManager;
import android.content.Context;

public class SystemUtil {
    /**
     * 应用是否在运行：系统的任务列表中有该包的页面
     */
    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningTaskInfo info : am.getRunningTasks(100)) {
            if (info.baseActivity != null && packageName.equals(info.baseActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
