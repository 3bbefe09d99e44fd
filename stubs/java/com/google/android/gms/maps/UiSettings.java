/* Stand-in for the Google Maps Android API (play-services-maps), whose map needs the Google Play
 * services app that no machine here has: only the members that this project calls. */
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled = true;

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
