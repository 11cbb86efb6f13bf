/*
 * Maps MsgInfo objects to rows of MSG_INFO, which has six nullable TEXT columns with the string id
 * as primary key, for greenDAO's generic insert, load and update code. The property index, the
 * bind position minus one and the cursor offset used when reading all follow the column order of
 * the CREATE statement, so the three must change together. Keys are assigned by callers, not by
 * the database, so updateKeyAfterInsert returns the entity's own id.
 */
package com.bi.mobile.dao.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bi.mobile.models.MsgInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MSG_INFO".
 */
public class MsgInfoDao extends AbstractDao<MsgInfo, String> {

    public static final String TABLENAME = "MSG_INFO";

    /**
     * Properties of entity MsgInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property CreateTime = new Property(1, String.class, "createTime", false, "CREATE_TIME");
        public final static Property ShowBeginTime = new Property(2, String.class, "showBeginTime", false, "SHOW_BEGIN_TIME");
        public final static Property ShowEndTime = new Property(3, String.class, "showEndTime", false, "SHOW_END_TIME");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
    }

    public MsgInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "MSG_INFO" (...),
        // so a repeat call is harmless; with false, a repeat call fails because the table already
        // exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MSG_INFO\" (" +
                "\"ID\" TEXT PRIMARY KEY ," + // 0: id
                "\"CREATE_TIME\" TEXT," + // 1: createTime
                "\"SHOW_BEGIN_TIME\" TEXT," + // 2: showBeginTime
                "\"SHOW_END_TIME\" TEXT," + // 3: showEndTime
                "\"TITLE\" TEXT," + // 4: title
                "\"CONTENT\" TEXT);"); // 5: content
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MsgInfo entity) {
        // A statement can be bound for many rows in turn, so earlier bindings are cleared;
        // otherwise a null field would keep the previous row's value.
        stmt.clearBindings();
        // The order here must match the Properties indexes: values[i] goes to SQL parameter i + 1,
        // so id is parameter 1 and content is parameter 6.
        String[] values = {entity.getId(), entity.getCreateTime(), entity.getShowBeginTime(),
                entity.getShowEndTime(), entity.getTitle(), entity.getContent()};
        for (int i = 0; i < values.length; i++) {
            // A null field is left unbound after clearBindings, which SQLite stores as NULL.
            if (values[i] != null) {
                stmt.bindString(i + 1, values[i]);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MsgInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns; offset is where those columns start in
        // the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public MsgInfo readEntity(Cursor cursor, int offset) {
        // Starts from an all-null object and fills it through the other overload, so both readers
        // share one column mapping.
        MsgInfo entity = new MsgInfo(null, null, null, null, null, null);
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MsgInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCreateTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setShowBeginTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setShowEndTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final String updateKeyAfterInsert(MsgInfo entity, long rowId) {
        return entity.getId();
    }

    @Override
    public String getKey(MsgInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MsgInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
