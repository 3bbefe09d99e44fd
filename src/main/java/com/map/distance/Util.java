package com.map.distance;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for screen sizes, the network and old trace files.
 */
public class Util {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Reads a trace file of older versions: one "lat,lng" point a line; blank lines are skipped.
     */
    public static List<LatLng> loadCoordinatesFromFile(Uri uri, Context context) throws IOException {
        List<LatLng> points = new ArrayList<>();
        BufferedReader in = new BufferedReader(new InputStreamReader(
                context.getContentResolver().openInputStream(uri)));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                String[] parts = line.split(",");
                points.add(new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())));
            }
        } finally {
            in.close();
        }
        return points;
    }
}
