package com.map.distance;

import android.location.Location;

/**
 * Callback through which a determined location is handed back to its requester.
 */
public interface LocationCallback {
    /**
     * Receives a determined location.
     * @param location the location
     */
    public void gotLocation(Location location);
}
