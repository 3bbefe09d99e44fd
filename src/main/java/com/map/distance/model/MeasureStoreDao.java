/*
 * Maps MeasureStore to the MEASURE_STORE table for greenDAO. The ordinal of each Property is also
 * the column's position in createTable and its cursor offset in readEntity; bindValues uses
 * ordinal plus one as the 1-based statement index. Writes go entity, then bindValues, then
 * statement, with the two converters turning the point list and the measure type into text. Reads
 * go cursor, then readEntity, then the full constructor. After an insert, the new row id is copied
 * back into the entity.
 */
package com.map.distance.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.map.distance.Providers.MeasureType;
import com.map.distance.Utils.MeasureTypeConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Date;

/**
 * DAO for table "MEASURE_STORE", written as greenDAO's generator writes it.
 */
public class MeasureStoreDao extends AbstractDao<MeasureStore, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "MEASURE_STORE";

    /**
     * Properties of entity MeasureStore.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id maps to "_id", the column greenDAO treats as the key. CoordinateArray and MeasureType
         * are typed String because queries compare against their converted text.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property CoordinateArray = new Property(2, String.class, "coordinateArray", false, "COORDINATE_ARRAY");
        /**
         * Stored as epoch milliseconds, so ordering by this column sorts by save time.
         */
        public final static Property TimeRecord = new Property(3, Date.class, "timeRecord", false, "TIME_RECORD");
        public final static Property Note = new Property(4, String.class, "note", false, "NOTE");
        /**
         * Stored as INTEGER 0 or 1, so queries compare against 1 rather than true.
         */
        public final static Property Favorite = new Property(5, boolean.class, "favorite", false, "FAVORITE");
        public final static Property MeasureType = new Property(6, String.class, "measureType", false, "MEASURE_TYPE");
    }

    private final MeasureStore.CoordinateArrayConverter coordinateArrayConverter = new MeasureStore.CoordinateArrayConverter();
    private final MeasureTypeConverter measureTypeConverter = new MeasureTypeConverter();

    public MeasureStoreDao(DaoConfig config) {
        super(config);
    }

    public MeasureStoreDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, creating the table again on an existing database is a no-op rather
        // than an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order must stay in step with the Property ordinals and the offsets in
        // readEntity; adding a column in the middle would shift every later offset.
        db.execSQL("CREATE TABLE " + constraint + "\"MEASURE_STORE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"COORDINATE_ARRAY\" TEXT," + // 2: coordinateArray
                "\"TIME_RECORD\" INTEGER," + // 3: timeRecord
                "\"NOTE\" TEXT," + // 4: note
                "\"FAVORITE\" INTEGER NOT NULL ," + // 5: favorite
                "\"MEASURE_TYPE\" TEXT);"); // 6: measureType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEASURE_STORE\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity, one slot per Property, with the
     * converters applied to the point list and the measure type.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MeasureStore entity) {
        // A reused statement would otherwise keep values from the previous entity; after clearing,
        // each slot left unbound is written as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Slot 1 is left unbound for a new entity, so the NULL key lets SQLite choose the id.
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        ArrayList<String> coordinateArray = entity.getCoordinateArray();
        if (coordinateArray != null) {
            // For example, the list "1.5,2.5" and "-3.25,4.0" is bound as the string
            // "1.5,2.5;-3.25,4.0".
            stmt.bindString(3, coordinateArrayConverter.convertToDatabaseValue(coordinateArray));
        }
        Date timeRecord = entity.getTimeRecord();
        if (timeRecord != null) {
            // A Date of 1000 ms is stored as the integer 1000.
            stmt.bindLong(4, timeRecord.getTime());
        }
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(5, note);
        }
        // Always bound because the FAVORITE column is NOT NULL.
        stmt.bindLong(6, entity.getFavorite() ? 1L : 0L);
        MeasureType measureType = entity.getMeasureType();
        if (measureType != null) {
            stmt.bindString(7, measureTypeConverter.convertToDatabaseValue(measureType));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MeasureStore entity) {
        // Wraps the raw Android statement so that both entry points share the binding logic above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets a caller read this entity from any column position in a wider row; the
        // key sits at offset plus zero.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MeasureStore readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked first, so a NULL column gives a null field instead of 0
        // or an empty value; the arguments follow the constructor's parameter order.
        return new MeasureStore( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : coordinateArrayConverter.convertToEntityProperty(cursor.getString(offset + 2)), // coordinateArray
                cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)), // timeRecord
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // note
                cursor.getShort(offset + 5) != 0, // favorite
                cursor.isNull(offset + 6) ? null : measureTypeConverter.convertToEntityProperty(cursor.getString(offset + 6)) // measureType
        );
    }

    @Override
    public void readEntity(Cursor cursor, MeasureStore entity, int offset) {
        // Any greenDAO call that reads a row into an existing instance, such as refresh, ends in
        // this exception.
        throw new UnsupportedOperationException("Not supported: no caller refreshes a MeasureStore");
    }

    /**
     * Called after insert, so the entity carries its new row id and later update, delete or load
     * by id reach the same row.
     */
    @Override
    protected final Long updateKeyAfterInsert(MeasureStore entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MeasureStore entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MeasureStore entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    /**
     * Returning true allows update(entity) to rewrite a row by its id.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
