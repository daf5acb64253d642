package com.talratix.entities;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds the DAO of every entity of the schema for one session; here only NewsChannelEntityDao.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig newsChannelEntityDaoConfig;

    private final NewsChannelEntityDao newsChannelEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each session gets its own copy of the config, so identity scopes are not shared.
        newsChannelEntityDaoConfig = daoConfigMap.get(NewsChannelEntityDao.class).clone();
        newsChannelEntityDaoConfig.initIdentityScope(type);

        newsChannelEntityDao = new NewsChannelEntityDao(newsChannelEntityDaoConfig, this);

        registerDao(NewsChannelEntity.class, newsChannelEntityDao);
    }

    public NewsChannelEntityDao getNewsChannelEntityDao() {
        return newsChannelEntityDao;
    }

}
