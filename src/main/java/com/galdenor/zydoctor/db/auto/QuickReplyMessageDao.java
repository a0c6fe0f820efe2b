/*
 * Maps QuickReplyMessage objects to rows. The long id is column 0 and the primary key _id, and
 * message is column 1. The id is always bound, so an insert stores the entity's own id.
 * updateKeyAfterInsert then writes SQLite's row id back into the entity. For an INTEGER PRIMARY
 * KEY column the row id and the key are the same value, so the id after the insert equals the one
 * that was bound.
 */
package com.galdenor.zydoctor.db.auto;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galdenor.zydoctor.db.bean.QuickReplyMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO DAO of {@link QuickReplyMessage} (table QUICK_REPLY_MESSAGE, key _id), as the greenDAO
 * generator makes it.
 */
public class QuickReplyMessageDao extends AbstractDao<QuickReplyMessage, Long> {

    public static final String TABLENAME = "QUICK_REPLY_MESSAGE";

    /**
     * Properties of entity QuickReplyMessage. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Java field is id, but the column is named _id. Queries built from this Property use
         * the _id column name.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Message = new Property(1, String.class, "message", false, "MESSAGE");
    }

    public QuickReplyMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // An INTEGER PRIMARY KEY column is SQLite's row id itself, so the stored id and the row id
        // are one value.
        db.execSQL("CREATE TABLE " + constraint + "\"QUICK_REPLY_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"MESSAGE\" TEXT);"); // 1: message
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QUICK_REPLY_MESSAGE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QuickReplyMessage entity) {
        stmt.clearBindings();
        // The primitive long is bound with no null check. An entity whose id was never set is
        // stored under key 0.
        stmt.bindLong(1, entity.getId());
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(2, message);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QuickReplyMessage entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read without an isNull check, because the column is declared NOT NULL.
        return cursor.getLong(offset + 0);
    }

    @Override
    public QuickReplyMessage readEntity(Cursor cursor, int offset) {
        QuickReplyMessage entity = new QuickReplyMessage();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, QuickReplyMessage entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        // Only message can be NULL, so only message is checked with isNull before it is read.
        entity.setMessage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(QuickReplyMessage entity, long rowId) {
        // Writes the row id back, so after the insert the caller's object holds its stored key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(QuickReplyMessage entity) {
        // The long is boxed into a Long. The result is null only for a null entity.
        return entity != null ? entity.getId() : null;
    }

    /** The key is a primitive long, so every entity has one. */
    @Override
    public boolean hasKey(QuickReplyMessage entity) {
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
