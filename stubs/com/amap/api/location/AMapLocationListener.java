package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK (not served): receives each location found.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation aMapLocation);
}
