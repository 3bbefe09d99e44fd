/* Stand-in for the Google Maps Android API (play-services-maps), whose map needs the Google Play
 * services app that no machine here has: only the members that this project calls. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** A camera move: the position that it leads to. */
public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
