/*
 * greenDAO data access for PushMessage rows in table PUSH_MESSAGE: an _id key, six nullable text
 * or flag columns and a required MORE_ID. The column order in createTable, the Properties
 * ordinals, the bind positions (ordinal plus one) and the cursor offsets all follow the same 0 to
 * 7 sequence. A new column must therefore be added at the same position in each. Nullable fields
 * are skipped on write when null and read back as null, while moreId is a primitive long and is
 * always written.
 */
package com.galvebex.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PUSH_MESSAGE".
 */
public class PushMessageDao extends AbstractDao<PushMessage, Long> {

    public static final String TABLENAME = "PUSH_MESSAGE";

    /**
     * Properties of entity PushMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AlertMessage = new Property(1, String.class, "alertMessage", false, "ALERT_MESSAGE");
        public final static Property MemberId = new Property(2, String.class, "memberId", false, "MEMBER_ID");
        public final static Property Sound = new Property(3, String.class, "sound", false, "SOUND");
        public final static Property MessageType = new Property(4, String.class, "messageType", false, "MESSAGE_TYPE");
        /**
         * IsRead is stored as INTEGER: true as 1, false as 0 and an unknown value as NULL.
         */
        public final static Property IsRead = new Property(5, Boolean.class, "isRead", false, "IS_READ");
        public final static Property MessageTime = new Property(6, String.class, "messageTime", false, "MESSAGE_TIME");
        /**
         * long.class rather than Long.class matches the NOT NULL column, so moreId has no null
         * state.
         */
        public final static Property MoreId = new Property(7, long.class, "moreId", false, "MORE_ID");
    }

    /**
     * Kept so that attachEntity can hand it to each entity.
     */
    private DaoSession daoSession;

    public PushMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PUSH_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ALERT_MESSAGE\" TEXT," + // 1: alertMessage
                "\"MEMBER_ID\" TEXT," + // 2: memberId
                "\"SOUND\" TEXT," + // 3: sound
                "\"MESSAGE_TYPE\" TEXT," + // 4: messageType
                "\"IS_READ\" INTEGER," + // 5: isRead
                "\"MESSAGE_TIME\" TEXT," + // 6: messageTime
                "\"MORE_ID\" INTEGER NOT NULL );"); // 7: moreId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUSH_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PushMessage entity) {
        // The statement is reused across rows, so old bindings are cleared first; any slot left
        // unbound is then written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String alertMessage = entity.getAlertMessage();
        if (alertMessage != null) {
            stmt.bindString(2, alertMessage);
        }

        // The entity's userId is the value stored in MEMBER_ID, and it is read back with
        // setUserId.
        String memberId = entity.getUserId();
        if (memberId != null) {
            stmt.bindString(3, memberId);
        }

        String sound = entity.getSound();
        if (sound != null) {
            stmt.bindString(4, sound);
        }

        String messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindString(5, messageType);
        }

        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            // Converts the Boolean to 0 or 1; for example, true binds 1L. A null stays unbound and
            // becomes SQL NULL.
            stmt.bindLong(6, isRead ? 1L : 0L);
        }

        String messageTime = entity.getMessageTime();
        if (messageTime != null) {
            stmt.bindString(7, messageTime);
        }
        // Bound unconditionally because the column is NOT NULL and the value is a primitive.
        stmt.bindLong(8, entity.getMoreId());
    }

    /** Gives a loaded or inserted entity its session, so getMore, update, delete and refresh work. */
    @Override
    protected void attachEntity(PushMessage entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PushMessage readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's column order. Swapping two String positions would
        // still compile but store values in the wrong fields.
        PushMessage entity = new PushMessage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // alertMessage
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // memberId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sound
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // messageType
                cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isRead
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // messageTime
                cursor.getLong(offset + 7) // moreId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PushMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAlertMessage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSound(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMessageType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Any non-zero stored value reads as true; for example, 1 gives true and 0 gives false,
        // while NULL stays null.
        entity.setIsRead(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setMessageTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // No isNull check, since the NOT NULL column never holds NULL.
        entity.setMoreId(cursor.getLong(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(PushMessage entity, long rowId) {
        // Copies SQLite's rowid into the entity, so an entity inserted with a null id can be
        // updated or deleted afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PushMessage entity) {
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
