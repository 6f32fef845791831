/*
 * Pairs a platform location point with an address object whose type depends on the provider.
 * LocationService stores an AmapAddress for AMap points and null for all others.
 */
package cn.briletia.common.location;

/** A located point with the address its provider gave, if any. */
public class Location {
    private final android.location.Location point;
    private final Object address;

    public Location(android.location.Location point, Object address) {
        this.point = point;
        this.address = address;
    }

    public android.location.Location getPoint() {
        return point;
    }

    public Object getAddress() {
        return address;
    }
}
