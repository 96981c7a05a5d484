// Stand-in for the AMap map SDK: a failed map call.
package com.amap.api.maps;

public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }
}
