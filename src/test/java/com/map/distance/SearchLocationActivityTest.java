/*
 * Drives SearchLocationActivity, which turns one point typed in any of five formats (decimal
 * degrees, degrees-minutes-seconds, degrees-minutes, UTM, MGRS) into a panel listing it in all
 * five. start() writes the format index to the shared preferences before building the activity, so
 * each test opens on the format it needs. The panel updates as the fields change, with no button
 * press. Every format is checked against the same point, so one helper covers them all, and
 * out-of-range input must hide the panel and show a warning.
 */
package com.map.distance;

import static com.map.distance.MeasureStoreActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.map.distance.model.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchLocationActivityTest {

    private SearchLocationActivity activity;

    private void start(int format) {
        // The index chooses the input view shown: 0 decimal, 1 DMS, 2 DM, 3 UTM, 4 MGRS, as
        // eachFormatShowsThePointInAllFive shows.
        MySharedPreferences.getInstance(RuntimeEnvironment.getApplication()).putInputViewIndex(format);
        activity = Robolectric.buildActivity(SearchLocationActivity.class).setup().visible().get();
        idle();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Position 1 picks the second hemisphere; for longitude that is W, which makes 74 read as -74.
     */
    private void hemisphere(int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        idle();
    }

    private View panel() {
        return activity.findViewById(R.id.more_infor_view);
    }

    private String result() {
        return ((TextView) activity.findViewById(R.id.coordinate_full)).getText().toString();
    }

    /** The panel shows 43.34011, -74.098803 in all five formats, to within about a metre. */
    private void assertResultShown(int shownView) {
        // shownView is the input view for the format under test.
        assertEquals(View.VISIBLE, activity.findViewById(shownView).getVisibility());
        assertEquals(View.VISIBLE, panel().getVisibility());
        String[] lines = result().split("\n");
        assertEquals(5, lines.length);
        String[] decimal = lines[0].substring("* lat/lon: ".length()).split(", ");
        assertEquals(43.34011, Double.parseDouble(decimal[0]), 2e-5);
        assertEquals(-74.098803, Double.parseDouble(decimal[1]), 2e-5);
        // The patterns let the last shown digits vary, since each format rounds the same point a
        // little differently.
        assertTrue(lines[1], lines[1].matches("\\* lat/lon: 43° 20' 24\\.[34]\\d*\" N, 74° 5' 55\\.[67]\\d*\" W"));
        assertTrue(lines[2], lines[2].matches("\\* lat/lon: 43° 20\\.40\\d*' N, 74° 5\\.92\\d*' W"));
        assertTrue(lines[3], lines[3].matches("\\* UTM: 18 N 57304[89]\\.?\\d* 479897[89]\\.?\\d*"));
        assertTrue(lines[4], lines[4].matches("\\* MGRS: 18TWN7304[89]9897[89]"));
        assertEquals(View.GONE, activity.findViewById(R.id.warning_msg_text).getVisibility());
    }

    @Test
    public void eachFormatShowsThePointInAllFive() {
        start(0);
        // The first field of the chosen format takes focus when its view is shown.
        assertTrue(activity.findViewById(R.id.lat_input).isFocused());
        type(R.id.lat_input, "43.34011");
        type(R.id.long_input, "-74.098803");
        assertResultShown(R.id.coordinate_input_decimal_view);

        ((Spinner) activity.findViewById(R.id.coordinate_spinner)).setSelection(1);
        idle();
        // Switching format hides the panel until the new fields hold a valid point.
        assertEquals(View.GONE, panel().getVisibility());
        assertTrue(activity.findViewById(R.id.degree_1).isFocused());
        type(R.id.degree_1, "43");
        type(R.id.minute_1, "20");
        type(R.id.second_1, "24.4");
        type(R.id.degree_2, "74");
        type(R.id.minute_2, "5");
        // 43° 20' 24.4" is 43 + 20/60 + 24.4/3600 = 43.340111, and 74° 5' 55.69" is 74.098803, W
        // making it negative.
        type(R.id.second_2, "55.69");
        hemisphere(R.id.spinner_toado_2, 1);
        assertResultShown(R.id.coordinate_input_dms_view);

        start(2);
        type(R.id.degree_1_format_3, "43");
        type(R.id.minute_1_format_3, "20.4066");
        type(R.id.degree_2_format_3, "74");
        // 20.4066' / 60 = 0.34011 and 5.92818' / 60 = 0.098803, the same point again.
        type(R.id.minute_2_format_3, "5.92818");
        hemisphere(R.id.spinner_toado_2_format_3, 1);
        assertResultShown(R.id.coordinate_input_dm_view);

        start(3);
        // UTM input is one string: zone, hemisphere letter, easting, northing.
        type(R.id.utm_edit_text, "18 N 573048.82 4798978.85");
        assertResultShown(R.id.coordinate_input_utm_view);

        start(4);
        type(R.id.mgrs_edit_text, "18TWN7304898978");
        assertResultShown(R.id.coordinate_input_mgrs_view);
    }

    private void assertWarning() {
        assertEquals(View.GONE, panel().getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.warning_msg_text).getVisibility());
    }

    @Test
    public void inputOutOfRangeShowsTheWarning() {
        start(0);
        // 95 is beyond the 90° latitude limit, so the warning shows and the panel stays hidden.
        type(R.id.lat_input, "95");
        assertWarning();
        // Go with invalid input shows the input_data_error toast and keeps the activity open.
        activity.findViewById(R.id.go_button).performClick();
        assertEquals(activity.getString(R.string.input_data_error), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        start(1);
        type(R.id.degree_1, "43");
        // A minute value of 61 is out of range.
        type(R.id.minute_1, "61");
        assertWarning();

        start(2);
        // A longitude of 181 is past 180.
        type(R.id.degree_2_format_3, "181");
        assertWarning();

        start(3);
        // A UTM string with too few parts also gives the warning.
        type(R.id.utm_edit_text, "18 Q 57");
        assertWarning();

        start(4);
        type(R.id.mgrs_edit_text, "99ZZZ");
        assertWarning();
    }

    @Test
    public void goWithNothingEnteredStays() {
        start(0);
        activity.findViewById(R.id.go_button).performClick();
        assertEquals(activity.getString(R.string.input_data_error), ShadowToast.getTextOfLatestToast());
        // Reset so the next assertion sees the toast raised by the editor action and not the one
        // from Go.
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.lat_input)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The keyboard search action behaves like the Go button.
        assertEquals(activity.getString(R.string.input_data_error), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void copyShareAndGo() {
        start(3);
        type(R.id.utm_edit_text, "18 N 573048.82 4798978.85");
        activity.findViewById(R.id.copy_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the whole five-line panel text on the clipboard.
        assertEquals(result(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copied), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.share_button).performClick();
        // Share starts a chooser whose wrapped intent carries the same text.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(result(), send.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.go_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        // Go returns the point converted back to decimal degrees, within 1e-6.
        assertEquals(43.34011, data.getDoubleExtra(BaseActivity.SEARCH_LATITUDE, 0), 1e-6);
        assertEquals(-74.098803, data.getDoubleExtra(BaseActivity.SEARCH_LONGITUDE, 0), 1e-6);
    }

    @Test
    public void lastFormatIsShownOnTheNextStart() {
        start(0);
        ((Spinner) activity.findViewById(R.id.coordinate_spinner)).setSelection(4);
        // Choosing a format in the spinner also stores its index.
        idle();
        activity.finish();
        // Built without start(), so nothing is written to the preferences and the format comes
        // from the value the spinner saved.
        activity = Robolectric.buildActivity(SearchLocationActivity.class).setup().visible().get();
        idle();
        assertEquals(4, ((Spinner) activity.findViewById(R.id.coordinate_spinner)).getSelectedItemPosition());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.coordinate_input_mgrs_view).getVisibility());
    }
}
