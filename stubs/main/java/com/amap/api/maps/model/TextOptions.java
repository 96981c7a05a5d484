// Stand-in for the AMap map SDK: a text label placed on the map.
package com.amap.api.maps.model;

import android.graphics.Typeface;

public class TextOptions {
    private LatLng position;

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public TextOptions fontColor(int color) {
        return this;
    }

    public TextOptions backgroundColor(int color) {
        return this;
    }

    public TextOptions fontSize(int size) {
        return this;
    }

    public TextOptions align(int alignX, int alignY) {
        return this;
    }

    public TextOptions zIndex(float zIndex) {
        return this;
    }

    public TextOptions typeface(Typeface typeface) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
