/*
 * Holds the district name taken from an AMap location result.
 */
package cn.briletia.common.location;

/** The address AMap gives with a location. */
public class AmapAddress {
    private final String district;

    public AmapAddress(String district) {
        this.district = district;
    }

    public String getDistrict() {
        return district;
    }
}
