/*
 * Builds one DAO per entity from the configs that DaoMaster registered. Each DAO gets its own
 * clone of its DaoConfig, with an identity scope of the requested type, and is registered under
 * its entity class. The generic session methods find the DAO through that registration, and the
 * getters return the same three instances for as long as the session lives.
 */
package com.galdenor.zydoctor.db.auto;

import com.galdenor.zydoctor.db.bean.JSONCache;
import com.galdenor.zydoctor.db.bean.QuickReplyMessage;
import com.galdenor.zydoctor.db.bean.UserGroup;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session of the DAOs: holds one DAO per entity, as the greenDAO generator makes it.
 */
public class DaoSession extends AbstractDaoSession {

    private final JSONCacheDao jSONCacheDao;
    private final QuickReplyMessageDao quickReplyMessageDao;
    private final UserGroupDao userGroupDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        jSONCacheDao = new JSONCacheDao(config(daoConfigMap, JSONCacheDao.class, type), this);
        quickReplyMessageDao = new QuickReplyMessageDao(config(daoConfigMap, QuickReplyMessageDao.class, type), this);
        userGroupDao = new UserGroupDao(config(daoConfigMap, UserGroupDao.class, type), this);

        // Registering links each entity class to its DAO, so session-level calls given a
        // JSONCache, QuickReplyMessage or UserGroup object reach the right DAO.
        registerDao(JSONCache.class, jSONCacheDao);
        registerDao(QuickReplyMessage.class, quickReplyMessageDao);
        registerDao(UserGroup.class, userGroupDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Cloning gives each session its own identity scope instead of sharing the master's
        // config. The DAO class must have been registered by DaoMaster, otherwise get returns null
        // and the clone call throws.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    public JSONCacheDao getJSONCacheDao() {
        return jSONCacheDao;
    }

    public QuickReplyMessageDao getQuickReplyMessageDao() {
        return quickReplyMessageDao;
    }

    public UserGroupDao getUserGroupDao() {
        return userGroupDao;
    }
}
