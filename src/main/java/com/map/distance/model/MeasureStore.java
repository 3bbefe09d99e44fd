/*
 * Represents one saved measurement as a greenDAO entity, and converts its point list to and from a
 * single text column. The generated DAO writes rows from the getters and rebuilds each entity
 * through the full constructor. New items start with a null id, and the DAO sets the id after
 * insert so later updates and deletes can find the row. The nested converter joins the point
 * strings with ";" on write and splits them on read.
 */
package com.map.distance.model;

import com.map.distance.Providers.MeasureType;
import com.map.distance.Utils.MeasureTypeConverter;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * A saved measure: its name, its points as "lat,lng" strings, when it was saved, a note, whether
 * it is a favorite, and its measure type.
 */
@Entity
public class MeasureStore {

    /**
     * Null until the row is inserted; SQLite then assigns the next AUTOINCREMENT value, which is
     * never reused after a delete.
     */
    @Id(autoincrement = true)
    private Long id;
    private String name;
    /**
     * Each point string must not contain ";", or it would come back split into two entries.
     */
    @Convert(converter = CoordinateArrayConverter.class, columnType = String.class)
    private ArrayList<String> coordinateArray;
    private Date timeRecord;
    private String note;
    private boolean favorite;
    @Convert(converter = MeasureTypeConverter.class, columnType = String.class)
    private MeasureType measureType;

    public MeasureStore(Long id, String name, ArrayList<String> coordinateArray, Date timeRecord,
            String note, boolean favorite, MeasureType measureType) {
        this.id = id;
        this.name = name;
        this.coordinateArray = coordinateArray;
        this.timeRecord = timeRecord;
        this.note = note;
        this.favorite = favorite;
        this.measureType = measureType;
    }

    /**
     * Used for new items: passing a null id leaves the key unbound on insert, so the database
     * picks it.
     */
    public MeasureStore(String name, ArrayList<String> coordinateArray, Date timeRecord,
            String note, boolean favorite, MeasureType measureType) {
        this(null, name, coordinateArray, timeRecord, note, favorite, measureType);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getCoordinateArray() {
        return coordinateArray;
    }

    public Date getTimeRecord() {
        return timeRecord;
    }

    public String getNote() {
        return note;
    }

    public boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public MeasureType getMeasureType() {
        return measureType;
    }

    /**
     * Stores the "lat,lng" strings in one column, separated by ";".
     */
    public static class CoordinateArrayConverter implements PropertyConverter<ArrayList<String>, String> {

        /**
         * Turns the stored text back into a list, for example "1.5,2.5;-3.25,4.0" into two
         * entries.
         */
        @Override
        public ArrayList<String> convertToEntityProperty(String databaseValue) {
            // A NULL column stays null rather than becoming an empty list.
            if (databaseValue == null) {
                return null;
            }
            ArrayList<String> list = new ArrayList<>();
            // Without this check, "".split(";") would give one empty string, so an empty list
            // would read back as a list holding "".
            if (!databaseValue.isEmpty()) {
                list.addAll(Arrays.asList(databaseValue.split(";")));
            }
            return list;
        }

        /**
         * An empty list is written as "", which the check above reads back as an empty list.
         */
        @Override
        public String convertToDatabaseValue(ArrayList<String> entityProperty) {
            return entityProperty == null ? null : android.text.TextUtils.join(";", entityProperty);
        }
    }
}
