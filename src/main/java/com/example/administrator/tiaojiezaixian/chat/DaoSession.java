package com.example.administrator.tiaojiezaixian.chat;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO session that owns the Chat1 and Session DAOs and registers each under its entity class.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig chat1DaoConfig;
    private final DaoConfig sessionDaoConfig;

    private final Chat1Dao chat1Dao;
    private final SessionDao sessionDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // The config is cloned so this session gets its own identity scope. The map must contain
        // both DAO classes, or this line fails.
        chat1DaoConfig = daoConfigMap.get(Chat1Dao.class).clone();
        chat1DaoConfig.initIdentityScope(type);

        sessionDaoConfig = daoConfigMap.get(SessionDao.class).clone();
        sessionDaoConfig.initIdentityScope(type);

        chat1Dao = new Chat1Dao(chat1DaoConfig, this);
        sessionDao = new SessionDao(sessionDaoConfig, this);

        registerDao(Chat1.class, chat1Dao);
        registerDao(Session.class, sessionDao);
    }
    
    /**
     * Drops only the cached entities in both identity scopes. Database rows are untouched.
     */
    public void clear() {
        chat1DaoConfig.clearIdentityScope();
        sessionDaoConfig.clearIdentityScope();
    }

    public Chat1Dao getChat1Dao() {
        return chat1Dao;
    }

    public SessionDao getSessionDao() {
        return sessionDao;
    }

}
