/*
 * Keeps the app's settings and one-time flags in one private SharedPreferences file, behind typed
 * getters and putters with one key each. One instance is shared per application context and
 * rebuilt when that context changes. Each getter supplies a default when its key is absent, and
 * two of these defaults come from string resources. Putters use apply, which updates the in-memory
 * values at once and writes to disk later, so a getter called right afterwards already sees the
 * new value.
 */
package com.map.distance.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.map.distance.R;

/**
 * The app's settings and one-time flags, in one SharedPreferences file.
 */
public class MySharedPreferences {

    private static final String PREFERENCES_NAME = "map_distance_preferences";
    private static final String HAD_OLD_DATA = "HAD_OLD_DATA";
    private static final String INPUT_VIEW_INDEX = "INPUT_VIEW_INDEX";
    private static final String COORDINATE_TYPE = "COORDINATE_TYPE";
    private static final String MEASURE_UNIT = "MEASURE_UNIT";
    private static final String MARKER_ICON = "MARKER_ICON";
    private static final String ZOOM_OPTION_HIDE = "ZOOM_OPTION_HIDE";
    private static final String NEED_ADMOB_EU_CONSENT = "NEED_ADMOB_EU_CONSENT";
    private static final String ELEVATION_SERVICE_URL = "ELEVATION_SERVICE_URL";
    /** The public elevation service; a try or a test points the setting at another address. */
    private static final String DEFAULT_ELEVATION_SERVICE_URL = "https://maps.googleapis.com";

    /**
     * Read and replaced only inside the synchronized getInstance.
     */
    private static MySharedPreferences instance;

    /**
     * Held to load resource defaults and to detect, in getInstance, that the application has
     * changed.
     */
    private final Context context;
    private final SharedPreferences preferences;

    private MySharedPreferences(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized MySharedPreferences getInstance(Context context) {
        // Any activity or service context of the app maps to the same application context, so all
        // callers share one instance.
        Context app = context.getApplicationContext();
        // A new application object, such as the fresh one Robolectric creates for each test,
        // replaces the cached instance.
        if (instance == null || instance.context != app) {
            instance = new MySharedPreferences(app);
        }
        return instance;
    }

    public boolean getHadOldData() {
        return preferences.getBoolean(HAD_OLD_DATA, false);
    }

    public void putHadOldData(boolean value) {
        preferences.edit().putBoolean(HAD_OLD_DATA, value).apply();
    }

    public int getInputViewIndex() {
        // 0 when never set.
        return preferences.getInt(INPUT_VIEW_INDEX, 0);
    }

    public void putInputViewIndex(int value) {
        preferences.edit().putInt(INPUT_VIEW_INDEX, value).apply();
    }

    public int getCoordinateType() {
        // 0 when never set; the tests show 0 as decimal degrees ("43.34011, -74.098803") and 4 as
        // MGRS with an "MGRS: " prefix.
        return preferences.getInt(COORDINATE_TYPE, 0);
    }

    public void putCoordinateType(int value) {
        preferences.edit().putInt(COORDINATE_TYPE, value).apply();
    }

    public String getMeasureUnit() {
        // The default is read from resources on each call, so it follows the current locale.
        return preferences.getString(MEASURE_UNIT, context.getString(R.string.unit_metric));
    }

    public void putMeasureUnit(String value) {
        preferences.edit().putString(MEASURE_UNIT, value).apply();
    }

    public String getMarkerIcon() {
        // Falls back to the balloons icon, which the main screen shows as the marker_balloon
        // drawable.
        return preferences.getString(MARKER_ICON, context.getString(R.string.balloons));
    }

    public void putMarkerIcon(String value) {
        preferences.edit().putString(MARKER_ICON, value).apply();
    }

    public boolean getZoomOptionHide() {
        return preferences.getBoolean(ZOOM_OPTION_HIDE, false);
    }

    public void putZoomOptionHide(boolean value) {
        preferences.edit().putBoolean(ZOOM_OPTION_HIDE, value).apply();
    }

    /**
     * False when never set; this class provides no putter for this key.
     */
    public boolean getNeedAdmobEUConsent() {
        return preferences.getBoolean(NEED_ADMOB_EU_CONSENT, false);
    }

    public String getElevationServiceUrl() {
        return preferences.getString(ELEVATION_SERVICE_URL, DEFAULT_ELEVATION_SERVICE_URL);
    }

    public void putElevationServiceUrl(String value) {
        preferences.edit().putString(ELEVATION_SERVICE_URL, value).apply();
    }
}
