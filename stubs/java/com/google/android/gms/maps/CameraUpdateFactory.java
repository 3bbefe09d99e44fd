/* Stand-in for the Google Maps Android API (play-services-maps), whose map needs the Google Play
 * services app that no machine here has: only the members that this project calls. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(new CameraPosition(latLng, zoom));
    }

    /**
     * Centres the box; the zoom is the largest at which the box fits a square of 256 dp (a tile),
     * padding aside.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                bounds.northeast.longitude - bounds.southwest.longitude);
        float zoom = span <= 0 ? 21f : (float) Math.max(0, Math.min(21, Math.floor(Math.log(360 / span) / Math.log(2))));
        return new CameraUpdate(new CameraPosition(bounds.getCenter(), zoom));
    }
}
