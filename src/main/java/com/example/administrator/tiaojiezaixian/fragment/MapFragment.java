/*
 * Draws mediation agencies on an AMap map, with a marker and a bold name label for each, and
 * centres the camera on the device. Agency lists come in through setData. Before the first view
 * exists, the list is only kept and is drawn when onCreateView runs. After that, each list is
 * drawn at once and a one-shot location is started. The map uses locationSource as its location
 * provider: activate builds a one-shot, high-accuracy client, and myAmapLocationListener passes
 * the first good fix to the map and moves the camera there. Tapping a marker finds the agency id
 * from the marker position and opens the detail screen.
 */
package com.example.administrator.tiaojiezaixian.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.TextOptions;
import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.activity.OrganizationDetailActivity;
import com.example.administrator.tiaojiezaixian.model.ListBean;

import java.util.HashMap;
import java.util.List;

/**
 * Listens for marker taps to open details, and for map load to set the starting zoom.
 */
public class MapFragment extends BaseFragment implements AMap.OnMarkerClickListener, AMap.OnMapLoadedListener {
    @BindView(R.id.map)
    TextureMapView mMap;
    private AMap aMap;
    private MyLocationStyle myLocationStyle;
    private MarkerOptions markerOption;
    /**
     * True until onCreateView has drawn the stored list. It decides whether setData only stores a
     * list or draws it.
     */
    private boolean isFirst = true;
    private Marker marker;
    private List<ListBean> mListBeen;
    /**
     * Maps each marker position to its agency id. Keys are built from the same lat/lon as the
     * markers, so two agencies at identical coordinates share one key, and the later id replaces
     * the earlier one.
     */
    private HashMap<LatLng, String> hashmap = new HashMap<>();
    private boolean isFirstLocation = true;
    /**
     * Non-null only between activate and deactivate, and the location listener drops every fix
     * while it is null.
     */
    private LocationSource.OnLocationChangedListener mListener;//定义了一个位置监听
    /**
     * Shared by initLoc, activate and deactivate; null means no client exists, and deactivate
     * destroys it and resets it to null.
     */
    private AMapLocationClient mlocationClient;//位置信息类
    private AMapLocationClientOption mLocationOption;//位置信息配置项类


    private AMapLocationClient mLocationClient;
    private int currentPage=0;
    public MapFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_map, container, false);
        bind = ButterKnife.bind(this, layout);
        // Passes the saved state to the map view before getMap and the UI settings below are used.
        mMap.onCreate(savedInstanceState);// 此方法必须重写
        // A recreated view brings a new map, so the one kept from an earlier view is replaced.
        if (aMap != mMap.getMap()) {
            aMap = mMap.getMap();
        }
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);//隐藏缩放控件
        uiSettings.setLogoBottomMargin(-50);//隐藏logo
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapLoadedListener(this);
        // Turns on the my-location layer, which makes the map call locationSource.activate.
        aMap.setMyLocationEnabled(true);
        uiSettings.setMyLocationButtonEnabled(true);//显示默认定位按钮
        aMap.setLocationSource(locationSource);//设置定位监听
        // Only applies the location marker style; starting location is left to activate and
        // initLoc.
        initLocation();
        // Draws the list that setData stored before the view existed. A null list draws nothing,
        // and isFirst is cleared either way.
        if (isFirst) {
            addMarkersToMap(mListBeen);
            isFirst = false;
        }
        // 设置定位的类型为定位模式
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);//定位一次，且将视角移动到地图中心点。
        return layout;
    }

    /**
     * Reuses the shared client if activate or an earlier call already created it, and otherwise
     * builds a one-shot high-accuracy client. Either way it starts a fresh fix.
     */
    private void initLoc() {
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getActivity());
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(myAmapLocationListener);
            mLocationOption.setOnceLocation(true);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        } else {
            mlocationClient.startLocation();
        }

    }

    /**
     * Transparent stroke and fill hide the accuracy circle around the device position. The 2000 ms
     * interval affects only continuous mode.
     */
    private void initLocation() {
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.interval(2000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。

        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        aMap.setMyLocationStyle(myLocationStyle);

    }

    /**
     * 设置地图中的Marker点
     */
    public void setData(List<ListBean> listBeen) {
        // Before the first view, only the latest list is kept. Later calls draw markers straight
        // away and request a new location fix.
        if (isFirst) {
            this.mListBeen = listBeen;
        } else {
            addMarkersToMap(listBeen);
            initLoc();
        }
    }

    /**
     * Adds a marker, a hashmap entry and a text label for each agency, all at the same LatLng. The
     * label has font size 30 and zIndex 1. A null list adds nothing.
     */
    private void addMarkersToMap(List<ListBean> listBeen) {
        if (listBeen != null) {
            for (int i = 0; i < listBeen.size(); i++) {
                markerOption = new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(210))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marker))
                        .position(new LatLng(listBeen.get(i).getLat(), listBeen.get(i).getLon()))
                        .draggable(true);
                // Holds only the most recently added marker.
                marker = aMap.addMarker(markerOption);
                hashmap.put(new LatLng(listBeen.get(i).getLat(), listBeen.get(i).getLon()), listBeen.get(i).getId());
                TextOptions textOptions = new TextOptions()
                        .position(new LatLng(listBeen.get(i).getLat(), listBeen.get(i).getLon()))
                        .text(listBeen.get(i).getAgencyName())
                        .fontColor(Color.BLACK)
                        .backgroundColor(Color.TRANSPARENT)
                        .fontSize(30)
                        .align(1, 1)
                        .zIndex(1.f).typeface(Typeface.DEFAULT_BOLD);
                aMap.addText(textOptions);
            }
        }
    }


    @Override
    protected void initView() {

    }

    @Override
    protected void setUpView() {


    }


    @Override
    public void onResume() {
        Log.i("sys", "mf onResume");
        super.onResume();
        // The TextureMapView must receive the fragment's resume and pause to run its rendering.
        mMap.onResume();
    }

    @Override
    public void onPause() {
        Log.i("sys", "mf onPause");
        super.onPause();
        mMap.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.i("sys", "mf onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // Lets the map view store its state, which onCreate reads back on recreation.
        mMap.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        Log.i("sys", "mf onDestroy");
        super.onDestroy();
        // mMap is bound only once onCreateView has run.
        if (mMap != null) {
            mMap.onDestroy();
        }
        // deactivate may already have destroyed the client and set it to null.
        if (mlocationClient != null)
            mlocationClient.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Looks up the id by the tapped marker's position. A position with no hashmap entry puts a
        // null "id" extra.
        startActivity(new Intent(getActivity(), OrganizationDetailActivity.class).putExtra("id", hashmap.get(marker.getPosition())));

        return false;
    }

    @Override
    public void onMapLoaded() {
        // Sets zoom level 15 once the map finishes loading.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
    }

    /**
     * Location provider for the map's my-location layer. The map calls activate when the layer is
     * turned on and deactivate when it stops.
     */
    private LocationSource locationSource = new LocationSource() {
        @Override
        public void activate(OnLocationChangedListener onLocationChangedListener) {
            Log.e("TiaoJieZaiXian", " activate");
            mListener = onLocationChangedListener;
            // An existing client is kept as is; only the map's listener is replaced.
            if (mlocationClient == null) {
                mlocationClient = new AMapLocationClient(getActivity());
                mLocationOption = new AMapLocationClientOption();
                //设置定位监听
                mlocationClient.setLocationListener(myAmapLocationListener);
                //设置为单次定位
                mLocationOption.setOnceLocation(true);
                //设置为高精度定位模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //设置定位参数
                mlocationClient.setLocationOption(mLocationOption);

                mlocationClient.startLocation();//启动定位
            }
        }

        @Override
        public void deactivate() {
            mListener = null;
            // Stops and destroys the client, then sets it to null so the next activate builds a
            // new one.
            if (mlocationClient != null) {
                mlocationClient.stopLocation();
                mlocationClient.onDestroy();
            }
            mlocationClient = null;
            Log.e("TiaoJieZaiXian", " 22222deactivate");
        }
    };
    /**
     * Only the first successful fix is passed to the map and used to center the camera.
     * isFirstLocation is never set back, so later fixes are ignored. Failures are only logged.
     */
    private AMapLocationListener myAmapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            Log.e("TiaoJieZaiXian", " onLocationChanged");
            // A fix arriving after deactivate, or a null fix, is ignored.
            if (mListener != null && aMapLocation != null) {
                if (aMapLocation != null
                        && aMapLocation.getErrorCode() == 0) {
                    Log.e("TiaoJieZaiXian", " errorTxt");
                    if (isFirstLocation) {
                        isFirstLocation = false;
                        mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(
                                aMapLocation.getLatitude(), aMapLocation.getLongitude())));
                        if (mlocationClient != null) {
                            // Ends the one-shot request in case the client is still running.
                            mlocationClient.stopLocation();
                        }
                        Log.e("TiaoJieZaiXian", " deactivate");
                    }
                } else {
                    // Builds the log message from the error code and the error text.
                    String errorTxt = "定位失败，" + "错误代码 = " + aMapLocation.getErrorCode() + ","
                            + "错误提示 = " + aMapLocation.getErrorInfo();
                    Log.e("TiaoJieZaiXian", " errorTxt" + errorTxt);
                }
            }
        }

    };

    /**
     * Builds the smallest bounds that hold every stored agency position. mListBeen must be
     * non-null.
     */
    private LatLngBounds getLatLngBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (int i = 0; i < mListBeen.size(); i++) {
            builder.include(new LatLng(mListBeen.get(i).getLat(), mListBeen.get(i).getLon()));
        }
        return builder.build();
    }

}
