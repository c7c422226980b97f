package com.amap.api.location;

/**
 * STAND-IN for AMap's location SDK (not served): receives the fixes of an AMapLocationClient.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
