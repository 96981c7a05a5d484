/*
 * Shows one mediation agency fetched by the id passed in the launching intent: onCreate builds the
 * list header, then a form POST returns the agency entity, which fills the header, and its
 * members, which go into the adapter. Only after that response is parsed does location tracking
 * start, and the first good fix writes the straight-line distance to the agency into the header.
 * Taps on the phone row, the navigation button, the map-choice dialog and member rows all depend
 * on mListBean, which is set by that response. Phone calls go through a runtime permission flow
 * and navigation hands off to an installed map app.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.NaviPara;
import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.adapter.AdjusterAdapter;
import com.example.administrator.tiaojiezaixian.model.ListBean;
import com.example.administrator.tiaojiezaixian.model.MemberBean;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.tools.ParseRequestCallBack;
import com.example.administrator.tiaojiezaixian.tools.RequestBaseParse;
import com.example.administrator.tiaojiezaixian.utils.NetWorkUtils;
import com.example.administrator.tiaojiezaixian.widget.EaseTitleBar;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.picasso.Picasso;
import com.xu.xiong.publiclibrary.adapter.BaseRecycAdapter;
import com.xu.xiong.publiclibrary.tools.JSONUtil;

import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationDetailActivity extends BaseActivity implements BaseRecycAdapter.AdapterItemClick, View.OnClickListener, AMapLocationListener {

    @BindView(R.id.easeTitleBar)
    EaseTitleBar mEaseTitleBar;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    private String mId;
    /**
     * Each successful response appends its entity here, while the header always reads index 0, so
     * only the first loaded entity is ever displayed.
     */
    private ArrayList<ListBean> detail = new ArrayList<>();
    private TextView mAddress;
    private TextView mAgencyName;
    private TextView mLocation;
    private TextView mPhone;
    private TextView mDescription;
    private ImageView mUnit_image;
    private AdjusterAdapter mAdjusterAdapter;
    private RelativeLayout mNavigation;
    private LatLng latLng;
    /**
     * The loaded agency. It stays null until the detail request succeeds, and onClick uses that
     * null as its "not loaded yet" guard.
     */
    private ListBean mListBean;
    private AMapLocationClientOption mLocationOption;
    private AMapLocationClient mLocationClient;
    /**
     * Last position reported by the location client. It is overwritten on every callback,
     * including ones that carry an error code.
     */
    private double mLatitude;
    private double mLongitude;
    /**
     * The map-choice dialog from showNaviSelect. The navigation methods dismiss it after launching
     * an app.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_detail);
        ButterKnife.bind(this);
        mRecyclerView.setPullRefreshEnabled(false);

        mRecyclerView.setLoadingMoreEnabled(false);

        initTitleBar();


        // The agency id sent to the server as mediationagencyid. A missing extra makes this null,
        // and Gson then serializes it as a JSON null.
        mId = getIntent().getStringExtra("id");

        showWaitDialog();
        // initData only starts the request. Its callback writes into header views that
        // initRecyclerView creates on the next line, so it relies on the response arriving after
        // onCreate returns.
        initData();
        initRecyclerView();
    }


    /**
     * Called from the detail callback rather than from onCreate, so onLocationChanged can assume
     * mListBean is set. With repeat mode and a 10000 ms interval, fixes keep coming until
     * onLocationChanged stops the client after the first error-free one.
     */
    private void initLocation() {
        //初始化client
        mLocationClient = new AMapLocationClient(this);
// 设置定位监听
        mLocationClient.setLocationListener(this);
// 初始化定位参数
        mLocationOption = new AMapLocationClientOption();
// 设置定位模式为低功耗模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
// 设置返回地址信息
        mLocationOption.setNeedAddress(true);
// 设置不只定位一次
        mLocationOption.setOnceLocation(false);
// 设置强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
// 设置不允许模拟位置
        mLocationOption.setMockEnable(false);
// 设置定位间隔,单位毫秒
        mLocationOption.setInterval(10000);
// 给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
// 启动定位
        mLocationClient.startLocation();

    }

    private void initRecyclerView() {
        // The agency's details live in a header view of the XRecyclerView, so they scroll together
        // with the member rows added below them.
        View headerview = getLayoutInflater().inflate(R.layout.organization_headerviw, null);
        headerview.findViewById(R.id.re_phone).setOnClickListener(this);
        mUnit_image = headerview.findViewById(R.id.im_image);
        mAgencyName = headerview.findViewById(R.id.tv_agencyName);
        mPhone = headerview.findViewById(R.id.tv_phone);
        mAddress = headerview.findViewById(R.id.tv_address);
        mLocation = headerview.findViewById(R.id.tv_location);
        mDescription = headerview.findViewById(R.id.tv_description);
        mNavigation = headerview.findViewById(R.id.btn_navigation);
        mNavigation.setOnClickListener(this);
        mRecyclerView.addHeaderView(headerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(OrganizationDetailActivity.this));

        mAdjusterAdapter = new AdjusterAdapter(OrganizationDetailActivity.this);
        mRecyclerView.setAdapter(mAdjusterAdapter);
        mAdjusterAdapter.setOnItemClickListener(this);
    }

    private void initTitleBar() {
        mEaseTitleBar.setLeftLayoutVisibility(View.VISIBLE);
        mEaseTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        FormBody.Builder formbody = new FormBody.Builder();
        // The endpoint uses one URL for all operations and selects the operation by this code
        // field. The arguments travel as a JSON string in the inbo field.
        formbody.add("code", "wapApiMediationAgencyController_getMediationAgencyDetail");

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("mediationagencyid", mId);

        formbody.add("inbo", new Gson().toJson(hashMap));

        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/mediation/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                // A resultstate of 0 means success. Any other value shows the server's message as
                // a toast.
                final int resultstate = parse.getResultstate();
                closeDialog();
                if (resultstate == 0) {
                    String outbo = parse.getOutbo();
                    try {
                        JSONObject jsonObject = new JSONObject(outbo);
                        // optString returns an empty string for a missing key, so a reply without
                        // list or entity reaches the JSONUtil parsers as empty text rather than
                        // throwing here.
                        String list = jsonObject.optString("list");
                        String entity = jsonObject.optString("entity");


                        mListBean = JSONUtil.getInstance().JsonToBean(entity, ListBean.class);
                        detail.add(mListBean);
                        mAdjusterAdapter.addAll(JSONUtil.getInstance().JsonToBeanS(list, MemberBean.class));
                        // The image URL is built from the server prefix plus the entity's resource
                        // id. The placeholder stays if the load fails.
                        Picasso.with(OrganizationDetailActivity.this).load
                                ("https://mediation.example/arbitrate/uploads/mediation/" + detail.get(0).getMediationResourceId())
                                .placeholder(R.drawable.pictures_no)
                                .into(mUnit_image);
                        mAgencyName.setText(detail.get(0).getAgencyName());
                        mPhone.setText(detail.get(0).getTel());
                        mAddress.setText(detail.get(0).getAddress());
                        mDescription.setText(detail.get(0).getDescription());
                        // Location starts only on a parsed success, so mLocationClient stays null
                        // on every failure path. onDestroy checks for that.
                        initLocation();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(OrganizationDetailActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onParseFailure(String result) {
                closeDialog();
            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                closeDialog();
                Toast.makeText(OrganizationDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailureNoData(String result) {
                closeDialog();
            }
        });
    }

    /**
     * Handles the header's phone and navigation views and also the three map buttons in the
     * dialog, because showNaviSelect registers this activity as their listener.
     */
    @Override
    public void onClick(View v) {
        // Nothing to call or navigate to until the agency's details have loaded.
        if (mListBean == null) {
            return;
        }

        // Passing any one of the three connectivity checks is enough. Otherwise no branch runs and
        // the user gets the network-error toast.
        if (NetWorkUtils.isNetworkConnected(this) || NetWorkUtils.isWifiConnected(this) || NetWorkUtils.isMobileConnected(this)) {
            switch (v.getId()) {
                case R.id.re_phone:
                    if (ActivityCompat.checkSelfPermission(OrganizationDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // If the user has already refused once, the app sends them to its system
                        // settings page instead of asking again. On a first request it asks with
                        // request code 1, which onRequestPermissionsResult matches.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(OrganizationDetailActivity.this, Manifest.permission.CALL_PHONE)) {
                            Toast.makeText(OrganizationDetailActivity.this, "请授权", Toast.LENGTH_SHORT).show();
                            //启动系统的设置--来修改权限
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        } else {
                            ActivityCompat.requestPermissions(OrganizationDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                        }
                        return;
                    } else {
                        callPhone();
                    }
                    break;
                case R.id.btn_navigation:
                    showNaviSelect();
                    break;
                case R.id.map_baidu://调起百度地图
                    navitoBaidu();
                    break;
                case R.id.map_gaode://调起高德地图
                    navigation();

                    break;
                case R.id.map_tengxun://调起腾讯地图
                    navitoTengxun();

                    break;
            }
        } else {
            Toast.makeText(OrganizationDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    private void navitoTengxun() {
        if (isAvailable(OrganizationDetailActivity.this, "com.tencent.map")) {
            try {
                Intent intent = Intent.getIntent("http://apis.map.qq.com/uri/v1/routeplan?type=drive&to=" + mListBean.getAddress() + "&tocoord=" + mListBean.getLat() + "," + mListBean.getLon() + "&policy=1&referer=myapp");
                startActivity(intent);
                dialog.dismiss();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {//未安装
            //市场上为安装腾讯地图app
            Toast.makeText(OrganizationDetailActivity.this, "您尚未安装腾讯地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.tencent.map");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }


    /**
     * Collects the package name of every installed app and checks membership. If
     * getInstalledPackages returns null the list stays empty and the result is false.
     */
    public static boolean isAvailable(Context context, String packageName) {
        //获取手机系统的所有APP包名，然后进行一一比较
        PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();//用于存储所有已安装程序的包名
        //从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

    /**
     * Launches driving directions to the agency's lat/lon through an intent URI addressed to that
     * app's package. If the app is missing, a store page for it is opened instead and the dialog
     * stays open.
     */
    private void navitoBaidu() {
        if (isAvailable(OrganizationDetailActivity.this, "com.baidu.BaiduMap")) {
            try {
                Intent intent = Intent.getIntent("intent://map/direction?destination=latlng:" +mListBean.getLat() + "," + mListBean.getLon() + "|name:我的目的地&mode=driving&#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                startActivity(intent);
                dialog.dismiss();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {//未安装
            //市场上为安装百度地图app
            Toast.makeText(OrganizationDetailActivity.this, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }

    /**
     * The dialog is shown before its content is set, and the window is then resized to the full
     * display width and pinned to the bottom. The instance is kept in the dialog field so the
     * navigation methods can close it.
     */
    private void showNaviSelect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog);

        dialog = builder.show();
        Window window = dialog.getWindow();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();  //获取对话框当前的参数
        lp.width = display.getWidth();
        window.setAttributes(lp);     //设置生效

        View view = getLayoutInflater().inflate(R.layout.dialog_map, null);
        view.findViewById(R.id.map_baidu).setOnClickListener(this);
        view.findViewById(R.id.map_gaode).setOnClickListener(this);
        view.findViewById(R.id.map_tengxun).setOnClickListener(this);

        window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        // Clearing FLAG_ALT_FOCUSABLE_IM changes how the dialog window relates to the input
        // method.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(view);
        window.setWindowAnimations(R.style.dialog_anim);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1, the phone-call request from onClick, is handled. On a grant the
        // call is placed right away, so the user does not have to tap again.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone();
                } else {
                    Toast.makeText(OrganizationDetailActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * ACTION_CALL dials the number directly, so callers reach this method only after CALL_PHONE
     * has been granted.
     */
    private void callPhone() {
        Intent intent = new Intent();
        intent.setData(Uri.parse("tel:" + mListBean.getTel()));
        intent.setAction(Intent.ACTION_CALL);
        startActivity(intent);
    }

    @Override
    public void onAdapterItemClick(View view, int position) {
        // XRecyclerView passes the adapter position here, so getItem receives a member index
        // rather than one offset by the header.
        MemberBean listBean = mAdjusterAdapter.getItem(position);
        // The agency name is read back from the header TextView rather than from mListBean.
        startActivity(new Intent(OrganizationDetailActivity.this, AdjusterDetailActivity.class)
                .putExtra("id", listBean.getId()).putExtra("agencyName", mAgencyName.getText().toString().trim()));
    }


    /**
     * Opens turn-by-turn navigation in the AMap app to the agency's coordinates. If openAMapNavi
     * throws AMapException, it falls back to AMapUtils.getLatestAMapApp. The dialog is dismissed
     * in both cases.
     */
    public void navigation() {
        NaviPara naviPara = new NaviPara();
        naviPara.setTargetPoint(new LatLng(mListBean.getLat(), mListBean.getLon()));
        naviPara.setNaviStyle(4);
        try {
            AMapUtils.openAMapNavi(naviPara, getApplicationContext());
        } catch (AMapException e) {
            AMapUtils.getLatestAMapApp(getApplicationContext());
        }
        dialog.dismiss();

    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        mLatitude = aMapLocation.getLatitude();
        mLongitude = aMapLocation.getLongitude();

        // Error code 0 means a valid fix. Any other code leaves the client polling at the
        // configured interval.
        if (aMapLocation.getErrorCode() == 0) {
            // Stopping after the first good fix means the distance is worked out once, even though
            // the client was set to repeat.
            mLocationClient.stopLocation();
            float distance = AMapUtils.calculateLineDistance(new LatLng(mLatitude, mLongitude), new LatLng(mListBean.getLat(), mListBean.getLon()));
            // The pattern keeps at most two decimals and no required integer digit. For example,
            // 12345.6 m gives 12.3456 km, shown as "12.35km", while 523 m gives 0.523, shown as
            // ".52km".
            DecimalFormat df = new DecimalFormat(".##");
            String st = df.format(distance / 1000);
            mLocation.setText(st + "km");


        }
    }

    @Override
    protected void onDestroy() {
        // The client exists only if the detail request succeeded, so it is released only in that
        // case.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }
}
