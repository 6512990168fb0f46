// Stand-in for com.amap.api.location.AMapLocation of the AMap (高德) location SDK: a platform
// Location plus the SDK's error code/info (0 = located), result source and address.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    /** the SDK's location type for a result taken from the last located position */
    static final int LOCATION_TYPE_LAST_LOCATION_CACHE = 9;
    /** the SDK's error code: no location could be had (no GPS fix, no network position) */
    static final int ERROR_CODE_FAILURE_LOCATION = 13;
    /** the SDK's error code: the app lacks the location permission */
    static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode;
    private String errorInfo = "success";
    private int locationType;
    private String address = "";

    AMapLocation(Location location) {
        super(location);
        locationType = LOCATION_TYPE_LAST_LOCATION_CACHE;
    }

    AMapLocation(String provider, int errorCode, String errorInfo) {
        super(provider);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getAddress() {
        return address;
    }

    void setAddress(String address) {
        this.address = address;
    }
}
