/*
 * Maps Chat objects to rows of the CHAT1 table for greenDAO's AbstractDao, with the string keyId
 * as primary key. bindValues fills an insert or update statement from a Chat. readEntity and
 * readKey read a row back from a cursor, starting at a given column offset. Both sides use one
 * column order, keyId first and date last. Null strings and dates become SQL NULL by leaving their
 * parameter unbound, while tag and send are always bound.
 */
package com.example.administrator.tiaojiezaixian.chat;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;

/** 
 * DAO for table "CHAT1".
*/
public class ChatDao extends AbstractDao<Chat, String> {

    public static final String TABLENAME = "CHAT1";

    /**
     * Properties of entity Chat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column index that readEntity and readKey read at offset plus
         * that index. The boolean marks KeyId as the primary key.
         */
        public final static Property KeyId = new Property(0, String.class, "keyId", true, "KEY_ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property CaseId = new Property(2, String.class, "caseId", false, "CASE_ID");
        public final static Property ChatType = new Property(3, String.class, "chatType", false, "CHAT_TYPE");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Tag = new Property(5, int.class, "tag", false, "TAG");
        public final static Property Send = new Property(6, boolean.class, "send", false, "SEND");
        public final static Property Date = new Property(7, java.util.Date.class, "date", false, "DATE");
    }


    public ChatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Chat entity) {
        // Clearing first matters because null fields skip binding; a reused statement would
        // otherwise keep the previous entity's value in that parameter.
        stmt.clearBindings();
 
        String keyId = entity.getKeyId();
        if (keyId != null) {
            // Statement parameters count from 1, so the property with index n binds at n + 1, e.g.
            // keyId, index 0, binds at 1.
            stmt.bindString(1, keyId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String caseId = entity.getCaseId();
        if (caseId != null) {
            stmt.bindString(3, caseId);
        }
 
        String chatType = entity.getChatType();
        if (chatType != null) {
            stmt.bindString(4, chatType);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        // tag is a primitive int, so it is always bound and never NULL.
        stmt.bindLong(6, entity.getTag());
        // send is bound as 1 or 0.
        stmt.bindLong(7, entity.getSend() ? 1L: 0L);
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // Stored as milliseconds since the epoch, e.g. a Date whose getTime() is 1000 is bound
            // as 1000 and read back as new Date(1000).
            stmt.bindLong(8, date.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Chat entity) {
        // Wraps the raw SQLite statement so both overloads share one set of binding rules.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // A NULL key column yields null, not an empty string.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Chat readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin. tag and send have no null
        // check, so a NULL there reads as 0 and false.
        Chat entity = new Chat( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // keyId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // caseId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // chatType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.getInt(offset + 5), // tag
            cursor.getShort(offset + 6) != 0, // send
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)) // date
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Chat entity, int offset) {
        // Uses the same column layout as the constructor form, but fills an existing Chat in place
        // through its setters.
        entity.setKeyId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCaseId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChatType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTag(cursor.getInt(offset + 5));
        entity.setSend(cursor.getShort(offset + 6) != 0);
        entity.setDate(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
     }
    
    @Override
    protected final String updateKeyAfterInsert(Chat entity, long rowId) {
        // The key is the string keyId, not the SQLite row id, so after an insert the entity's own
        // key is kept and rowId is ignored.
        return entity.getKeyId();
    }
    
    @Override
    public String getKey(Chat entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getKeyId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Chat entity) {
        // Unlike getKey, this dereferences entity, so entity must not be null.
        return entity.getKeyId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Chat has setters, so greenDAO may refresh existing instances in place, as the
        // three-argument readEntity does.
        return true;
    }
    
}
