/*
 * Settings screen that binds three radio groups (coordinate format, measure unit, marker icon) and
 * a zoom checkbox to MySharedPreferences, saving each choice as soon as it is made. For the three
 * groups it also records whether the final choice differs from the value read at start. When the
 * user leaves by up, back or the consent link, it returns those flags to the caller as the
 * activity result. Unit and marker choices are stored as resource strings and mapped to and from
 * radio positions by paired lookup methods, so the child order in the layout must match those
 * tables.
 */
package com.map.distance;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.map.distance.Utils.Utilitys;
import com.map.distance.model.MySharedPreferences;

public class SettingActivity extends BaseActivity {

    /**
     * Boolean extra keys of the result Intent; EU_CONSENT is put only by the consent link.
     */
    final static public String CHANGE_COORDINATE_FORMAT = "CHANGE_COORDINATE_FORMAT";
    final static public String CHANGE_MEASURE_UNIT = "CHANGE_MEASURE_UNIT";
    final static public String CHANGE_MARKER_ICON = "CHANGE_MARKER_ICON";
    final static public String EU_CONSENT = "EU_CONSENT";

    private RadioGroup rgFormatCoordinate, rgMeasureUnitsConfig, rgMarkerIcon;
    private LinearLayout sendFeedback, annotation;
    private AppCompatCheckBox zoomOptionCheckbox;
    private TextView exampleCoordinate, EUConsentText;
    private Toolbar toolbar;
    private Context context;

    /**
     * True when the current choice differs from the one loaded in init; choosing the old value
     * again resets it to false, so the flags report net changes, not clicks.
     */
    private boolean coordinateChanged = false, measureUnitsChanged = false, markerIconChanged = false;

    /**
     * Fixed sample point, shown in the chosen format as a preview.
     */
    public double ex_lat = 43.34011;
    public double ex_lon = -74.098803;


    private final String TAG = "SettingActivity";

    // CONST MEASURE UNITS
    private final int DISTANCE_KM = 0;
    private final int DISTANCE_MILE = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        init();
    }


    private void init() {
        context = this;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        exampleCoordinate = findViewById(R.id.ex_coordinate);
        rgFormatCoordinate = findViewById(R.id.radio_group_format_coordinate);
        rgMeasureUnitsConfig = findViewById(R.id.radio_group_measure_units);
        rgMarkerIcon = findViewById(R.id.radio_group_marker_icon);


        // Each stored setting is checked on its button before that group's listener is attached,
        // so restoring it neither writes preferences nor sets a change flag.
        updateExampleFormatCoordinate();
        // Each group has its own try, so a logged failure in one does not stop the rest of init; a
        // failure before setOnCheckedChangeListener leaves that group without a listener.
        try {
            int type = MySharedPreferences.getInstance(context).getCoordinateType();
            // A negative stored type leaves no button checked; otherwise the type is the child
            // index, so 2 checks the third button.
            if (type >= 0) {
                ((RadioButton) rgFormatCoordinate.getChildAt(type)).setChecked(true);
            }
            rgFormatCoordinate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    View radioButton = group.findViewById(checkedId);
                    // The position among the group's children is the stored value, so the layout's
                    // child order defines the codes.
                    int index = group.indexOfChild(radioButton);
                    MySharedPreferences.getInstance(context).putCoordinateType(index);
                    updateExampleFormatCoordinate();
                    // type is the value loaded in init: if 1 was loaded, picking 2 sets the flag
                    // true and picking 1 again sets it back to false.
                    coordinateChanged = type != index;
                    log.e(TAG, "rgFormatCoordinate index = " + index);
                }
            });
        } catch (Exception e) {
            log.e(TAG, e.toString());
        }

        try {
            String unit = MySharedPreferences.getInstance(context).getMeasureUnit();
            ((RadioButton) rgMeasureUnitsConfig.getChildAt(getUnitItemPosition(unit))).setChecked(true);
            rgMeasureUnitsConfig.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    View radioButton = group.findViewById(checkedId);
                    int index = group.indexOfChild(radioButton);
                    // Saves the unit's resource text, not its index.
                    MySharedPreferences.getInstance(context).putMeasureUnit(getUnitItem(index));
                    measureUnitsChanged = !unit.equals(getUnitItem(index));
                    log.e(TAG, "rgMeasureUnitsConfig index = " + index);
                }
            });
        } catch (Exception e) {
            log.e(TAG, e.toString());
        }

        try {
            String markerIcon = MySharedPreferences.getInstance(context).getMarkerIcon();
            ((RadioButton) rgMarkerIcon.getChildAt(getMarkerIconPosition(markerIcon))).setChecked(true);
            rgMarkerIcon.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    View radioButton = group.findViewById(checkedId);
                    int index = group.indexOfChild(radioButton);
                    MySharedPreferences.getInstance(context).putMarkerIcon(getMarkerIconItem(index));
                    markerIconChanged = !markerIcon.equals(getMarkerIconItem(index));
                }
            });
        } catch (Exception e) {
            log.e(TAG, e.toString());
        }

        sendFeedback = findViewById(R.id.send_feedback);
        sendFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail(context, email, "Hi_my_friend!", defaultStr);
            }
        });

        annotation = findViewById(R.id.annotation);
        annotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAnnotationAlert();
            }
        });

        zoomOptionCheckbox = findViewById(R.id.zoom_option_checkbox);
        // Saved on every toggle; it has no change flag, so the result does not report it.
        zoomOptionCheckbox.setChecked(MySharedPreferences.getInstance(context).getZoomOptionHide());
        zoomOptionCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MySharedPreferences.getInstance(context).putZoomOptionHide(isChecked);
            }
        });

        EUConsentText = findViewById(R.id.EU_consent_text);
        EUConsentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes immediately with EU_CONSENT and the change flags in the result.
                Bundle bundle = new Bundle();
                bundle.putBoolean(SettingActivity.EU_CONSENT, true);
                bundle.putBoolean(SettingActivity.CHANGE_COORDINATE_FORMAT, coordinateChanged);
                bundle.putBoolean(SettingActivity.CHANGE_MEASURE_UNIT, measureUnitsChanged);
                bundle.putBoolean(SettingActivity.CHANGE_MARKER_ICON, markerIconChanged);

                Intent data = new Intent();
                data.putExtras(bundle);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // The consent link is shown only when the preference says consent is needed.
        if (MySharedPreferences.getInstance(context).getNeedAdmobEUConsent()) {
            EUConsentText.setVisibility(View.VISIBLE);
        } else {
            EUConsentText.setVisibility(View.GONE);
        }
    }


    private void showAnnotationAlert() {
        try {
            // Shows layout_intro in a dialog with one close button; any exception while building
            // or showing it is swallowed.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setView(LayoutInflater.from(context).inflate(R.layout.layout_intro, null));
            AlertDialog dialog = builder.create();
            // Must come before show, since Android rejects window feature requests once content
            // has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
        } catch (Exception e) {
        }
    }


    /**
     * Maps a radio position to the stored unit text: 0 mile/foot, 1 foot/mile/acre, 2 foot, 3
     * metric, 4 yard, 5 nautical mile; any other index falls back to the position 0 text.
     */
    public String getUnitItem(int index) {

        switch (index) {
            case 0:
                return getString(R.string.unit_mile_foot);
            case 1:
                return getString(R.string.unit_foot_mile_acre);
            case 2:
                return getString(R.string.unit_foot);
            case 3:
                return getString(R.string.unit_metric);
            case 4:
                return getString(R.string.unit_yard);
            case 5:
                return getString(R.string.unit_nautical_mile);
            default:
                return getString(R.string.unit_mile_foot);
        }
    }

    /**
     * Inverse of getUnitItem for positions 0 to 5, comparing against the current resource strings;
     * text that matches none of them gives 0.
     */
    public int getUnitItemPosition(String value) {

        if (value.equals(getString(R.string.unit_mile_foot))) {
            return 0;
        } else if (value.equals(getString(R.string.unit_foot_mile_acre))) {
            return 1;
        } else if (value.equals(getString(R.string.unit_foot))) {
            return 2;
        } else if (value.equals(getString(R.string.unit_metric))) {
            return 3;
        } else if (value.equals(getString(R.string.unit_yard))) {
            return 4;
        } else if (value.equals(getString(R.string.unit_nautical_mile))) {
            return 5;
        }
        return 0;
    }


    /**
     * 0 gives balloons and 1 dots; any other index falls back to balloons.
     */
    public String getMarkerIconItem(int index) {

        switch (index) {
            case 0:
                return getString(R.string.balloons);
            case 1:
                return getString(R.string.dots);
            default:
                return getString(R.string.balloons);
        }
    }

    /**
     * A case-insensitive match on balloons gives 0; every other value, including an unknown one,
     * gives 1, unlike getUnitItemPosition, which falls back to 0.
     */
    public int getMarkerIconPosition(String value) {

        if (value.equalsIgnoreCase(getString(R.string.balloons))) {
            return 0;
        } else {
            return 1;
        }
    }


    private void updateExampleFormatCoordinate() {
        try {
            // Runs once in init and again each time a format choice has been saved.
            String coordinate = Utilitys.getFormattedLocationInDegree(context, ex_lat, ex_lon);
            // A formatting or view error is ignored, and the previous text stays.
            exampleCoordinate.setText(getString(R.string.format_lat_long_ex, coordinate));
        } catch (Exception e) {
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.find_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // The result has to be set before finish so that the caller receives it.
                notifyData();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public void onBackPressed() {
        // notifyData runs before super.onBackPressed, which finishes the activity, so the flags
        // are in the delivered result.
        notifyData();
        super.onBackPressed();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void notifyData() {
        // The result is RESULT_OK even when all three flags are false, and, unlike the consent
        // link, it carries no EU_CONSENT extra.
        Bundle bundle = new Bundle();
        bundle.putBoolean(SettingActivity.CHANGE_COORDINATE_FORMAT, coordinateChanged);
        bundle.putBoolean(SettingActivity.CHANGE_MEASURE_UNIT, measureUnitsChanged);
        bundle.putBoolean(SettingActivity.CHANGE_MARKER_ICON, markerIconChanged);

        Intent data = new Intent();
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
    }

}
