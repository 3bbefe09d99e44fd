/*
 * Drives SettingActivity through its radio groups and checkbox. Each stored preference must check
 * the matching button on start, and checking a button must write the preference at once. On
 * leaving, by Back or by the toolbar Home item, the activity returns RESULT_OK with one flag per
 * setting telling whether the value now differs from the one it opened with. The last test follows
 * the feedback mail chooser and the how-to dialog.
 */
package com.map.distance;

import static com.map.distance.MeasureStoreActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.map.distance.model.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Same preferences the activity reads, so values put here before start() are what it shows.
     */
    private final MySharedPreferences preferences = MySharedPreferences.getInstance(RuntimeEnvironment.getApplication());
    private SettingActivity activity;

    private void start() {
        activity = Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
        idle();
    }

    private RadioButton button(int group, int index) {
        // index is the child position inside the group, so it follows the order of the choices in
        // the layout.
        return (RadioButton) ((RadioGroup) activity.findViewById(group)).getChildAt(index);
    }

    private String example() {
        return ((TextView) activity.findViewById(R.id.ex_coordinate)).getText().toString();
    }

    @Test
    public void storedChoicesAreCheckedAndChangesStored() {
        // Coordinate type 3 is UTM, as the example line shows; yard is the fifth unit button and
        // dots the second marker button.
        preferences.putCoordinateType(3);
        preferences.putMeasureUnit(RuntimeEnvironment.getApplication().getString(R.string.unit_yard));
        preferences.putMarkerIcon(RuntimeEnvironment.getApplication().getString(R.string.dots));
        start();
        assertTrue(button(R.id.radio_group_format_coordinate, 3).isChecked());
        assertTrue(button(R.id.radio_group_measure_units, 4).isChecked());
        assertTrue(button(R.id.radio_group_marker_icon, 1).isChecked());
        // The example shows a fixed point in the chosen format and changes along with it.
        assertEquals("Example: UTM: 18 N 573048.82 4798978.85", example());
        assertEquals(View.GONE, activity.findViewById(R.id.EU_consent_text).getVisibility());

        button(R.id.radio_group_format_coordinate, 1).setChecked(true);
        // Checking a button stores the choice at once, before the activity finishes.
        assertEquals(1, preferences.getCoordinateType());
        assertEquals("Example: 43° 20' 24.4\" N, 74° 5' 55.69\" W", example());
        button(R.id.radio_group_measure_units, 5).setChecked(true);
        assertEquals(activity.getString(R.string.unit_nautical_mile), preferences.getMeasureUnit());
        button(R.id.radio_group_marker_icon, 0).setChecked(true);
        assertEquals(activity.getString(R.string.balloons), preferences.getMarkerIcon());
        ((CheckBox) activity.findViewById(R.id.zoom_option_checkbox)).setChecked(true);
        assertTrue(preferences.getZoomOptionHide());
    }

    @Test
    public void backAndHomeReportOnlyWhatDiffers() {
        start();
        button(R.id.radio_group_measure_units, 0).setChecked(true);
        button(R.id.radio_group_format_coordinate, 2).setChecked(true);
        // The format is changed and changed back to button 0, yet reported unchanged, so the flag
        // compares the final value with the one at start rather than recording any click.
        button(R.id.radio_group_format_coordinate, 0).setChecked(true);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        // Each default is the opposite of the expected value, so a missing extra also fails.
        assertFalse(data.getBooleanExtra(SettingActivity.CHANGE_COORDINATE_FORMAT, true));
        assertTrue(data.getBooleanExtra(SettingActivity.CHANGE_MEASURE_UNIT, false));
        assertFalse(data.getBooleanExtra(SettingActivity.CHANGE_MARKER_ICON, true));

        // The preferences keep the first half's values, so only the marker change is new here.
        start();
        button(R.id.radio_group_marker_icon, 1).setChecked(true);
        // Home in the toolbar ends the activity with the same result as Back.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        data = shadowOf(activity).getResultIntent();
        assertFalse(data.getBooleanExtra(SettingActivity.CHANGE_MEASURE_UNIT, true));
        assertTrue(data.getBooleanExtra(SettingActivity.CHANGE_MARKER_ICON, false));
    }

    /**
     * Depth-first search of a view tree for a TextView whose text equals the given text exactly.
     */
    static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void feedbackMailAndHowTo() {
        start();
        activity.findViewById(R.id.send_feedback).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The chooser wraps an ACTION_SENDTO intent whose data is a mailto: address taken from the
        // string resources.
        assertEquals("mailto:" + activity.getString(R.string.feedback_email), mail.getDataString());

        activity.findViewById(R.id.annotation).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog's whole view tree is searched, so the test needs no id for the view holding
        // the intro text.
        assertTrue(hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.intro_text)));
    }
}
