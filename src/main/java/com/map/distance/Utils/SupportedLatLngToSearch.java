/*
 * Finds coordinates and a formatted address for a place name off the main thread and reports back
 * through SearchListener. It also offers static helpers for reverse lookup and for opening a maps
 * app. Building an instance starts the search at once: UpdateAddress runs getAddressFromSearchKey
 * in the background. That method queries the Google Geocoding web service, retries with a stored
 * API key on quota or denial statuses, and falls back to the platform Geocoder when no key is
 * stored. onPostExecute then calls the error callback for a null result and the success callback
 * otherwise.
 */
package com.map.distance.Utils;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.map.distance.Object.SearchResult;
import com.map.distance.model.GlobalValue;
import com.map.distance.model.MySharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * converts Address to Lat & Lng
 */

public class SupportedLatLngToSearch {
    /**
     * Supplies the Context for the lookup and receives its outcome.
     */
    public SearchListener searchListener;
    /**
     * Every call on this logger has no effect, so the log lines below produce no output.
     */
    private static DLog log = new DLog();
    static String googleMapPackageName = "com.google.android.apps.maps";

    public SupportedLatLngToSearch(String strAddress, SearchListener searchListener){
        // Replaces the calling thread's StrictMode policy with one that permits everything, so
        // disk or network work on that thread is not flagged.
        if(android.os.Build.VERSION.SDK_INT > 9 ){
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        this.searchListener = searchListener;
        // The lookup starts inside the constructor, so callers only need to create the object; the
        // listener's Context is used for the Geocoder and preferences.
        startAsyncTaskInParallel(new UpdateAddress(searchListener.getContext(), strAddress));
    }

    @TargetApi(11)
    private void startAsyncTaskInParallel(UpdateAddress task) {
        // On API 11 and later the task runs on the shared thread pool, so it does not wait behind
        // other AsyncTasks on the serial default executor.
        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    public interface SearchListener {
        void onSearchAddressSuccess(SearchResult latLng);
        void onSearchAddressError();
        Context getContext();
    }

    /**
     * First attempt, made with no API key appended.
     */
    public JSONObject getLocationInfo( String searchKey) throws IOException {
        return getLocationInfo( searchKey, "");
    }

    /**
     * key is appended verbatim, so it must already carry its "&key=" prefix. The address is
     * escaped as one query value. When the request fails, the body stays empty, parsing fails, and
     * an empty JSONObject is returned.
     */
    public JSONObject getLocationInfo(String address, String key) throws IOException {
        StringBuilder strBuilder = new StringBuilder();
        String stringURL;
        InputStream stream = null;
        HttpURLConnection connection = null;
        try {
            // Uri.encode escapes the whole address as one value. For example "New York" becomes
            // "New%20York".
            stringURL = "https://maps.googleapis.com/maps/api/geocode/json?address="
                    + Uri.encode(address)
                    + "&sensor=false"+ key;
            log.e("Address: ", "URL_Json_Google_Host: " + stringURL);
            URL url = new URL(stringURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            stream = connection.getInputStream();

            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    stream, "UTF-8"));

            String line;
            // Response lines are joined without line breaks; the JSON parser does not need them.
            while ((line = reader.readLine()) != null) {
                strBuilder.append(line);
            }

        } catch (SocketTimeoutException s){
            s.printStackTrace();
        }  catch (ConnectTimeoutException c){
            c.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure. If close throws, the IOException leaves this method,
            // as its signature allows.
            if (stream != null) {
                stream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        // Stays an empty object if the body does not parse, so the caller's status lookup then
        // fails.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj = new JSONObject(strBuilder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        log.e("Address: ", "result: " + jsonObj.toString());
        // Any occurrence of ZERO_RESULTS in the serialized response yields null, which callers
        // treat as no match.
        if(jsonObj.toString().contains("ZERO_RESULTS")){
            return null;
        }
        return jsonObj;
    }

    public SearchResult getAddressFromSearchKey(Context cxt, String searchKey){
        LatLng location =  new LatLng(0,0);
        JSONObject jsonObj = null;
        String address = "";
        try {
            jsonObj = getLocationInfo(searchKey);
            // A null result (ZERO_RESULTS) or a body without "status" throws here; the catch below
            // turns both into null.
            String status = jsonObj.getString("status");
            // Only these two statuses lead to a keyed retry or the Geocoder fallback; every other
            // status goes straight to parsing.
            if(status.equalsIgnoreCase("OVER_QUERY_LIMIT") || status.equalsIgnoreCase("REQUEST_DENIED")){
                String keyID = "";
                if(!TextUtils.isEmpty(MySharedPreferences.getInstance(cxt).getGoogleMapSearchKeyID())){
                    // Adds the "&key=" prefix that the two-argument getLocationInfo expects.
                    keyID = "&key="+MySharedPreferences.getInstance(cxt).getGoogleMapSearchKeyID();
                }
                if(TextUtils.isEmpty(keyID)) {
                    // No key configured: fall back to the platform Geocoder
                    return getAddressFromGeocoder(cxt, searchKey);
                } else {
                    jsonObj = getLocationInfo(searchKey, keyID);
                }
            }
            // Reached as null only when the keyed retry found ZERO_RESULTS.
            if(jsonObj == null) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        try {
            // Only the first result is used. An empty results array or a missing field throws
            // JSONException, giving null.
            JSONArray results = jsonObj.getJSONArray("results");
            JSONObject geometry = results.getJSONObject(0).getJSONObject("geometry");
            double lat = geometry.getJSONObject("location").getDouble("lat");
            double lng = geometry.getJSONObject("location").getDouble("lng");
            location = new LatLng(lat, lng);
            address = results.getJSONObject(0).getString("formatted_address");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return new SearchResult(location, address);
    }

    public SearchResult getAddressFromGeocoder(Context context, String searchKey){
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            // Asks for at most one match; a null or empty list returns null.
            List<Address> addressList = geocoder.getFromLocationName(searchKey, 1);
            Address location = null;
            String address = "";
            if (addressList != null && !addressList.isEmpty()) {
                location = addressList.get(0);
            }
            if (location == null) {
                return null;
            }
            LatLng locationLatLng = new LatLng( location.getLatitude(),  location.getLongitude());
            address = location.getAddressLine(0);
            // When the first address line is empty the locality is used instead, which may itself
            // be null.
            if(TextUtils.isEmpty(address)){
                address = location.getLocality();
            }
            return new SearchResult(locationLatLng, address);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * An inner class, so it calls the outer getAddressFromSearchKey and reports to the outer
     * searchListener.
     */
    class UpdateAddress extends AsyncTask<Void, Boolean, SearchResult> {
        Context context;
        String searchKey = "";
        public UpdateAddress(Context mContext, String mSearchKey){
            this.context = mContext;
            this.searchKey = mSearchKey;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected SearchResult doInBackground(Void... arg0) {
            SearchResult mLatLng=null;
            try {
                mLatLng=getAddressFromSearchKey(context, searchKey);
            }catch (Exception e){}
            return mLatLng;
        }

        @Override
        protected void onPostExecute(SearchResult result) {
            // onPostExecute runs on the main thread, so listeners may touch views directly.
            if(result == null){
                searchListener.onSearchAddressError();
            }else {
                searchListener.onSearchAddressSuccess(result);
            }
        }
    }

    /**
     * Reverse lookup from coordinates to the first address line, trimmed. It returns an empty
     * string when offline or when any step throws; an empty list throws at get(0) and is caught
     * the same way.
     */
    public static String getAddressFromLocation(Context context, double latitude, double longitude){
        String addressStr="";
        if(Utilitys.hasConnection(context)) {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            try {
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                if(addresses!=null) {
                    Address returnedAddress = addresses.get(0);
                    // Sets the shared city name before reading the address line, so the city
                    // updates even if that read later fails.
                    try{ GlobalValue.cityName = returnedAddress.getLocality();}catch (Exception e){}
                    addressStr = returnedAddress.getAddressLine(0).trim();
                } else{
                    log.w("My Current loction address", "No Address returned!");
                }
            } catch (Exception e) {
                e.printStackTrace();
                log.w("My Current loction address", "Canont get Address!");
            }
        }
        return addressStr;
    }

    /**
     * Forward lookup from a text query to the first address line, with the same empty-string
     * results and city-name side effect as the coordinate version.
     */
    public static String getAddressFromLocation(Context context, String addressText){
        String addressStr="";
        if(Utilitys.hasConnection(context)) {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            try {
                List<Address> addresses = geocoder.getFromLocationName(addressText, 1);
                if(addresses!=null) {
                    Address returnedAddress = addresses.get(0);
                    try{ GlobalValue.cityName = returnedAddress.getLocality();}catch (Exception e){}
                    addressStr = returnedAddress.getAddressLine(0).trim();
                } else{
                    log.w("My Current loction searchKey", "No Address returned!");
                }
            } catch (Exception e) {
                e.printStackTrace();
                log.w("My Current loction searchKey", "Canont get Address!");
            }
        }
        return addressStr;
    }

    public static void openMapLocation(Context mContext, Double latitude, Double longitude, String label){
        // %s of a Double always uses a '.' decimal point. The label is shown in parentheses after
        // the coordinates.
        String format = "https://maps.google.com/maps?q=loc:%s,%s (%s)";
        String uri = String.format(Locale.ENGLISH, format, latitude, longitude, label);
        Intent mapIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
        // Targets the Google Maps activity directly. If it is absent, the intent is retried
        // without a target class so any app can handle it, and a toast appears only when nothing
        // can.
        mapIntent.setClassName(googleMapPackageName, "com.google.android.maps.MapsActivity");
        try {
            mContext.startActivity(mapIntent);
        } catch (ActivityNotFoundException ex) {
            try {
                Intent unrestrictedIntent = new Intent(android.content.Intent.ACTION_VIEW,  Uri.parse(uri));
                mContext.startActivity(unrestrictedIntent);
            } catch (ActivityNotFoundException innerEx) {
                Toast.makeText(mContext, "Please install a maps application", Toast.LENGTH_LONG).show();
            }
        }
    }

    public static void openMapMarkerDirection(Context mContext, LatLng latLng1, LatLng latLng2){
        // Coordinates are joined with Double's string form, always using a '.'. For example (1.5,
        // 2.0) to (3.0, 4.0) gives saddr=1.5,2.0&daddr=3.0,4.0.
        String format = "https://maps.google.com/maps?saddr=" + latLng1.latitude +
                "," + latLng1.longitude +
                "&daddr=" + latLng2.latitude +
                "," + latLng2.longitude;
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(format));
        // Targets Google Maps only when it is installed; otherwise any app may open the link.
        // startActivity is not wrapped, so a missing handler throws ActivityNotFoundException to
        // the caller.
        if(Utilitys.isAppInstalled(mContext, googleMapPackageName )) {
            intent.setClassName(googleMapPackageName, "com.google.android.maps.MapsActivity");
        }
        mContext.startActivity(intent);
    }
}
