/*
 * A greenDAO property converter that stores a list of integers in one text column as
 * comma-separated values and reads it back. Null maps to null in both directions.
 */
package com.map.distance.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * IntegerListConverter use the convert the list of integers <-> String
 */

public class IntegerListConverter implements PropertyConverter<List<Integer>, String>
{

    @Override
    public List<Integer> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        } else {
            List<Integer> totalSegment = new ArrayList<Integer>();
            String[] points = databaseValue.split(",");
            for (String point: points) {
                // Empty pieces, from an empty string or doubled commas, are skipped. For example
                // "3,,7" gives [3, 7] and "" gives an empty list.
                if (point.length() == 0) continue;
                totalSegment.add(Integer.parseInt(point.trim()));
            }
            return totalSegment;
        }
    }

    @Override
    public String convertToDatabaseValue(List<Integer> entityProperty) {
        if (entityProperty == null) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            for (Integer point : entityProperty) {
                // Puts a comma before every element except the first, so [3, 7] becomes "3,7" with
                // no spaces, which the split above reads back.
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
