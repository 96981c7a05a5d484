/*
 * Maps Session objects to rows of the SESSION table for greenDAO's AbstractDao, keyed by the
 * string KeyId. bindValues writes ten columns in the order KeyId, MyID, UserID, Image, Name,
 * Content, Tag, CheckNum, ChatType, Date. Both readEntity forms and readKey read these back at the
 * same positions from a starting cursor offset. Strings and Date may be NULL, while Tag and
 * CheckNum are primitives that are always written.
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
 * DAO for table "SESSION".
*/
public class SessionDao extends AbstractDao<Session, String> {

    public static final String TABLENAME = "SESSION";

    /**
     * Properties of entity Session.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column index. readEntity reads KeyId at offset + 0 and Date at
         * offset + 9, so reordering these entries means changing bindValues and both readEntity
         * methods together.
         */
        public final static Property KeyId = new Property(0, String.class, "KeyId", true, "KEY_ID");
        public final static Property MyID = new Property(1, String.class, "MyID", false, "MY_ID");
        public final static Property UserID = new Property(2, String.class, "UserID", false, "USER_ID");
        public final static Property Image = new Property(3, String.class, "Image", false, "IMAGE");
        public final static Property Name = new Property(4, String.class, "Name", false, "NAME");
        public final static Property Content = new Property(5, String.class, "Content", false, "CONTENT");
        public final static Property Tag = new Property(6, int.class, "Tag", false, "TAG");
        /**
         * A long column, read back with getLong, so values beyond the int range survive, unlike
         * Tag.
         */
        public final static Property CheckNum = new Property(7, long.class, "CheckNum", false, "CHECK_NUM");
        public final static Property ChatType = new Property(8, String.class, "ChatType", false, "CHAT_TYPE");
        public final static Property Date = new Property(9, java.util.Date.class, "Date", false, "DATE");
    }


    public SessionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Session entity) {
        // Clearing first matters because null fields skip binding; a reused statement would
        // otherwise keep the previous session's value in that parameter.
        stmt.clearBindings();
 
        String keyId = entity.getKeyId();
        if (keyId != null) {
            // Parameters are 1-based, so the property with index n binds at n + 1, e.g. ChatType,
            // index 8, binds at 9.
            stmt.bindString(1, keyId);
        }
 
        String myID = entity.getMyID();
        if (myID != null) {
            stmt.bindString(2, myID);
        }
 
        String userID = entity.getUserID();
        if (userID != null) {
            stmt.bindString(3, userID);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(4, image);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
        stmt.bindLong(7, entity.getTag());
        // Tag and CheckNum are primitives, so they are bound even when zero.
        stmt.bindLong(8, entity.getCheckNum());
 
        String chatType = entity.getChatType();
        if (chatType != null) {
            stmt.bindString(9, chatType);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // Stored as epoch milliseconds and rebuilt with new Date(long) on read.
            stmt.bindLong(10, date.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Session entity) {
        // Wraps the raw SQLite statement so both overloads share one set of binding rules.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // A NULL key column yields null, not an empty string.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Session readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin. Tag and CheckNum have no
        // null check, so a NULL in either reads back as 0.
        Session entity = new Session( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // KeyId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // MyID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // UserID
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Image
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // Content
            cursor.getInt(offset + 6), // Tag
            cursor.getLong(offset + 7), // CheckNum
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // ChatType
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)) // Date
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Session entity, int offset) {
        // Uses the same ten-column layout as the constructor form, but fills an existing Session
        // in place through its setters.
        entity.setKeyId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMyID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTag(cursor.getInt(offset + 6));
        entity.setCheckNum(cursor.getLong(offset + 7));
        entity.setChatType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDate(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
     }
    
    @Override
    protected final String updateKeyAfterInsert(Session entity, long rowId) {
        // The key is the string KeyId, not the SQLite row id, so rowId is ignored after an insert.
        return entity.getKeyId();
    }
    
    @Override
    public String getKey(Session entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getKeyId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Session entity) {
        // Unlike getKey, this dereferences entity, so entity must not be null.
        return entity.getKeyId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Session has setters, so greenDAO may refresh existing instances in place, as the
        // three-argument readEntity does.
        return true;
    }
    
}
