/*
 * Lazily opens the single database file bi_mobile.db with the application context, creating its
 * tables on first open, and keeps one DaoSession for all callers. initDatabase in the base
 * activity calls getInstance only for this side effect.
 */
package com.bi.mobile.dao;

import com.bi.mobile.app.BIApplication;
import com.bi.mobile.dao.greendao.DaoMaster;
import com.bi.mobile.dao.greendao.DaoSession;

/**
 * 数据库管理，在应用上打开数据库，没有页面运行时（如广播接收器）也可使用
 */
public class DBManager {
    private static final String DB_NAME = "bi_mobile.db";
    private static DBManager mInstance;
    private DaoSession daoSession;

    private DBManager() {
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(BIApplication.getInstance(), DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static DBManager getInstance() {
        if (mInstance == null) {
            synchronized (DBManager.class) {
                // Checked again inside the lock so that two threads racing past the first check
                // build only one instance.
                if (mInstance == null) {
                    mInstance = new DBManager();
                }
            }
        }
        return mInstance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
