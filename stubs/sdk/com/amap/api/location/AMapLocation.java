/*
 * Stand-in for the AMap location SDK's location; no registry serves the SDK. A platform location
 * with the district its address lies in.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final String district;

    public AMapLocation(Location location, String district) {
        super(location);
        this.district = district;
    }

    public String getDistrict() {
        return district;
    }
}
