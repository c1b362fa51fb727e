/*
 * greenDAO data access for More rows in table MORE, which holds only the _id primary key.
 * createTable and dropTable build the schema, and bindValues writes an entity into an insert or
 * update statement. The readEntity and readKey methods rebuild entities and keys from a cursor
 * whose columns start at offset. After an insert, the row id is copied back into the entity so
 * that later updates and deletes can find it.
 */
package com.galvebex.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MORE".
 */
public class MoreDao extends AbstractDao<More, Long> {

    public static final String TABLENAME = "MORE";

    /**
     * Properties of entity More.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public MoreDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists lets schema creation run again on an existing database without failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MORE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MORE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, More entity) {
        // Clears earlier bindings because the statement is reused. A null id is left unbound, so
        // SQLite assigns the INTEGER PRIMARY KEY itself.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public More readEntity(Cursor cursor, int offset) {
        return new More(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0)); // id
    }

    @Override
    public void readEntity(Cursor cursor, More entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    protected Long updateKeyAfterInsert(More entity, long rowId) {
        // The rowid SQLite chose becomes the entity's id; for example, rowid 5 sets id 5 and is
        // returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(More entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
