// Stand-in for the AMap map SDK: a text label for the map (the plain map view draws no labels).
package com.amap.api.maps.model;

import android.graphics.Typeface;

public class TextOptions {
    public TextOptions position(LatLng position) {
        return this;
    }

    public TextOptions text(String text) {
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
}
