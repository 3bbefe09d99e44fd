package com.map.distance;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.map.distance.Utils.DLog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Superclass of every screen: the shared log, number formats, e-mail and the way back to the map.
 */
public class BaseActivity extends AppCompatActivity {

    /** Key of the picked measure's "lat,lng" strings in MeasureStoreActivity's result. */
    public static String LIST_COORDINATES = "LIST_COORDINATES";
    /** Keys of the point that search hands to the map screen. */
    public static final String SEARCH_LATITUDE = "SEARCH_LATITUDE";
    public static final String SEARCH_LONGITUDE = "SEARCH_LONGITUDE";

    // US symbols, so that the texts that the import and edit dialogs parse always use a dot.
    public static final DecimalFormat formatter_two_dec = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
    public static final DecimalFormat formatter_seven_dec = new DecimalFormat("#.#######", DecimalFormatSymbols.getInstance(Locale.US));

    protected DLog log = new DLog();
    protected String email;
    protected String defaultStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        email = getString(R.string.feedback_email);
        defaultStr = getString(R.string.app_name);
    }

    /**
     * Every other screen is opened from the map screen, so closing this one goes back to it.
     */
    public void backMainActivity() {
        finish();
    }

    public void sendEmail(Context context, String to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_name)));
    }

    /**
     * Hands the point to the map screen, which shows it, and closes this screen.
     */
    public void search(double lat, double lng) {
        Intent data = new Intent();
        data.putExtra(SEARCH_LATITUDE, lat);
        data.putExtra(SEARCH_LONGITUDE, lng);
        setResult(RESULT_OK, data);
        finish();
    }
}
