/* Stand-in for the Google Maps Android API (play-services-maps), whose map needs the Google Play
 * services app that no machine here has: only the members that this project calls. */
package com.google.android.gms.maps.model;

import java.util.List;

/** A marker on the map; it keeps what is set on it. */
public final class Marker {
    private final List<Marker> markers;
    private LatLng position;
    private String title, snippet;
    private BitmapDescriptor icon;
    private boolean infoWindowShown;

    public Marker(List<Marker> markers, MarkerOptions options) {
        this.markers = markers;
        position = options.position;
        title = options.title;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** The drawable resource of the marker's image (this stand-in's own, for tests). */
    public int getIconResource() {
        return icon == null ? 0 : icon.resourceId;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        markers.remove(this);
    }
}
