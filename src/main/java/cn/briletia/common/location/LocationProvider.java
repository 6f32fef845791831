/*
 * The source LocationService starts and stops. Updates come back through the platform
 * LocationListener callbacks.
 */
package cn.briletia.common.location;

import android.location.LocationListener;

/** A source of locations that LocationService listens to. */
public interface LocationProvider {
    String getName();

    void requestLocationUpdates(long minTime, float minDistance, LocationListener listener,
            boolean gpsQuicklyAvailable);

    void removeLocationUpdates(LocationListener listener);

    boolean isSystemProvider();
}
