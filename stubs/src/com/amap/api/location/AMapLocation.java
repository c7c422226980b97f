package com.amap.api.location;

/**
 * STAND-IN for AMap's location SDK (not served; a device's location service): one location fix.
 * A latitude of 0 is no fix.
 */
public class AMapLocation {
    private final double latitude;
    private final String province;
    private final String city;
    private final String district;

    AMapLocation(double latitude, String province, String city, String district) {
        this.latitude = latitude;
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
