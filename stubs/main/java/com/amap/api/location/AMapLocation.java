// Stand-in for the AMap location SDK: a location fix, or an error code and text when none is known.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    static final int NO_LOCATION = 1;
    static final int NO_PERMISSION = 2;

    private int errorCode;
    private String errorInfo = "success";

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
