/*
 * Maps JSONCache objects to rows and back. The string key MP5 is column 0, url is column 1 and
 * json is column 2. The Properties indices, the CREATE TABLE columns, the statement bind positions
 * and the cursor offsets all keep that order. The key is the entity's own string, not SQLite's row
 * id, so updateKeyAfterInsert just returns mp5, and an entity whose mp5 is null counts as having
 * no key.
 */
package com.galdenor.zydoctor.db.auto;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galdenor.zydoctor.db.bean.JSONCache;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO DAO of {@link JSONCache} (table JSONCACHE, key MP5), as the greenDAO generator makes it.
 */
public class JSONCacheDao extends AbstractDao<JSONCache, String> {

    public static final String TABLENAME = "JSONCACHE";

    /**
     * Properties of entity JSONCache. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, field name, primary-key flag and column name. The
         * ordinal must match the column's place in the CREATE TABLE statement.
         */
        public final static Property Mp5 = new Property(0, String.class, "mp5", true, "MP5");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Json = new Property(2, String.class, "json", false, "JSON");
    }

    public JSONCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating the table on a database that already has it does nothing
        // instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"JSONCACHE\" (" + //
                "\"MP5\" TEXT PRIMARY KEY NOT NULL ," + // 0: mp5
                "\"URL\" TEXT," + // 1: url
                "\"JSON\" TEXT);"); // 2: json
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JSONCACHE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JSONCache entity) {
        // The statement is reused from row to row, and a null field skips its bind. Clearing first
        // makes a skipped field go in as NULL rather than keep the previous row's value.
        stmt.clearBindings();
        String mp5 = entity.getMp5();
        if (mp5 != null) {
            // Bind positions start at 1, so column 0 (MP5) binds at position 1, url at 2 and json
            // at 3.
            stmt.bindString(1, mp5);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(3, json);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, JSONCache entity) {
        // Wraps the raw SQLiteStatement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset lets the row sit inside a wider cursor. At offset 0 the key is read from
        // column 0, and at offset 3 it would be read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public JSONCache readEntity(Cursor cursor, int offset) {
        JSONCache entity = new JSONCache();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, JSONCache entity, int offset) {
        // Every column is checked with isNull, so a SQL NULL becomes a Java null instead of going
        // through getString.
        entity.setMp5(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setJson(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final String updateKeyAfterInsert(JSONCache entity, long rowId) {
        // The row id from the insert is ignored, because the key is mp5, which the entity already
        // holds.
        return entity.getMp5();
    }

    @Override
    public String getKey(JSONCache entity) {
        // A null entity gives a null key here, while hasKey would throw on a null entity.
        return entity != null ? entity.getMp5() : null;
    }

    @Override
    public boolean hasKey(JSONCache entity) {
        return entity.getMp5() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
