/*
 * A greenDAO property converter that stores a list of doubles in one text column as
 * comma-separated values and reads it back. Null maps to null in both directions.
 */
package com.map.distance.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * DoubleListConverter use the convert the list of doubles <-> String
 */

public class DoubleListConverter implements PropertyConverter<List<Double>, String>
{

    @Override
    public List<Double> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        } else {
            List<Double> totalSegment = new ArrayList<Double>();
            String[] points = databaseValue.split(",");
            for (String point: points) {
                // Empty pieces, from an empty string or doubled commas, are skipped. For example
                // "1.5,,2" gives [1.5, 2.0] and "" gives an empty list.
                if (point.length() == 0) continue;
                totalSegment.add(Double.parseDouble(point.trim()));
            }
            return totalSegment;
        }
    }

    @Override
    public String convertToDatabaseValue(List<Double> entityProperty) {
        if (entityProperty == null) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            for (Double point : entityProperty) {
                // Puts a comma before every element except the first, so [1.5, 2.0] becomes
                // "1.5,2.0" with no spaces, ready for the split in the reverse method.
                if(i>0){
                    sb.append(",");
                }
                sb.append(point);
                i++;
            }
            return sb.toString();
        }
    }
}
