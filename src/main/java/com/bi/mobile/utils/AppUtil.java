/*
 * Checks the server's version description and brings the local app up to date, then either
 * restarts it or reports back to the caller. synVersion asks HttpSercviceManager for the remote
 * Version and lets VersionManager decide whether an update is due. When one is due, the download
 * goes to ZipUtil. ZipUtil's callback then either saves the new version and relaunches after an
 * unzip, or passes a downloaded APK to install. The optional ICallback gets false on every
 * failure, and true only when no update is due and a local version already exists.
 */
package com.bi.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.bi.mobile.activity.SynActivity;
import com.bi.mobile.dao.manager.VersionManager;
import com.bi.mobile.http.HttpSercviceManager;
import com.bi.mobile.models.HttpModel;
import com.bi.mobile.models.Version;
import com.bi.mobile.syn.LoadZipFile;
import com.bi.mobile.syn.ZipFileDialog;
import com.bi.mobile.syn.ZipUtil;

import java.io.File;

public class AppUtil {
    /**
     * Receives the result of synVersion. It is never called after a successful download or unzip,
     * or when the app is restarted.
     */
    public interface ICallback {
        public void call(boolean b);
    }


    public static void synVersion(final Activity activity) {
        synVersion(activity, null);
    }

    public static void synVersion(final Activity activity, final ICallback iCallback) {
        HttpSercviceManager.getVersion(new HttpSercviceManager.HttpCallback() {
            @Override
            public void success(HttpModel httpModel) {
                // A null model means the version config could not be read, so the user is told and
                // iCallback gets false.
                if (httpModel == null) {
                    ToastUtils.toast(activity, "读取配置文件异常");
                    if (iCallback != null) {
                        iCallback.call(false);
                    }
                } else {
                    final Version version = httpModel.getVersion();
                    Version navtiveVersion = VersionManager.getInstance().getVersion();
                    // navtiveVersion is the version VersionManager has saved through saveVersion.
                    // It is null when nothing has been stored yet.
                    if (!VersionManager.getInstance().isUpdate(activity, version)) {
                        // No update is due but no version is saved locally, so the app is
                        // restarted instead of reporting true, and iCallback is not told.
                        if (navtiveVersion == null) {
                            // SynActivity is matched by simple class name. From SynActivity, the
                            // launch intent is reopened with CLEAR_TOP and this activity is
                            // finished; from any other activity, RestartAPPTool restarts the app.
                            if (SynActivity.class.getSimpleName().equals(activity.getClass().getSimpleName())) {
                                Intent intent = activity.getPackageManager()
                                        .getLaunchIntentForPackage(activity.getPackageName());
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                activity.startActivity(intent);
                                activity.finish();
                            } else {
                                RestartAPPTool.restartAPP(activity);
                            }
                        } else {
                            if (iCallback != null) {
                                iCallback.call(true);
                            }
                        }
                    } else {
                        try {
                            // The archive is extracted into the app's private files directory. The
                            // third LoadZipFile argument is true only when the version type is
                            // "0".
                            ZipUtil.getInstance().downloadZipFile(activity, new LoadZipFile(version.getPath(),
                                    activity.getFilesDir().getAbsolutePath(), "0".equals(version.getType())), new ZipFileDialog.ZipCallBack() {
                                @Override
                                public void onSuccess(int state) {
                                    if (state == ZipFileDialog.UNZIP_SUCCESS) {
                                        // This runs off the callback thread and waits 300 ms
                                        // before it saves the version and relaunches.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Thread.sleep(300);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                                // The version is saved only after a successful
                                                // unzip, so a failed or interrupted update leaves
                                                // the previous version recorded.
                                                VersionManager.getInstance().saveVersion(version);

                                                if (SynActivity.class.getSimpleName().equals(activity.getClass().getSimpleName())) {
                                                    Intent intent = activity.getPackageManager()
                                                            .getLaunchIntentForPackage(activity.getPackageName());
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    activity.startActivity(intent);
                                                    activity.finish();
                                                } else {
                                                    RestartAPPTool.restartAPP(activity);
                                                }

                                            }
                                        }).start();
                                    } else if (state == ZipFileDialog.DOWNLOWD_SUCCESS) {
                                        // A type "1" version names an APK. Its file name is the
                                        // text after the last '/' of the path, so "x/app.apk"
                                        // gives storage/apk/app.apk, which is then handed to
                                        // install. Other types do nothing here.
                                        if ("1".equals(version.getType())) {
                                            install(activity, new File(FileHelper.getAppStorageDirectory(activity) + "/apk/" + version.getPath().substring(version.getPath().lastIndexOf("/") + 1)));
                                        }
                                    }
                                }

                                @Override
                                public void onFail(int state) {
                                    if (iCallback != null) {
                                        iCallback.call(false);
                                    }
                                    ToastUtils.toast(activity, "更新失败");
                                }
                            });

                        } catch (Exception e) {
                            if (iCallback != null) {
                                iCallback.call(false);
                            }
                            ToastUtils.toast(activity, "更新文件配置出错");
                            LogHelper.e(activity.getClass().getSimpleName(), e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
            }

            // A network or server failure while fetching the version reports false.
            @Override
            public void error(HttpSercviceManager.HttpError error) {
                if (iCallback != null) {
                    iCallback.call(false);
                }
                ToastUtils.toast(activity, "获取更新信息失败,请检测网络");
            }
        });
    }

    /**
     * Opens the system package installer for the given APK file.
     */
    public static void install(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because the given Context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }
}
