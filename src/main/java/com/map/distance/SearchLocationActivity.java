/*
 * Lets the user type one coordinate in one of five notations (decimal degrees,
 * degrees-minutes-seconds, degrees and decimal minutes, UTM or MGRS) and turns it into a latitude
 * and longitude. A spinner picks which input panel is shown, and its index is stored in
 * preferences so the same panel returns next time. Text watchers on each panel's fields reparse on
 * every edit and write the shared lat and lng fields. They then either show a result panel listing
 * the point in all five notations or show a warning. The keyboard search action and the go button
 * both read the shared pair, refuse it while the result panel is hidden, and otherwise pass it to
 * search; the share and copy buttons use the result text.
 */
package com.map.distance;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.map.distance.Utils.DLog;
import com.map.distance.Utils.Utilitys;
import com.map.distance.model.MySharedPreferences;

import java.util.ArrayList;

/**
 * Implements View.OnClickListener, but its onClick does nothing; each button gets its own
 * anonymous listener in onCreate.
 */
public class SearchLocationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Class.toString() puts "class " before the full class name, so log tags carry that prefix.
     */
    private final String TAG = getClass().toString();

    private Toolbar toolbar;
    private LinearLayout rootView;
    private EditText lat_input, long_input;
    private EditText degree_1, degree_2, minute_1, minute_2, second_1, second_2;
    private EditText degree_1_format_3, degree_2_format_3, minute_1_format_3, minute_2_format_3;
    private TextView coordinateFullText, warningMsgText;
    protected String locationName = "";
    private ScrollView scrollView;
    private Button shareBtn, copyBtn, goBtn;
    /**
     * moreInforView is the result panel; its visibility also serves as the sign that the current
     * entry parsed and passed validation.
     */
    private View moreInforView, coordinateInputDecimalView, coordinateInputDMSView, coordinateInputDMView, coordinateInputUTMView, coordinateInputMGRSView;
    private Spinner coordinateSpinner, toado_1_Spinner, toado_2_Spinner, toado_1_Spinner_format_3, toado_2_Spinner_format_3;
    private ArrayAdapter<String> coordinateDataAdapter, toado_1_Adapter, toado_2_Adapter, toado_1_Adapter_format_3, toado_2_Adapter_format_3;
    private TextWatcher textWatcher;
    private ImageView history;
    private Context context;
    private DLog log = new DLog();
    /**
     * The first array holds all fourteen input fields and is used for clearing and for the search
     * action. Arrays 1 to 3 group the decimal, DMS and DM panels so each watcher can reread its
     * own panel, and array 4 holds the UTM and MGRS fields.
     */
    private EditText[] input_edittext_array, input_edittext_array_1, input_edittext_array_2, input_edittext_array_3, input_edittext_array_4;
    private EditText utm_edit_text;
    private EditText mgrs_edit_text;

    /**
     * Position 0 of each hemisphere list (N or E) keeps a value positive and position 1 (S or W)
     * makes it negative, because the watchers read these spinners by index.
     */
    private String[] toado_1_List = {"N", "S"};
    private String[] toado_2_List = {"E", "W"};

    /**
     * Holds the last parsed coordinate, written by whichever panel's watcher ran last and read by
     * the go button and the search action; both equal to 0 means there is no usable entry. They
     * can stay non-zero after a failed range check, so the search paths also test the result
     * panel's visibility.
     */
    private double lat = 0, lng = 0;
    /**
     * Starts true, so the first layout pass with a small height difference flips it to false and
     * logs once.
     */
    private boolean isKeyboardShowing = true;


    /**
     * The setup order matters: rootView must be found before detectKeyboard, and the field arrays
     * must exist before switchInputView clears them. initSearchOption runs last, so the watchers
     * attach only after the first clear, which therefore parses nothing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        rootView = findViewById(R.id.root_view);
        detectKeyboard();
        moreInforView = findViewById(R.id.more_infor_view);
        shareBtn = findViewById(R.id.share_button);
        copyBtn = findViewById(R.id.copy_button);
        goBtn = findViewById(R.id.go_button);

        shareBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Shares the multi-line text that convertCoordinateFull last produced.
                Utilitys.shareLocation(context, coordinateFullText.getText().toString());
            }
        });
        copyBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies that same text as plain text; "label" is only the clip's description.
                ClipData clip = ClipData.newPlainText("label", coordinateFullText.getText());
                clipboard.setPrimaryClip(clip);

                Utilitys.showToast(context, getString(R.string.copied));
            }
        });
        goBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // As with the keyboard search action, a hidden result panel means the entry was
                // rejected.
                if ((lat == 0 && lng == 0) || moreInforView.getVisibility() != View.VISIBLE) {
                    Utilitys.showToast(context, getString(R.string.input_data_error));
                    return;
                }
                search(lat, lng);
            }
        });

        coordinateFullText = findViewById(R.id.coordinate_full);
        warningMsgText = findViewById(R.id.warning_msg_text);

        lat_input = findViewById(R.id.lat_input);
        long_input = findViewById(R.id.long_input);
        degree_1 = findViewById(R.id.degree_1);
        degree_2 = findViewById(R.id.degree_2);
        minute_1 = findViewById(R.id.minute_1);
        minute_2 = findViewById(R.id.minute_2);
        second_1 = findViewById(R.id.second_1);
        second_2 = findViewById(R.id.second_2);

        degree_1_format_3 = findViewById(R.id.degree_1_format_3);
        degree_2_format_3 = findViewById(R.id.degree_2_format_3);
        minute_1_format_3 = findViewById(R.id.minute_1_format_3);
        minute_2_format_3 = findViewById(R.id.minute_2_format_3);

        utm_edit_text = findViewById(R.id.utm_edit_text);
        mgrs_edit_text = findViewById(R.id.mgrs_edit_text);
        scrollView = findViewById(R.id.scroll_view);

        toado_1_Spinner = findViewById(R.id.spinner_toado_1);
        toado_2_Spinner = findViewById(R.id.spinner_toado_2);

        toado_1_Spinner_format_3 = findViewById(R.id.spinner_toado_1_format_3);
        toado_2_Spinner_format_3 = findViewById(R.id.spinner_toado_2_format_3);

        toado_1_Adapter = new ArrayAdapter<String>(context, R.layout.item_spinner_2, toado_1_List);
        toado_2_Adapter = new ArrayAdapter<String>(context, R.layout.item_spinner_2, toado_2_List);

        toado_1_Adapter_format_3 = new ArrayAdapter<String>(context, R.layout.item_spinner_2, toado_1_List);
        toado_2_Adapter_format_3 = new ArrayAdapter<String>(context, R.layout.item_spinner_2, toado_2_List);

        toado_1_Spinner.setAdapter(toado_1_Adapter);
        toado_2_Spinner.setAdapter(toado_2_Adapter);

        toado_1_Spinner_format_3.setAdapter(toado_1_Adapter_format_3);
        toado_2_Spinner_format_3.setAdapter(toado_2_Adapter_format_3);

        // A hemisphere change converts the panel's fields again, through their text watchers.
        AdapterView.OnItemSelectedListener hemisphereListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Rewriting the latitude degree field is enough for a change in either spinner of
                // a panel, because that panel's watcher rereads every field and both spinners.
                EditText degree = adapterView == toado_1_Spinner || adapterView == toado_2_Spinner ? degree_1 : degree_1_format_3;
                degree.setText(degree.getText().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        };
        toado_1_Spinner.setOnItemSelectedListener(hemisphereListener);
        toado_2_Spinner.setOnItemSelectedListener(hemisphereListener);
        toado_1_Spinner_format_3.setOnItemSelectedListener(hemisphereListener);
        toado_2_Spinner_format_3.setOnItemSelectedListener(hemisphereListener);

        input_edittext_array = new EditText[]{lat_input, long_input, degree_1, minute_1, second_1, degree_2, minute_2, second_2, degree_1_format_3, degree_2_format_3, minute_1_format_3, minute_2_format_3, utm_edit_text, mgrs_edit_text};
        input_edittext_array_1 = new EditText[]{lat_input, long_input};
        input_edittext_array_2 = new EditText[]{degree_1, minute_1, second_1, degree_2, minute_2, second_2};
        input_edittext_array_3 = new EditText[]{degree_1_format_3, degree_2_format_3, minute_1_format_3, minute_2_format_3};
        input_edittext_array_4 = new EditText[]{utm_edit_text, mgrs_edit_text};

        coordinateInputDecimalView = findViewById(R.id.coordinate_input_decimal_view);
        coordinateInputDMSView = findViewById(R.id.coordinate_input_dms_view);
        coordinateInputDMView = findViewById(R.id.coordinate_input_dm_view);
        coordinateInputUTMView = findViewById(R.id.coordinate_input_utm_view);
        coordinateInputMGRSView = findViewById(R.id.coordinate_input_mgrs_view);
        coordinateSpinner = findViewById(R.id.coordinate_spinner);

        coordinateDataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.coordinate_input_type));
        coordinateDataAdapter.setDropDownViewResource(R.layout.select_dialog_singlechoice); //Displays the items in the spinner
        coordinateSpinner.setAdapter(coordinateDataAdapter); //give the data to the spinner

        coordinateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                log.e(i + "");
                // Reset before the panel changes, so a coordinate from the old notation cannot be
                // searched from the new one.
                lat = lng = 0.0;
                // Posted rather than run inline. switchInputView below empties the fields one by
                // one, and a watcher may show the result panel in between: clearing lat_input
                // while long_input still holds 20 parses as (0, 20), which is valid. The posted
                // task runs after this callback and hides the panel again.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        coordinateFullText.setText("");
                        moreInforView.setVisibility(View.GONE);
                    }
                });

                // Stored before switching, so the next onCreate reopens this panel.
                MySharedPreferences.getInstance(context).putInputViewIndex(i);
                switchInputView(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The stored panel is shown directly instead of waiting on the spinner. If the listener
        // fires for this selection, it repeats the switch and the clear.
        int inputIndex = MySharedPreferences.getInstance(context).getInputViewIndex();
        switchInputView(inputIndex);  //show the last used inputView
        coordinateSpinner.setSelection(inputIndex);  //restore the last selection

        initSearchOption();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.find_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Hides the keyboard through degree_1, whichever field has focus, before any menu action
        // is handled.
        Utilitys.hideKeyboard(context, degree_1);
        switch (item.getItemId()) {
            case android.R.id.home:
                backMainActivity();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Hides all five panels, empties every input field, then shows the panel for type 0 (decimal),
     * 1 (DMS), 2 (DM), 3 (UTM) or 4 (MGRS), focusing its first field and opening the keyboard. For
     * any other type, every panel stays hidden but the fields are still cleared. Once the watchers
     * are attached, each setText here fires them.
     */
    private void switchInputView(int type) {
        coordinateInputDecimalView.setVisibility(View.GONE);
        coordinateInputDMView.setVisibility(View.GONE);
        coordinateInputDMSView.setVisibility(View.GONE);
        coordinateInputUTMView.setVisibility(View.GONE);
        coordinateInputMGRSView.setVisibility(View.GONE);

        for (EditText editText : input_edittext_array) {
            editText.setText("");
        }

        switch (type) {
            case 0:
                coordinateInputDecimalView.setVisibility(View.VISIBLE);
                lat_input.requestFocus();
                Utilitys.showKeyBoard(context, lat_input);
                break;

            case 1:
                coordinateInputDMSView.setVisibility(View.VISIBLE);
                degree_1.requestFocus();
                Utilitys.showKeyBoard(context, degree_1);
                break;

            case 2:
                coordinateInputDMView.setVisibility(View.VISIBLE);
                degree_1_format_3.requestFocus();
                Utilitys.showKeyBoard(context, degree_1_format_3);
                break;

            case 3:
                coordinateInputUTMView.setVisibility(View.VISIBLE);
                utm_edit_text.requestFocus();
                Utilitys.showKeyBoard(context, utm_edit_text);
                break;
            case 4:
                coordinateInputMGRSView.setVisibility(View.VISIBLE);
                mgrs_edit_text.requestFocus();
                Utilitys.showKeyBoard(context, mgrs_edit_text);
                break;
            default:
                break;
        }
    }

    /**
     * Attaches the same watcher logic to both decimal fields; each copy reads both fields, so an
     * edit in either recomputes the pair.
     */
    private void eventInputCoordinateDecimal() {

        for (EditText editText : input_edittext_array_1) {
            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }


                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        String lat = lat_input.getText().toString().trim();
                        String lng = long_input.getText().toString().trim();

                        // Cleared first, so when both fields are blank the shared pair reads as no
                        // entry.
                        SearchLocationActivity.this.lat = SearchLocationActivity.this.lng = 0.0;

                        if (TextUtils.isEmpty(lat) && TextUtils.isEmpty(lng)) {
                            return;
                        }

                        // One blank side counts as 0: typing only 45 in the latitude field gives
                        // (45, 0), which passes the range checks and shows a result.
                        if (TextUtils.isEmpty(lat)) {
                            lat = "0";
                        }

                        if (TextUtils.isEmpty(lng)) {
                            lng = "0";
                        }

                        // Double.valueOf throws NumberFormatException for text such as "-" or
                        // "1.2.3", and the catch below handles it.
                        SearchLocationActivity.this.lat = Double.valueOf(lat);
                        SearchLocationActivity.this.lng = Double.valueOf(lng);

                        // The values are stored before this check, so after a rejection lat and
                        // lng stay non-zero while the result panel is hidden.
                        if (!Utilitys.checkLatitude(SearchLocationActivity.this.lat) || !Utilitys.checkLongitude(SearchLocationActivity.this.lng)) {
                            moreInforView.setVisibility(View.GONE);

                            warningMsgText.setText(R.string.fill_coordinate_msg);
                            warningMsgText.setVisibility(View.VISIBLE);
                            return;
                        }

                        coordinateFullText.setText(convertCoordinateFull(SearchLocationActivity.this.lat, SearchLocationActivity.this.lng));
                        moreInforView.setVisibility(View.VISIBLE);

                        warningMsgText.setVisibility(View.GONE);
                    } catch (Exception e) {
                        // Here lat and lng are the fields again, since the String locals belong to
                        // the try block. A parse failure hides both the result and the warning, so
                        // nothing is shown.
                        lat = lng = 0.0;
                        moreInforView.setVisibility(View.GONE);

                        warningMsgText.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Same pattern for the six DMS fields: each watcher scans all six, combines degrees, minutes
     * and seconds into signed decimal degrees and validates each part.
     */
    private void eventInputCoordinateDMS() {
        for (EditText editText : input_edittext_array_2) {
            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }


                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        boolean isEmpty = true;
                        // The panel counts as empty only when all six fields are blank.
                        for (EditText editText : input_edittext_array_2) {
                            if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                                isEmpty = false;
                            }
                        }
                        // These names resolve to the fields, since the String locals with the same
                        // names are declared only below.
                        lat = lng = 0.0;
                        if (isEmpty) {
                            return;
                        }
                        String lat = degree_1.getText().toString().trim();
                        String lng = degree_2.getText().toString().trim();
                        String lat_minute = minute_1.getText().toString().trim();
                        String lng_minute = minute_2.getText().toString().trim();
                        String lat_second = second_1.getText().toString().trim();
                        String lng_second = second_2.getText().toString().trim();

                        // Blank parts count as 0, so 12 in degree_1 alone gives latitude 12 and
                        // longitude 0.
                        if (TextUtils.isEmpty(lat)) {
                            lat = "0";
                        }

                        if (TextUtils.isEmpty(lng)) {
                            lng = "0";
                        }

                        if (TextUtils.isEmpty(lat_minute)) {
                            lat_minute = "0";
                        }

                        if (TextUtils.isEmpty(lng_minute)) {
                            lng_minute = "0";
                        }
                        if (TextUtils.isEmpty(lat_second)) {
                            lat_second = "0";
                        }

                        if (TextUtils.isEmpty(lng_second)) {
                            lng_second = "0";
                        }

                        // For example, 10 degrees, 30 minutes and 36 seconds gives 10 + 30/60 +
                        // 36/3600 = 10.51; with S selected, the stored latitude is -10.51.
                        double lat_double = Double.valueOf(lat) + Double.valueOf(lat_minute) / 60 + Double.valueOf(lat_second) / 3600;
                        double lng_double = Double.valueOf(lng) + Double.valueOf(lng_minute) / 60 + Double.valueOf(lng_second) / 3600;

                        // South and west are negative
                        SearchLocationActivity.this.lat = toado_1_Spinner.getSelectedItemPosition() == 0 ? lat_double : -lat_double;
                        SearchLocationActivity.this.lng = toado_2_Spinner.getSelectedItemPosition() == 0 ? lng_double : -lng_double;

                        // These checks take the typed text rather than the computed doubles, so
                        // degrees, minutes and seconds are each judged separately and without the
                        // hemisphere sign.
                        if (!Utilitys.checkLatitude(lat) ||
                                !Utilitys.checkLongitude(lng) ||
                                !Utilitys.checkMinute(lat_minute) ||
                                !Utilitys.checkMinute(lng_minute) ||
                                !Utilitys.checkSecond(lat_second) ||
                                !Utilitys.checkSecond(lng_second)) {
                            moreInforView.setVisibility(View.GONE);

                            warningMsgText.setText(R.string.fill_coordinate_msg);
                            warningMsgText.setVisibility(View.VISIBLE);
                            return;
                        }

                        coordinateFullText.setText(convertCoordinateFull(SearchLocationActivity.this.lat, SearchLocationActivity.this.lng));
                        moreInforView.setVisibility(View.VISIBLE);
                        warningMsgText.setVisibility(View.GONE);
                    } catch (Exception e) {
                        lat = lng = 0.0;
                        moreInforView.setVisibility(View.GONE);
                        warningMsgText.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * The degrees and decimal minutes panel does no arithmetic itself. It builds
     * hemisphere-prefixed strings and lets Utilitys.convertGPSPointToDecimal produce the pair.
     */
    private void eventInputCoordinateDM() {
        for (EditText editText : input_edittext_array_3) {
            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }


                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        boolean isEmpty = true;
                        for (EditText editText : input_edittext_array_3) {
                            if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                                isEmpty = false;
                            }
                        }
                        lat = lng = 0.0;
                        if (isEmpty) {
                            return;
                        }
                        String lat = degree_1_format_3.getText().toString().trim();
                        String lng = degree_2_format_3.getText().toString().trim();
                        String lat_minute = minute_1_format_3.getText().toString().trim();
                        String lng_minute = minute_2_format_3.getText().toString().trim();

                        if (TextUtils.isEmpty(lat)) {
                            lat = "0";
                        }

                        if (TextUtils.isEmpty(lng)) {
                            lng = "0";
                        }

                        if (TextUtils.isEmpty(lat_minute)) {
                            lat_minute = "0";
                        }

                        if (TextUtils.isEmpty(lng_minute)) {
                            lng_minute = "0";
                        }

                        // Degrees and minutes are joined by one space, and the hemisphere letter
                        // is then prefixed by spinner position: latitude 10 with minutes 30 and S
                        // selected gives "S 10 30".
                        String lat_gps_point = lat + " " + lat_minute;
                        String lng_gps_point = lng + " " + lng_minute;

                        lat_gps_point = toado_1_Spinner_format_3.getSelectedItemPosition() == 0 ? "N " + lat_gps_point : "S " + lat_gps_point;
                        lng_gps_point = toado_2_Spinner_format_3.getSelectedItemPosition() == 0 ? "E " + lng_gps_point : "W " + lng_gps_point;

                        ArrayList<Double> arr = Utilitys.convertGPSPointToDecimal(lat_gps_point, lng_gps_point);

                        // Index 0 of the returned list is read as latitude and index 1 as
                        // longitude; a shorter list throws, and the catch below handles it.
                        SearchLocationActivity.this.lat = arr.get(0);
                        SearchLocationActivity.this.lng = arr.get(1);

                        if (!Utilitys.checkLatitude(lat) ||
                                !Utilitys.checkLongitude(lng) ||
                                !Utilitys.checkMinute(lat_minute) ||
                                !Utilitys.checkMinute(lng_minute)) {

                            moreInforView.setVisibility(View.GONE);
                            warningMsgText.setText(R.string.fill_coordinate_msg);
                            warningMsgText.setVisibility(View.VISIBLE);
                            return;
                        }

                        coordinateFullText.setText(convertCoordinateFull(SearchLocationActivity.this.lat, SearchLocationActivity.this.lng));
                        moreInforView.setVisibility(View.VISIBLE);
                        warningMsgText.setVisibility(View.GONE);
                    } catch (Exception e) {

                        lat = lng = 0.0;
                        moreInforView.setVisibility(View.GONE);
                        warningMsgText.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * The UTM panel is a single field, parsed by Utilitys.latLonFromUtm into an array of latitude
     * then longitude.
     */
    private void eventInputCoordinateUTM() {
        utm_edit_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String utm = utm_edit_text.getText().toString().trim();
                    // Unlike the other panels, a blank field returns here before lat and lng are
                    // reset, so they keep their previous values.
                    if (TextUtils.isEmpty(utm)) {
                        return;
                    }
                    lat = lng = 0.0;
                    double[]  lat_lng = Utilitys.latLonFromUtm(utm);

                    lat = lat_lng[0];
                    lng = lat_lng[1];
                    warningMsgText.setVisibility(View.GONE);

                    // Either component equal to exactly 0.0 is rejected along with out-of-range
                    // values, and the warning uses the UTM/MGRS message instead of the degree one.
                    if (lat == 0.0 || lng == 0.0 || !Utilitys.checkLatitude(lat) || !Utilitys.checkLongitude(lng)) {
                        moreInforView.setVisibility(View.GONE);
                        warningMsgText.setText(R.string.fill_coordinate_utm_mgrs_msg);
                        warningMsgText.setVisibility(View.VISIBLE);
                        return;
                    }

                    coordinateFullText.setText(convertCoordinateFull(lat, lng));
                    moreInforView.setVisibility(View.VISIBLE);
                    warningMsgText.setVisibility(View.GONE);
                } catch (Exception e) {
                    // Any exception from parsing clears the pair and hides both the result and the
                    // warning, so malformed text shows nothing.
                    lat = lng = 0.0;
                    moreInforView.setVisibility(View.GONE);
                    warningMsgText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Mirrors the UTM watcher, parsing the single MGRS field through Utilitys.latLonFromMgrs with
     * the same blank-field return, zero rejection and warning text.
     */
    private void eventInputCoordinateMGRS() {
        mgrs_edit_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String mgrs = mgrs_edit_text.getText().toString().trim();

                    if (TextUtils.isEmpty(mgrs)) {
                        return;
                    }
                    lat = lng = 0.0;

                    double[] lat_lng = Utilitys.latLonFromMgrs(mgrs);

                    lat = lat_lng[0];
                    lng = lat_lng[1];

                    if (lat == 0.0 || lng == 0.0 || !Utilitys.checkLatitude(lat) || !Utilitys.checkLongitude(lng)) {
                        moreInforView.setVisibility(View.GONE);

                        warningMsgText.setText(R.string.fill_coordinate_utm_mgrs_msg);
                        warningMsgText.setVisibility(View.VISIBLE);
                        return;
                    }

                    coordinateFullText.setText(convertCoordinateFull(lat, lng));
                    moreInforView.setVisibility(View.VISIBLE);
                    warningMsgText.setVisibility(View.GONE);
                } catch (Exception e) {
                    lat = lng = 0.0;
                    moreInforView.setVisibility(View.GONE);
                    warningMsgText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Gives every input field the same search action, then attaches the five panels' text
     * watchers. It is called once, from onCreate; a second call would add a second watcher to each
     * field, because addTextChangedListener adds rather than replaces.
     */
    private void initSearchOption() {
        for (EditText editText : input_edittext_array) {
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the keyboard's search key is consumed; returning false for other
                    // actions leaves them to the default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // Both tests are needed: the pair is 0/0 after a panel switch or a blank
                        // entry, while a failed range check leaves non-zero values with the result
                        // panel hidden.
                        if ((lat == 0 && lng == 0) || moreInforView.getVisibility() != View.VISIBLE) {
                            Utilitys.showToast(context, getString(R.string.input_data_error));
                            return true;
                        }

                        search(lat, lng);
                        return true;
                    }
                    return false;
                }
            });
        }

        eventInputCoordinateDecimal();
        eventInputCoordinateDMS();
        eventInputCoordinateDM();
        eventInputCoordinateUTM();
        eventInputCoordinateMGRS();
    }

    /**
     * Builds one line per notation by calling Utilitys.getFormattedLocationInDegree with format
     * types 0 to 4. The boolean argument is false for the three lat/lon lines and true for UTM and
     * MGRS. The lines are joined by newlines with none at the end.
     */
    private String convertCoordinateFull(double lat, double lng) {
        String fm_decimal = "* lat/lon: " + Utilitys.getFormattedLocationInDegree(context, lat, lng, false, 0);
        String fm_dms = "* lat/lon: " + Utilitys.getFormattedLocationInDegree(context, lat, lng, false, 1);
        String fm_dm = "* lat/lon: " + Utilitys.getFormattedLocationInDegree(context, lat, lng, false, 2);
        String fm_utm = "* UTM: " + Utilitys.getFormattedLocationInDegree(context, lat, lng, true, 3);
        String fm_mgrs = "* MGRS: " + Utilitys.getFormattedLocationInDegree(context, lat, lng, true, 4);

        return fm_decimal + "\n" + fm_dms + "\n" + fm_dm + "\n" + fm_utm + "\n" + fm_mgrs;
    }

    /**
     * Checks the window on each layout pass of rootView to judge whether the soft keyboard is
     * open, and logs only when that state changes.
     */
    public void detectKeyboard() {
        final View activityRootView = rootView;

        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();

                activityRootView.getWindowVisibleDisplayFrame(r);

                // The difference is the full root height minus the visible frame height, and more
                // than 150 pixels counts as the keyboard covering part of the window. For example,
                // a root 1920 high with a visible frame from 0 to 1100 gives 820, so the keyboard
                // counts as showing.
                int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                if (heightDiff > 150) {
                    // These early returns stop repeated layout passes in an unchanged state from
                    // logging again.
                    if (isKeyboardShowing) {
                        return;
                    }
                    isKeyboardShowing = true;
                } else {
                    if (!isKeyboardShowing) {
                        return;
                    }
                    isKeyboardShowing = false;
                }

                log.e(TAG, "isKeyboardShowing = " + isKeyboardShowing + " " + heightDiff);
            }
        });
    }

    /**
     * Does nothing; each button's click is handled by its own listener set in onCreate.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first, then backMainActivity.
        super.onBackPressed();
        backMainActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the keyboard through degree_1, as the menu handler does, so it does not stay open
        // once the activity is destroyed.
        Utilitys.hideKeyboard(context, degree_1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same keyboard close on pause, so the keyboard is not left open while the activity is in
        // the background.
        Utilitys.hideKeyboard(context, degree_1);
    }
}
