/*
 * Shows mediation agencies matching a search, loaded from the server once the device has a
 * location fix. onCreate reads the filters from the launching Intent and starts AMap location
 * updates. The first successful fix in onLocationChanged gives the coordinates to the adapter,
 * stops updates and calls initData, which posts the filters and coordinates and fills the list
 * from the JSON reply. Pull-to-refresh repeats the same request with the last stored coordinates.
 * The tag extra decides whether tapping a row opens the agency's detail page or returns its name
 * to the caller with result code 2.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.adapter.OrganizationListAdapter;
import com.example.administrator.tiaojiezaixian.model.ListBean;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.tools.ParseRequestCallBack;
import com.example.administrator.tiaojiezaixian.tools.RequestBaseParse;
import com.example.administrator.tiaojiezaixian.widget.EaseTitleBar;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.xu.xiong.publiclibrary.adapter.BaseRecycAdapter;
import com.xu.xiong.publiclibrary.tools.JSONUtil;

import java.util.HashMap;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 搜索机构结果列表
 */
public class SearchResultActivity extends BaseActivity implements XRecyclerView.LoadingListener,
        BaseRecycAdapter.AdapterItemClick, AMapLocationListener {

    @BindView(R.id.easeTitleBar)
    EaseTitleBar mEaseTitleBar;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.relative)
    RelativeLayout mRelative;
    @BindView(R.id.activity_search_result)
    RelativeLayout mActivitySearchResult;

    private OrganizationListAdapter mAdapter;
    private String mAgencyname;
    /**
     * Read from the "tag" extra, default 0, and passed to the adapter before rows are added.
     */
    private int mTag;  //0:搜索  1:设置机构
    private String mCasetype;
    private String mAgencytype;
    /**
     * Written by every location callback, even a failed one; initData sends them as strings, so a
     * request before any fix sends "0.0".
     */
    private double mLatitude;
    private double mLongitude;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    private String mAddress;
    /**
     * Name of the row picked in mode 1; onViewClicked returns whatever it holds, which is null if
     * no row was picked.
     */
    private String AgencyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        ButterKnife.bind(this);
        // The list only supports pull-to-refresh: onRefresh reruns the query and onLoadMore does
        // nothing.
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setLoadingMoreEnabled(false);
        initTitlebar();
        initLocation();
        initGetData();
        initRecyclerView();
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        mLocationClient = new AMapLocationClient(this);
        //设置定位监听
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Battery_Saving低功耗定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //设置是否返回位置语义信息
        mLocationOption.setNeedAddress(true);
        // Updates repeat every 10 seconds (interval below) until onLocationChanged gets a fix with
        // error code 0 and stops them, so repeated callbacks only happen while fixes keep failing.
        mLocationOption.setOnceLocation(false);
        //设置是否使用Wi-Fi模块有效时扫描Wi-Fi刷新
        mLocationOption.setWifiActiveScan(true);
        //设置不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(10000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new OrganizationListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    private void initGetData() {
        Intent intent = getIntent();
        mTag = intent.getIntExtra("tag", 0);
        // The "keyword" extra becomes the agencyname filter sent to the server.
        mAgencyname = intent.getStringExtra("keyword");
        mCasetype = intent.getStringExtra("casetype");
        mAgencytype = intent.getStringExtra("agencytype");
    }

    private void initData() {
        FormBody.Builder formbody = new FormBody.Builder();
        HashMap<String, Object> hashMap = new HashMap<>();
        // The server action is chosen by the code field, and all filters travel as one JSON string
        // in inbo, e.g. {"agencyname":"x","lat":"30.1","lon":"120.2",...}.
        formbody.add("code", "wapApiMediationAgencyController_searchMediationAgencyList");
        hashMap.put("casetype", mCasetype);
        hashMap.put("agencytype", mAgencytype);
        hashMap.put("agencyname", mAgencyname);
        hashMap.put("lat", String.valueOf(mLatitude));
        hashMap.put("lon", String.valueOf(mLongitude));
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/mediation/apic.shtml",
                formbody.build(), new ParseRequestCallBack() {

            @Override
            public void onFailureNoData(String result) {

            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                // Cleared before the result state is checked, so an error reply also leaves the
                // list empty.
                mAdapter.clear();
                if (resultstate == 0) {
                    String outbo = parse.getOutbo();
                    try {
                        JSONArray jsonArray = new JSONArray(outbo);
                        // The JSONArray is only used to test for emptiness; the beans are built
                        // again from the raw outbo text. If outbo is not a JSON array, the
                        // exception is caught, the list stays empty and reset still runs.
                        if (jsonArray.length() == 0) {
                            Toast.makeText(SearchResultActivity.this,"暂无数据",Toast.LENGTH_SHORT).show();
                        } else {
                            // The tag is set before the rows are added, so the adapter has the
                            // mode when it binds them.
                            mAdapter.setTag(mTag);
                            mAdapter.addAll(JSONUtil.getInstance().JsonToBeanS(parse.getOutbo(), ListBean.class));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // reset ends the refresh indicator in both the success and the error branch.
                    mRecyclerView.reset();
                } else {
                    mRecyclerView.reset();
                    Toast.makeText(SearchResultActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                // Network and parse failures both show a toast and end the refresh indicator
                // through showFailureData.
                showFailureData("网络异常");
            }

            @Override
            public void onParseFailure(String result) {
                showFailureData("请求失败");
            }
        });
    }

    private void showFailureData(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        mRecyclerView.reset();
    }

    private void initTitlebar() {
        mEaseTitleBar.setLeftLayoutVisibility(View.VISIBLE);
        mEaseTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Sends the coordinates stored by the last location callback; no new fix is requested.
        initData();
    }

    @Override
    public boolean onLoadMore() {
        return false;
    }

    @Override
    public void onAdapterItemClick(View parent, int position) {
        // Mode 1 returns the picked agency name with result code 2 and closes. Any other mode
        // opens the detail page for the row's id.
        if (mTag == 1) {
            ListBean item = mAdapter.getItem(position);
            AgencyName = item.getAgencyName();
            Intent intent = new Intent();
            intent.putExtra("agencyname", AgencyName);
            setResult(2, intent);
            finish();
        } else {
            ListBean item = mAdapter.getItem(position);
            startActivity(new Intent(SearchResultActivity.this, OrganizationDetailActivity.class)
                    .putExtra("id", item.getId()));
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        mLatitude = aMapLocation.getLatitude();
        mLongitude = aMapLocation.getLongitude();
        // The coordinates are stored before the error check, so a failed fix can overwrite earlier
        // values.
        if (aMapLocation.getErrorCode() == 0) {
            mAdapter.setLatlng(mLatitude, mLongitude);
            mAdapter.notifyDataSetChanged();
            // Updates are stopped before the request, so only one query is started automatically.
            mLocationClient.stopLocation();
            initData();
        }
    }

    /**
     * Sends result code 2 with the current AgencyName and closes, like a pick in mode 1.
     */
    @OnClick(R.id.btn_can_org)
    public void onViewClicked() {
        Intent intent = new Intent();
        intent.putExtra("agencyname", AgencyName);
        setResult(2, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client created in initLocation.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }
}
