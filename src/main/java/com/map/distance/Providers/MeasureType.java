/*
 * Lists the three kinds of measurement, each printing its own upper-case name. It also turns
 * stored or typed text back into a constant with a case-insensitive match, using DISTANCE as the
 * fallback.
 */
package com.map.distance.Providers;

/**
 * defines the measure types
 */
public enum MeasureType {
    DISTANCE {
        @Override public String toString(){
            return "DISTANCE";
        }
    },
    AREA {
        @Override public String toString(){
            return "AREA";
        }
    },
    ELEVATION {
        @Override public String toString(){
            return "ELEVATION";
        }
    };
    /**
     * Example: "area" gives AREA and "volume" gives DISTANCE. A null value throws a
     * NullPointerException at equalsIgnoreCase.
     */
    public static MeasureType convert(String value){
        if(value.equalsIgnoreCase("DISTANCE")){
            return DISTANCE;
        }else if(value.equalsIgnoreCase("AREA")){
            return AREA;
        }else if(value.equalsIgnoreCase("ELEVATION")){
            return ELEVATION;
        }else{
            return DISTANCE;
        }
    }
}
