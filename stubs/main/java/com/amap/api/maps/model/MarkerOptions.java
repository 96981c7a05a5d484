// Stand-in for the AMap map SDK: what a marker is made of.
package com.amap.api.maps.model;

public class MarkerOptions {
    private BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(0);
    private LatLng position;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /**
     * Ignored here; AMap lets the user drag such a marker.
     */
    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public LatLng getPosition() {
        return position;
    }
}
