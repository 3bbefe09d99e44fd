/* Stand-in for the Google Maps Android API (play-services-maps), whose map needs the Google Play
 * services app that no machine here has: only the members that this project calls. */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A line through points on the map. */
public final class Polyline {
    private final List<Object> shapes;
    private List<LatLng> points;

    public Polyline(List<Object> shapes, PolylineOptions options) {
        this.shapes = shapes;
        points = new ArrayList<>(options.points);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public void remove() {
        shapes.remove(this);
    }
}
