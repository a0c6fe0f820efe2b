/*
 * Maps UserGroup objects to rows using the Void key type. ID is a plain NOT NULL integer column,
 * not a primary key, and NAME is column 1. Every key method returns null or false, so greenDAO has
 * no key with which to load, update or delete a single entity. The schema has no unique
 * constraint, so two rows may hold the same ID.
 */
package com.galdenor.zydoctor.db.auto;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galdenor.zydoctor.db.bean.UserGroup;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO DAO of {@link UserGroup} (table USER_GROUP, an entity without primary key), as the
 * greenDAO generator makes it.
 */
public class UserGroupDao extends AbstractDao<UserGroup, Void> {

    public static final String TABLENAME = "USER_GROUP";

    /**
     * Properties of entity UserGroup. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument is false: ID is an ordinary column, which is why the DAO's key type
         * is Void.
         */
        public final static Property Id = new Property(0, int.class, "id", false, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    }

    public UserGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Without a PRIMARY KEY clause, SQLite still gives each row a hidden row id, but this DAO
        // never reads it.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_GROUP\" (" + //
                "\"ID\" INTEGER NOT NULL ," + // 0: id
                "\"NAME\" TEXT);"); // 1: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_GROUP\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserGroup entity) {
        stmt.clearBindings();
        // The int id is widened to long and always bound. For example, -100 is stored as -100.
        stmt.bindLong(1, entity.getId());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserGroup entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column to read, so the key is always null.
        return null;
    }

    @Override
    public UserGroup readEntity(Cursor cursor, int offset) {
        UserGroup entity = new UserGroup();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserGroup entity, int offset) {
        // ID is read with getInt and no isNull check, because the column is NOT NULL.
        entity.setId(cursor.getInt(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Void updateKeyAfterInsert(UserGroup entity, long rowId) {
        // No primary key
        return null;
    }

    @Override
    public Void getKey(UserGroup entity) {
        // With no key, the identity scope has nothing to cache these entities under, and hasKey
        // below reports false for every entity.
        return null;
    }

    @Override
    public boolean hasKey(UserGroup entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
