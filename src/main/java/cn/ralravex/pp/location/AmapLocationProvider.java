/*
 * Adapts the Amap location SDK to the shared LocationProvider interface. requestLocationUpdates
 * creates the SDK proxy on demand and registers this object for fixes, and each AMapLocation
 * received is passed to the listener from the latest request. removeLocationUpdates unregisters,
 * destroys and drops the proxy, so the next request creates a new one. The plain Android
 * LocationListener callbacks do nothing.
 */
package cn.ralravex.pp.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import cn.briletia.common.location.LocationProvider;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

public class AmapLocationProvider implements LocationProvider,
        AMapLocationListener {

    private LocationListener listener;
    private Context context;
    /**
     * Set at construction; it decides the reported name and whether GPS may be used.
     */
    private boolean gpsEnabled;
    private LocationManagerProxy locationManager;

    public AmapLocationProvider(Context context, boolean gpsEnabled) {
        this.context = context;
        this.gpsEnabled = gpsEnabled;
    }

    @Override
    public String getName() {
        return gpsEnabled ? "AMAP-SERVICE" :
                "AMAP-NETWORK";
    }

    @Override
    public void requestLocationUpdates(long time, float dist, LocationListener listener, boolean gpsQuicklyAvailable) {
        this.listener = listener;
        if (locationManager == null) {
            locationManager = LocationManagerProxy.getInstance(context);
        }

        // Sets a floor of 5000 ms on the interval: a request for 1000 ms polls every 5000 ms,
        // while one for 8000 ms keeps 8000 ms.
        long realTime = 5000;
        if (time >= 5000) {
            realTime = time;
        }

        // GPS is enabled only when it was allowed at construction and the caller reports it as
        // quickly available.
        locationManager.setGpsEnable(gpsEnabled && gpsQuicklyAvailable);
        locationManager.requestLocationData("lbs", realTime, dist, this);
    }

    @Override
    public void removeLocationUpdates(LocationListener listener) {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destroy();
            locationManager = null;
        }
    }

    @Override
    public boolean isSystemProvider() {
        return false;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Required implement
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null && listener != null) {
            listener.onLocationChanged(amapLocation);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Required implement
    }

    @Override
    public void onProviderEnabled(String provider) {
        // Required implement
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Required implement
    }
}
