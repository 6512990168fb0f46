// Stand-in for com.amap.api.location.AMapLocationListener of the AMap (高德) location SDK:
// receives the location result.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
