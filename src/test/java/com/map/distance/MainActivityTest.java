/*
 * Exercises MainActivity under Robolectric: map clicks supply points, and the tests read back the
 * shown total, the markers, dialogs, started activities and stored rows. Menu items and
 * option-dialog buttons are clicked through shadows, and results from other screens are injected
 * with receiveResult rather than running those screens. A settings change is made by writing the
 * preference first and then delivering a settings result whose flags tell the activity what to
 * reload, so that order matters. A geocoder shadow makes the place search return fixed addresses.
 */
package com.map.distance;

import static com.map.distance.MeasureStoreActivityTest.idle;
import static com.map.distance.MeasureStoreActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.map.distance.Providers.MeasureType;
import com.map.distance.model.MeasureStore;
import com.map.distance.model.MySharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Android's geocoder, answering with the addresses that a test sets. */
    @Implements(Geocoder.class)
    public static class AnsweringGeocoder {
        /**
         * Set by a test before it searches; the empty default makes a search find nothing.
         */
        static List<Address> answer = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            // Ignores both the name and the limit, and returns whatever list the test set.
            return answer;
        }
    }

    /**
     * Corners of a square 0.01° on a side at the equator, clicked in order around it. SIDE works
     * out to about 1111.95 m.
     */
    static final LatLng P0 = new LatLng(0, 0), P1 = new LatLng(0, 0.01), P2 = new LatLng(0.01, 0.01), P3 = new LatLng(0.01, 0);
    /** 0.01° of a great circle, in metres. */
    static final double SIDE = 6371009 * Math.toRadians(0.01);

    MainActivity activity;

    @Before
    public void setUp() {
        // setup and visible run the activity up to the resumed state; the idle call then runs any
        // tasks it posted.
        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
    }

    void click(LatLng... points) {
        for (LatLng point : points) {
            activity.onMapClick(point);
        }
    }

    String value() {
        return ((TextView) activity.findViewById(R.id.value_text)).getText().toString();
    }

    double number(String text) {
        // Takes the text before the first space, so "1.11 km" gives 1.11.
        return Double.parseDouble(text.substring(0, text.indexOf(' ')));
    }

    List<LatLng> pointMarkers() {
        List<LatLng> list = new ArrayList<>();
        // Lists every marker on the map, including a search marker when one is shown.
        for (Marker marker : activity.getMap().getMarkers()) {
            list.add(marker.getPosition());
        }
        return list;
    }

    /**
     * Opens the options dialog, clicks one of its buttons, and then runs pending tasks so any
     * dialog that follows is already the latest one.
     */
    Dialog options(int button) {
        shadowOf(activity).clickMenuItem(R.id.menu_options);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        idle();
        return dialog;
    }

    AlertDialog alert() {
        // Throws ClassCastException if the latest dialog is not this AlertDialog type.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    void press(int button) {
        alert().getButton(button).performClick();
        idle();
    }

    /**
     * The settings screen must be started for a result first, because receiveResult matches that
     * started intent.
     */
    void settingsResult(Intent data) {
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), started.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    @Test
    public void mapClicksMeasureLengthAndAreaInTheChosenUnit() {
        click(P0, P1);
        // One side of about 1111.95 m is shown as "1.11 km".
        assertEquals("1.11 km", value());
        MySharedPreferences.getInstance(activity).putMeasureUnit(activity.getString(R.string.unit_yard));
        // The unit is already stored; the flag makes the activity reread it and redraw the total.
        settingsResult(new Intent().putExtra(SettingActivity.CHANGE_MEASURE_UNIT, true));
        // 1111.95 m / 0.9144 ≈ 1216.04 yd.
        assertEquals(SIDE / 0.9144, number(value()), 0.01);
        assertTrue(value().endsWith(" yd"));

        click(P2, P3);
        shadowOf(activity).clickMenuItem(R.id.menu_area);
        assertEquals(MeasureType.AREA, activity.getMeasureType());
        // SIDE² ≈ 1,236,433 m², divided by 0.83612736 m² per square yard, is about 1.48 million
        // yd²; the tolerance allows for the small gap between the spherical area and a flat
        // square.
        assertEquals(SIDE * SIDE / 0.83612736, number(value()), 0.001 * SIDE * SIDE);
        assertTrue(value().endsWith(" yd²"));

        activity.findViewById(R.id.value_text).performClick();
        String units = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.total_measurement_tv)).getText().toString();
        // The first line is the path P0 to P3 through three sides, 3 × SIDE ≈ 3335.85 m, rather
        // than the closed perimeter.
        assertTrue(units, units.startsWith(BaseActivity.formatter_two_dec.format((float) (3 * SIDE)) + " m\n"));
        String area = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.area)).getText().toString();
        // The second line of the area box is m² divided by 10⁴, that is hectares: about 123.64.
        assertEquals(SIDE * SIDE / 1e4, number(area.split("\n")[1]), 0.002 * SIDE * SIDE / 1e4);
    }

    @Test
    public void addNewAsksWhenThereArePoints() {
        click(P0, P1);
        options(R.id.add_new);
        // Declining keeps the points, while confirming below clears them and resets the total to
        // "0 m".
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, pointMarkers().size());
        options(R.id.add_new);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(pointMarkers().isEmpty());
        assertEquals("0 m", value());
    }

    @Test
    public void saveAndLoad() {
        click(P0, P1, P2);
        shadowOf(activity).clickMenuItem(R.id.menu_area);
        options(R.id.save);
        ((EditText) alert().findViewById(R.id.filename)).setText("Field ");
        press(DialogInterface.BUTTON_POSITIVE);
        // unique() requires the table to hold exactly one row at this point.
        MeasureStore saved = activity.getMeasureStoreDao().queryBuilder().unique();
        assertEquals("Field", saved.getName());
        assertEquals(MeasureType.AREA, saved.getMeasureType());
        // Points are stored as "lat,lng" using Java's double text form, so 0 becomes "0.0".
        assertEquals(Arrays.asList("0.0,0.0", "0.0,0.01", "0.01,0.01"), saved.getCoordinateArray());

        options(R.id.load);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MeasureStoreActivity.class.getName(), started.intent.getComponent().getClassName());
        // The load screen is started with request code 103, which the injected result must carry
        // back.
        assertEquals(103, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(BaseActivity.LIST_COORDINATES, new ArrayList<>(Arrays.asList("10,20", "10.01,20"))));
        assertEquals(Arrays.asList(new LatLng(10, 20), new LatLng(10.01, 20)), pointMarkers());
        // The camera moves to the loaded points; a target latitude above 10 shows it is centred
        // between them.
        assertTrue(activity.getMap().getCameraPosition().target.latitude > 10);
    }

    @Test
    public void importEditAndShare() {
        options(R.id.inport_coordinates);
        EditText text = alert().findViewById(R.id.import_view);
        // A line that does not parse, such as "x,3", gives a toast and leaves the dialog open so
        // the text can be fixed.
        text.setText("1,2\nx,3");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.import_file_error_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(alert().isShowing());
        text.setText("1,2\n1.5,2.5");
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(alert().isShowing());
        assertEquals(Arrays.asList(new LatLng(1, 2), new LatLng(1.5, 2.5)), pointMarkers());

        options(R.id.edit_coordinate);
        text = alert().findViewById(R.id.import_view);
        // The edit box holds one point per line, each ending in a newline; the shared text below
        // uses the "3.0,4.0" form with no trailing newline.
        assertEquals("1,2\n1.5,2.5\n", text.getText().toString());
        text.setText("3,4\n5,6\n7,8");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(new LatLng(3, 4), new LatLng(5, 6), new LatLng(7, 8)), pointMarkers());

        options(R.id.share_btn);
        // Sharing starts a chooser, and the actual send intent is carried in its EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("3.0,4.0\n5.0,6.0\n7.0,8.0", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * The text field is the first child of the search dialog's custom view.
     */
    private void placeSearch(String place) {
        shadowOf(activity).clickMenuItem(R.id.menu_search);
        AlertDialog dialog = alert();
        ((EditText) ((android.view.ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(place);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    @Config(shadows = AnsweringGeocoder.class)
    public void placeSearchMovesTheCameraAndMarksTheAddress() throws Exception {
        placeSearch("Nowhere");
        // The search runs off the main thread and hides the wait screen when it is done; with the
        // empty answer, it reports that no location was found.
        idleUntil(() -> activity.findViewById(R.id.wait_screen).getVisibility() == View.GONE);
        assertEquals(activity.getString(R.string.no_location_found), ShadowToast.getTextOfLatestToast());

        Address address = new Address(Locale.US);
        address.setLatitude(48.8584);
        address.setLongitude(2.2945);
        address.setAddressLine(0, "Champ de Mars, Paris");
        AnsweringGeocoder.answer = Collections.singletonList(address);
        placeSearch("Eiffel");
        idleUntil(() -> activity.markerSearchBtn.getVisibility() == View.VISIBLE);
        assertEquals(new LatLng(48.8584, 2.2945), activity.getMap().getCameraPosition().target);
        // A found address moves the camera to zoom 10 at the address's position.
        assertEquals(10f, activity.getMap().getCameraPosition().zoom, 0);
        Marker marker = activity.getMarkerSearchLocation();
        assertEquals("Champ de Mars, Paris", marker.getTitle());
        // The snippet uses decimal degrees because the coordinate type is still at its default of
        // 0.
        assertEquals("48.8584, 2.2945", marker.getSnippet());
        assertTrue(marker.isInfoWindowShown());

        activity.markerSearchBtn.performClick();
        // With no points clicked, removing the search marker leaves the map with no markers.
        assertTrue(activity.getMap().getMarkers().isEmpty());
    }

    @Test
    public void coordinateEntryAndSettingsResults() {
        // One point marker is placed first so its icon can be checked after the settings change.
        click(P0);
        shadowOf(activity).clickMenuItem(R.id.menu_coordinate);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SearchLocationActivity.class.getName(), started.intent.getComponent().getClassName());
        // The coordinate entry screen returns a latitude and a longitude, and the camera and
        // search marker move there.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent()
                .putExtra(BaseActivity.SEARCH_LATITUDE, 43.34011).putExtra(BaseActivity.SEARCH_LONGITUDE, -74.098803));
        LatLng point = new LatLng(43.34011, -74.098803);
        assertEquals(point, activity.getMap().getCameraPosition().target);
        assertEquals(point, activity.getMarkerSearchLocation().getPosition());
        assertEquals("43.34011, -74.098803", activity.getMarkerSearchLocation().getSnippet());
        assertEquals(View.VISIBLE, activity.markerSearchBtn.getVisibility());

        Marker pointMarker = activity.getMap().getMarkers().get(0);
        // The default marker icon setting gives the balloon drawable.
        assertEquals(R.drawable.marker_balloon, pointMarker.getIconResource());
        MySharedPreferences preferences = MySharedPreferences.getInstance(activity);
        preferences.putMarkerIcon(activity.getString(R.string.dots));
        preferences.putCoordinateType(4);
        preferences.putZoomOptionHide(true);
        // Both flags make the existing marker change its icon in place and reformat the search
        // snippet; the hidden-zoom setting is also applied on this result.
        settingsResult(new Intent().putExtra(SettingActivity.CHANGE_MARKER_ICON, true)
                .putExtra(SettingActivity.CHANGE_COORDINATE_FORMAT, true));
        assertEquals(R.drawable.marker_dot, pointMarker.getIconResource());
        assertEquals("MGRS: 18TWN7304898978", activity.getMarkerSearchLocation().getSnippet());
        assertFalse(activity.getMap().getUiSettings().isZoomControlsEnabled());
    }

    @Test
    public void about() {
        shadowOf(activity).clickMenuItem(R.id.menu_about);
        // The about dialog must show the about text followed by the version line built from the
        // app name and " 1.0".
        assertTrue(SettingActivityTest.hasText(alert().getWindow().getDecorView(),
                activity.getString(R.string.about_text) + activity.getString(R.string.app_version,
                        activity.getString(R.string.app_name) + " 1.0")));
    }
}
