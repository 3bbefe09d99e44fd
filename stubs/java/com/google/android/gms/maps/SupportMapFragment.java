/* Stand-in for the Google Maps Android API (play-services-maps), whose map needs the Google Play
 * services app that no machine here has: only the members that this project calls. */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;

/**
 * The map fragment: a plain view; a tap on it is a map click at the point under the finger
 * (Web Mercator around the camera's target, 256 dp for the world at zoom 0).
 */
public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = new View(inflater.getContext());
        view.setBackgroundColor(Color.rgb(170, 211, 223));
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && map.onMapClickListener != null) {
                    map.onMapClickListener.onMapClick(fromScreenLocation(v, event.getX(), event.getY()));
                }
                return true;
            }
        });
        return view;
    }

    private LatLng fromScreenLocation(View view, float x, float y) {
        double worldPx = 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, map.getCameraPosition().zoom);
        LatLng target = map.getCameraPosition().target;
        double centreY = 0.5 - Math.log(Math.tan(Math.PI / 4 + Math.toRadians(target.latitude) / 2)) / (2 * Math.PI);
        double mercatorY = centreY + (y - view.getHeight() / 2.0) / worldPx;
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - mercatorY) * 2 * Math.PI)) - Math.PI / 2);
        double longitude = target.longitude + (x - view.getWidth() / 2.0) / worldPx * 360;
        return new LatLng(latitude, longitude);
    }
}
