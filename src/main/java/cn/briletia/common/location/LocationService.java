/*
 * Singleton that listens to one provider at a time and keeps only the newest fix. Each update
 * replaces the stored Location, recording the district for AMap results and a null address
 * otherwise. Until setLocationProvider has been called and a first update has arrived, getLocation
 * returns null.
 */
package cn.briletia.common.location;

import android.content.Context;
import android.location.LocationListener;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;

/** Keeps the latest location of the provider it is given. */
public final class LocationService implements LocationListener {
    /**
     * Ten minutes in milliseconds (10 * 60 * 1000 = 600000), the shortest update interval
     * requested from the provider.
     */
    private static final long MIN_TIME = 10 * 60 * 1000;
    private static LocationService instance;
    private LocationProvider provider;
    private Location location;

    private LocationService() {
    }

    public static synchronized LocationService getInstance(Context context) {
        if (instance == null) {
            instance = new LocationService();
        }
        return instance;
    }

    /** Stops the previous provider and listens to this one. */
    public void setLocationProvider(LocationProvider newProvider) {
        // Unregistering from the old provider first means fixes from it can no longer overwrite
        // those of the new one.
        if (provider != null) {
            provider.removeLocationUpdates(this);
        }
        provider = newProvider;
        // A minimum distance of 0 limits updates by time only; a null provider throws a
        // NullPointerException here.
        provider.requestLocationUpdates(MIN_TIME, 0, this, true);
    }

    /** The latest location, or null before the first one. */
    public Location getLocation() {
        return location;
    }

    @Override
    public void onLocationChanged(android.location.Location point) {
        // Only AMap points carry a district; other points get a null address.
        Object address = point instanceof AMapLocation
                ? new AmapAddress(((AMapLocation) point).getDistrict()) : null;
        location = new Location(point, address);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
