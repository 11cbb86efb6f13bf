/*
 * Holds the greenDAO DAOs for Version and MsgInfo entities over one database. Each DAO config is
 * cloned from the shared map, so this session gets its own identity scope of the given type. Each
 * DAO is registered under its entity class.
 */
package com.bi.mobile.dao.greendao;

import com.bi.mobile.models.MsgInfo;
import com.bi.mobile.models.Version;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig versionDaoConfig;
    private final DaoConfig msgInfoDaoConfig;

    private final VersionDao versionDao;
    private final MsgInfoDao msgInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold an entry for each DAO class. Cloning keeps this session's scope cache
        // out of the shared config.
        versionDaoConfig = daoConfigMap.get(VersionDao.class).clone();
        versionDaoConfig.initIdentityScope(type);

        msgInfoDaoConfig = daoConfigMap.get(MsgInfoDao.class).clone();
        msgInfoDaoConfig.initIdentityScope(type);

        versionDao = new VersionDao(versionDaoConfig, this);
        msgInfoDao = new MsgInfoDao(msgInfoDaoConfig, this);

        registerDao(Version.class, versionDao);
        registerDao(MsgInfo.class, msgInfoDao);
    }

    /**
     * Empties both identity-scope caches; rows in the database are left untouched.
     */
    public void clear() {
        versionDaoConfig.clearIdentityScope();
        msgInfoDaoConfig.clearIdentityScope();
    }

    public VersionDao getVersionDao() {
        return versionDao;
    }

    public MsgInfoDao getMsgInfoDao() {
        return msgInfoDao;
    }

}
