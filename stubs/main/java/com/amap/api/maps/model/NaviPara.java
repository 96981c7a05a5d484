// Stand-in for the AMap map SDK: where a navigation goes.
package com.amap.api.maps.model;

public class NaviPara {
    private LatLng targetPoint;

    public void setTargetPoint(LatLng targetPoint) {
        this.targetPoint = targetPoint;
    }

    public LatLng getTargetPoint() {
        return targetPoint;
    }

    public void setNaviStyle(int naviStyle) {
    }
}
