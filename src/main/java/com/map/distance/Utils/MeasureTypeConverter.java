package com.map.distance.Utils;

import com.map.distance.Providers.MeasureType;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * MeasureTypeConverter is the Converter used for the different measureType {DISTANCE, AREA, ELEVATION}
 */

public class MeasureTypeConverter implements PropertyConverter<MeasureType, String>
{

    @Override
    public MeasureType convertToEntityProperty(String databaseValue) {
        // valueOf is case-sensitive and throws on unknown text or null, unlike
        // MeasureType.convert.
        return MeasureType.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(MeasureType entityProperty) {
        // Stores the constant name, e.g. AREA as "AREA".
        return entityProperty.name();
    }
}
