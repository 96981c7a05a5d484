// Stand-in for the AMap map SDK: a marker icon, a drawable resource or a default pin of a hue.
package com.amap.api.maps.model;

public class BitmapDescriptor {
    private final int resId;
    private final float hue;

    BitmapDescriptor(int resId, float hue) {
        this.resId = resId;
        this.hue = hue;
    }

    public int getResId() {
        return resId;
    }

    public float getHue() {
        return hue;
    }
}
