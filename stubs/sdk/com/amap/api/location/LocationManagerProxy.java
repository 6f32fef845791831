/*
 * Stand-in for the AMap location SDK's LocationManagerProxy; no registry serves the SDK and AMap's
 * location servers can't be had. It asks the platform LocationManager for locations and the
 * platform Geocoder for the district of each.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LocationManagerProxy {
    private final Context context;
    private final LocationManager manager;
    private final Map<AMapLocationListener, LocationListener> listeners =
            new HashMap<AMapLocationListener, LocationListener>();
    private boolean gpsEnabled;

    private LocationManagerProxy(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void setGpsEnable(boolean enabled) {
        gpsEnabled = enabled;
    }

    /** Locations of the network provider ("lbs"), and of GPS when enabled, with their district. */
    public void requestLocationData(String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        LocationListener platform = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new AMapLocation(location, districtOf(location)));
            }

            @Override
            public void onStatusChanged(String name, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String name) {
            }

            @Override
            public void onProviderDisabled(String name) {
            }
        };
        listeners.put(listener, platform);
        // The provider argument is ignored in this stub: the platform network provider is always
        // asked, and GPS too only after setGpsEnable(true). In the AMap SDK, the provider argument
        // chooses the location source.
        String[] providers = gpsEnabled
                ? new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}
                : new String[] {LocationManager.NETWORK_PROVIDER};
        Location last = null;
        for (String name : providers) {
            try {
                manager.requestLocationUpdates(name, minTime, minDistance, platform,
                        Looper.getMainLooper());
                Location known = manager.getLastKnownLocation(name);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            } catch (RuntimeException e) {
                // the provider is missing or not allowed
            }
        }
        if (last != null) {
            platform.onLocationChanged(last);
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener platform = listeners.remove(listener);
        if (platform != null) {
            manager.removeUpdates(platform);
        }
    }

    public void destroy() {
        for (LocationListener platform : listeners.values()) {
            manager.removeUpdates(platform);
        }
        listeners.clear();
    }

    private String districtOf(Location location) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.CHINA)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                return address.getSubLocality() != null ? address.getSubLocality()
                        : address.getLocality();
            }
        } catch (IOException | RuntimeException e) {
            // no geocoder on this device
        }
        return null;
    }
}
