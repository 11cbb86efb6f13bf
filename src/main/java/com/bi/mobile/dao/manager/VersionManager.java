/*
 * Keeps one cached Version row and decides whether a remote version needs an update. It compares
 * the remote version with that cache and with the installed build's version code. When the build
 * already covers the remote version, isUpdate rewrites the remote code to the build code and
 * caches it instead.
 */
package com.bi.mobile.dao.manager;

import android.app.Activity;
import android.util.Log;

import com.bi.mobile.dao.DBManager;
import com.bi.mobile.dao.greendao.VersionDao;
import com.bi.mobile.models.Version;
import com.bi.mobile.utils.BuildHelper;

/**
 * 版本信息缓存管理类
 */
public class VersionManager {
    private static VersionManager mInstance;
    private static VersionDao versionDao;

    private VersionManager() {
        versionDao = DBManager.getInstance().getDaoSession().getVersionDao();
    }

    public static VersionManager getInstance() {
        if (mInstance == null) {
            synchronized (VersionManager.class) {
                if (mInstance == null) {
                    mInstance = new VersionManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 比较本地已缓存的版本信息 和 远程版本信息，当本地没有版本信息时候，与原生版本比较
     */
    public boolean isUpdate(Activity activity, Version remoteVersion) {
        // remoteVersion must be non-null; only the log line below handles null.
        Version navtiveVersion = getVersion();

        Log.i("version", "navtiveVersion:" + (navtiveVersion == null ? "null" : navtiveVersion.getVersionCode()));
        Log.i("version", "remoteVersion:" + (remoteVersion == null ? "null" : remoteVersion.getVersionCode()));

        int versionCode = BuildHelper.getVersionCode(activity);
        boolean flag = false;
        // Example: no cache, remote type "1" with code 5 and build code 3 gives true. With build
        // code 6 instead, it gives false and caches the remote with code 6.
        if (navtiveVersion == null) {
            // 本地无缓存：Type 为 "0" 时总是需要更新
            if ("0".equals(remoteVersion.getType())) {
                flag = true;
            } else {
                if (versionCode < remoteVersion.getVersionCode()) {
                    flag = true;
                } else {
                    flag = false;
                    remoteVersion.setVersionCode(versionCode);
                    saveVersion(remoteVersion);
                }
            }
        } else {
            Log.i("version", "BuildVersion:" + versionCode);
            // With a cache, an update is only possible when the remote code is above the cached
            // one. For example, cached 4, remote 5 and build 3 gives true, while cached 5 and
            // remote 5 gives false without saving.
            if (navtiveVersion.getVersionCode() < remoteVersion.getVersionCode()) {
                if (versionCode < remoteVersion.getVersionCode()) {
                    flag = true;
                } else {
                    flag = false;
                    remoteVersion.setVersionCode(versionCode);
                    saveVersion(remoteVersion);
                }
            }
        }
        return flag;
    }

    public void saveVersion(Version version) {
        versionDao.deleteAll();  //保证只有一条数据
        versionDao.insert(version);
    }

    public Version getVersion() {
        // Returns null when nothing is cached; saveVersion keeps at most one row.
        return versionDao.queryBuilder().limit(1).unique();
    }

}
