/*
 * Holds one database handle and the two DAOs built on it, each with its own identity cache. The
 * constructor clones each DAO's config from the shared map, so this session's caches stay apart
 * from other sessions. It then sets the cache type, builds the DAO and registers it for its entity
 * class. clear empties both caches without touching the database, so later loads read fresh rows.
 */
package com.galvebex.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig pushMessageDaoConfig;
    private final DaoConfig moreDaoConfig;

    private final PushMessageDao pushMessageDao;
    private final MoreDao moreDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold entries for both DAO classes; if one is missing, the constructor fails
        // here on clone.
        pushMessageDaoConfig = daoConfigMap.get(PushMessageDao.class).clone();
        pushMessageDaoConfig.initIdentityScope(type);

        moreDaoConfig = daoConfigMap.get(MoreDao.class).clone();
        moreDaoConfig.initIdentityScope(type);

        pushMessageDao = new PushMessageDao(pushMessageDaoConfig, this);
        moreDao = new MoreDao(moreDaoConfig, this);

        registerDao(PushMessage.class, pushMessageDao);
        registerDao(More.class, moreDao);
    }
    
    public void clear() {
        pushMessageDaoConfig.getIdentityScope().clear();
        moreDaoConfig.getIdentityScope().clear();
    }

    public PushMessageDao getPushMessageDao() {
        return pushMessageDao;
    }

    public MoreDao getMoreDao() {
        return moreDao;
    }

}
