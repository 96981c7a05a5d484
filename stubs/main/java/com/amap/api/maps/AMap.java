// Stand-in for the AMap map SDK: the map a TextureMapView shows. It hands its markers to the view,
// keeps its camera, runs its location source while the my-location layer is on (the location dot
// is not drawn), and calls its listeners (map loaded once laid out, marker clicks).
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.TextOptions;

public class AMap {
    public static final int LOCATION_TYPE_LOCATE = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    private final TextureMapView view;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10);
    private OnMarkerClickListener markerClickListener;
    private OnMapLoadedListener mapLoadedListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean locating;
    private boolean destroyed;

    private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
        }
    };

    AMap(TextureMapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        view.addMarkerView(marker);
        return marker;
    }

    /**
     * Draws nothing and returns nothing, unlike AMap, which adds the label to the map and returns
     * a Text for it.
     */
    public void addText(TextOptions options) {
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera);
        view.requestLayout();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    /**
     * Both style calls are ignored here, while AMap uses them to draw and follow the location
     * marker.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setMyLocationType(int type) {
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocating();
    }

    public void setLocationSource(LocationSource source) {
        if (locating) {
            locating = false;
            locationSource.deactivate();
        }
        locationSource = source;
        updateLocating();
    }

    private void updateLocating() {
        boolean wanted = myLocationEnabled && locationSource != null && !destroyed;
        if (wanted && !locating) {
            locating = true;
            locationSource.activate(locationListener);
        } else if (!wanted && locating) {
            locating = false;
            locationSource.deactivate();
        }
    }

    void destroy() {
        destroyed = true;
        updateLocating();
    }

    void loaded() {
        if (mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
    }

    void clickMarker(Marker marker) {
        if (markerClickListener != null) {
            markerClickListener.onMarkerClick(marker);
        }
    }

    int[] toScreen(LatLng point, int width, int height, float density) {
        double scale = 256 * Math.pow(2, camera.zoom) * density;
        return new int[]{
                (int) ((worldX(point) - worldX(camera.target)) * scale) + width / 2,
                (int) ((worldY(point) - worldY(camera.target)) * scale) + height / 2};
    }

    private static double worldX(LatLng point) {
        return (point.longitude + 180) / 360;
    }

    private static double worldY(LatLng point) {
        double lat = Math.toRadians(point.latitude);
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
    }
}
