/*
 * Maps NewsChannelEntity objects to rows of the NEWS_CHANNEL_ENTITY SQLite table for greenDAO's
 * AbstractDao. The Properties indices, the column order in createTable, the bind positions (index
 * plus one) and the cursor reads (offset plus index) all follow the same order: channelname,
 * channelid, show, order, guideid. Changing one place means changing all of them. The channelid
 * field is the key. It is stored in the _id INTEGER PRIMARY KEY column and is written back into
 * the entity after an insert.
 */
package com.talratix.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "NEWS_CHANNEL_ENTITY".
*/
public class NewsChannelEntityDao extends AbstractDao<NewsChannelEntity, Long> {

    public static final String TABLENAME = "NEWS_CHANNEL_ENTITY";

    /**
     * Properties of entity NewsChannelEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Channelname = new Property(0, String.class, "channelname", false, "CHANNELNAME");
        /**
         * channelid is the only property flagged as primary key, and its index 1 is why readKey
         * reads the cursor at offset + 1.
         */
        public final static Property Channelid = new Property(1, Long.class, "channelid", true, "_id");
        public final static Property Show = new Property(2, Boolean.class, "show", false, "SHOW");
        public final static Property Order = new Property(3, Integer.class, "order", false, "ORDER");
        public final static Property Guideid = new Property(4, String.class, "guideid", false, "GUIDEID");
    }


    public NewsChannelEntityDao(DaoConfig config) {
        super(config);
    }
    
    public NewsChannelEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NEWS_CHANNEL_ENTITY\" (" + //
                "\"CHANNELNAME\" TEXT," + // 0: channelname
                "\"_id\" INTEGER PRIMARY KEY ," + // 1: channelid
                "\"SHOW\" INTEGER," + // 2: show
                "\"ORDER\" INTEGER," + // 3: order
                "\"GUIDEID\" TEXT);"); // 4: guideid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS_CHANNEL_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NewsChannelEntity entity) {
        // Null fields skip binding, so clearing first resets every parameter to NULL and keeps
        // values from a previously bound entity from leaking into this row.
        stmt.clearBindings();
 
        String channelname = entity.getChannelname();
        if (channelname != null) {
            stmt.bindString(1, channelname);
        }
 
        Long channelid = entity.getChannelid();
        if (channelid != null) {
            // A null channelid leaves _id unbound (NULL), which lets SQLite assign a new row id on
            // insert for an INTEGER PRIMARY KEY column.
            stmt.bindLong(2, channelid);
        }
 
        Boolean show = entity.getShow();
        if (show != null) {
            // The Boolean is stored as 1 or 0 in the INTEGER SHOW column; the read methods turn
            // any nonzero value back into true.
            stmt.bindLong(3, show ? 1L: 0L);
        }
 
        Integer order = entity.getOrder();
        if (order != null) {
            stmt.bindLong(4, order);
        }
 
        String guideid = entity.getGuideid();
        if (guideid != null) {
            stmt.bindString(5, guideid);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the plain Android SQLiteStatement; the
     * two must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NewsChannelEntity entity) {
        stmt.clearBindings();
 
        String channelname = entity.getChannelname();
        if (channelname != null) {
            stmt.bindString(1, channelname);
        }
 
        Long channelid = entity.getChannelid();
        if (channelid != null) {
            stmt.bindLong(2, channelid);
        }
 
        Boolean show = entity.getShow();
        if (show != null) {
            stmt.bindLong(3, show ? 1L: 0L);
        }
 
        Integer order = entity.getOrder();
        if (order != null) {
            stmt.bindLong(4, order);
        }
 
        String guideid = entity.getGuideid();
        if (guideid != null) {
            stmt.bindString(5, guideid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when _id is NULL, so callers can tell a missing key from 0.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public NewsChannelEntity readEntity(Cursor cursor, int offset) {
        // The offset lets the entity's five columns start anywhere in a wider cursor, e.g. with
        // offset 3 channelname is read from column 3 and channelid from column 4.
        NewsChannelEntity entity = new NewsChannelEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // channelname
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // channelid
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // show
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // order
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // guideid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NewsChannelEntity entity, int offset) {
        entity.setChannelname(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setChannelid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        // SHOW is read as a short and compared to 0, so 1 gives true, 0 gives false and NULL stays
        // null.
        entity.setShow(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setOrder(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setGuideid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(NewsChannelEntity entity, long rowId) {
        // Stores the SQLite row id into channelid so the entity carries its key after an insert;
        // for an INTEGER PRIMARY KEY column the row id and _id are the same value.
        entity.setChannelid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NewsChannelEntity entity) {
        if(entity != null) {
            return entity.getChannelid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(NewsChannelEntity entity) {
        // Expects a non-null entity, unlike getKey, which returns null for a null entity.
        return entity.getChannelid() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows rows of this table to be updated through the DAO.
        return true;
    }
    
}
