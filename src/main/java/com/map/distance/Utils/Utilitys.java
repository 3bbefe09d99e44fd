package com.map.distance.Utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.map.distance.BaseActivity;
import com.map.distance.R;
import com.map.distance.model.MySharedPreferences;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mil.nga.grid.features.Point;
import mil.nga.mgrs.MGRS;
import mil.nga.mgrs.utm.UTM;

/**
 * Shared helpers: toasts, the keyboard, sharing, dates, and the five coordinate formats (0 decimal
 * degrees, 1 degrees minutes seconds, 2 degrees decimal minutes, 3 UTM, 4 MGRS).
 */
public class Utilitys {

    private static final DecimalFormat formatter_minutes = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.US));

    public static void showToast(Context context, String message) {
        showToast(context, message, false);
    }

    public static void showToast(Context context, String message, boolean isLong) {
        Toast.makeText(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void shareLocation(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_name)));
    }

    /**
     * Shares the "lat,lng" strings of a measure as text, one point a line.
     */
    public static void shareMapMarks(List<String> coordinates, Context context) {
        shareLocation(context, TextUtils.join("\n", coordinates));
    }

    public static void shareMapMarks(ArrayList<LatLng> coordinates, Context context) {
        shareMapMarks(convertListCoordinatesToListString(coordinates), context);
    }

    public static ArrayList<String> convertListCoordinatesToListString(List<LatLng> coordinates) {
        ArrayList<String> list = new ArrayList<>();
        for (LatLng point : coordinates) {
            list.add(point.latitude + "," + point.longitude);
        }
        return list;
    }

    public static String formatDate(Date date) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }

    public static String formatTime(Date date) {
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
    }

    public static boolean checkLatitude(double latitude) {
        return latitude >= -90 && latitude <= 90;
    }

    public static boolean checkLatitude(String latitude) {
        return checkLatitude(Double.parseDouble(latitude));
    }

    public static boolean checkLongitude(double longitude) {
        return longitude >= -180 && longitude <= 180;
    }

    public static boolean checkLongitude(String longitude) {
        return checkLongitude(Double.parseDouble(longitude));
    }

    public static boolean checkMinute(String minute) {
        double value = Double.parseDouble(minute);
        return value >= 0 && value < 60;
    }

    public static boolean checkSecond(String second) {
        return checkMinute(second);
    }

    /**
     * Reads degrees and decimal minutes such as "N 10 30.5" and "W 20 15.25" into [lat, lng];
     * S and W are negative.
     */
    public static ArrayList<Double> convertGPSPointToDecimal(String latitude, String longitude) {
        ArrayList<Double> result = new ArrayList<>();
        result.add(gpsPointToDecimal(latitude, "S"));
        result.add(gpsPointToDecimal(longitude, "W"));
        return result;
    }

    private static double gpsPointToDecimal(String point, String negative) {
        String[] parts = point.trim().split("\\s+");
        double value = Double.parseDouble(parts[1]) + Double.parseDouble(parts[2]) / 60;
        return parts[0].equalsIgnoreCase(negative) ? -value : value;
    }

    /**
     * {0, 0} when the text does not parse; the callers take a zero as a failed conversion.
     */
    public static double[] latLonFromUtm(String utm) {
        try {
            return toLatLon(UTM.parse(utm).toPoint());
        } catch (ParseException e) {
            return new double[]{0, 0};
        }
    }

    public static double[] latLonFromMgrs(String mgrs) {
        try {
            return toLatLon(MGRS.parse(mgrs).toPoint());
        } catch (ParseException e) {
            return new double[]{0, 0};
        }
    }

    private static double[] toLatLon(Point point) {
        return new double[]{point.getLatitude(), point.getLongitude()};
    }

    /**
     * The point in the coordinate format chosen in the settings.
     */
    public static String getFormattedLocationInDegree(Context context, double latitude, double longitude) {
        return getFormattedLocationInDegree(context, latitude, longitude, false,
                MySharedPreferences.getInstance(context).getCoordinateType());
    }

    /**
     * @param hideGridName for UTM and MGRS, true leaves out the "UTM: " or "MGRS: " before the text
     * @param type 0 decimal degrees, 1 degrees minutes seconds, 2 degrees decimal minutes, 3 UTM,
     *             4 MGRS
     */
    public static String getFormattedLocationInDegree(Context context, double latitude, double longitude,
            boolean hideGridName, int type) {
        Point point = Point.point(longitude, latitude);
        switch (type) {
            case 1:
                return toDegreeMinuteSecond(latitude, "N", "S") + ", " + toDegreeMinuteSecond(longitude, "E", "W");
            case 2:
                return toDegreeMinute(latitude, "N", "S") + ", " + toDegreeMinute(longitude, "E", "W");
            case 3:
                return (hideGridName ? "" : "UTM: ") + UTM.from(point);
            case 4:
                return (hideGridName ? "" : "MGRS: ") + MGRS.from(point);
            default:
                return BaseActivity.formatter_seven_dec.format(latitude) + ", "
                        + BaseActivity.formatter_seven_dec.format(longitude);
        }
    }

    private static String toDegreeMinuteSecond(double value, String positive, String negative) {
        double abs = Math.abs(value);
        int degrees = (int) abs;
        double minutes = (abs - degrees) * 60;
        int wholeMinutes = (int) minutes;
        double seconds = (minutes - wholeMinutes) * 60;
        return degrees + "° " + wholeMinutes + "' " + BaseActivity.formatter_two_dec.format(seconds) + "\" "
                + (value < 0 ? negative : positive);
    }

    private static String toDegreeMinute(double value, String positive, String negative) {
        double abs = Math.abs(value);
        int degrees = (int) abs;
        return degrees + "° " + formatter_minutes.format((abs - degrees) * 60) + "' "
                + (value < 0 ? negative : positive);
    }
}
