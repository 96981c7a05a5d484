/*
 * Creates a greenDAO session over one database. Each DAO gets its own copy of the config passed
 * in, with an identity scope of the requested type. Callers get the two DAOs through the getters,
 * and clear() empties both caches.
 */
package com.example.administrator.tiaojiezaixian.chat;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO session that owns the Chat and Session DAOs and registers each under its entity class.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig chatDaoConfig;
    private final DaoConfig sessionDaoConfig;

    private final ChatDao chatDao;
    private final SessionDao sessionDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Cloned so the identity scope set up next belongs to this session only; the map must hold
        // an entry for ChatDao or this line throws.
        chatDaoConfig = daoConfigMap.get(ChatDao.class).clone();
        chatDaoConfig.initIdentityScope(type);

        sessionDaoConfig = daoConfigMap.get(SessionDao.class).clone();
        sessionDaoConfig.initIdentityScope(type);

        chatDao = new ChatDao(chatDaoConfig, this);
        sessionDao = new SessionDao(sessionDaoConfig, this);

        registerDao(Chat.class, chatDao);
        registerDao(Session.class, sessionDao);
    }
    
    /**
     * After clearing, loads read rows again instead of returning entity instances cached by the
     * identity scopes.
     */
    public void clear() {
        chatDaoConfig.clearIdentityScope();
        sessionDaoConfig.clearIdentityScope();
    }

    public ChatDao getChatDao() {
        return chatDao;
    }

    public SessionDao getSessionDao() {
        return sessionDao;
    }

}
