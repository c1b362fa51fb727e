// Stand-in for the Baidu location SDK (com.baidu.location): a plain stand-in, no GPS or network.
package com.baidu.location;

/**
 * One location fix, filled by {@link LocationClient} from the setting file location.json.
 */
public class BDLocation {

    private double latitude;
    private double longitude;
    private String city;
    private String district;
    private String floor;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** City, e.g. "北京市"; null when the option did not ask for an address. */
    public String getCity() {
        return city;
    }

    /** District, e.g. "东城区"; null when the option did not ask for an address. */
    public String getDistrict() {
        return district;
    }

    /** Indoor floor; null (as outdoors) unless the setting file gives one. */
    public String getFloor() {
        return floor;
    }

    /** Drops the address parts, as a fix made without address lookup. */
    void clearAddress() {
        city = null;
        district = null;
        floor = null;
    }
}
