/*
 * Shows mediation agencies near the device in a pull-to-refresh list, and opens an agency's detail
 * screen when a row is tapped. Building the view starts a location client that repeats every 10
 * seconds. The first fix with error code 0 passes its coordinates to the adapter, stops the client
 * and posts a search with that latitude and longitude. The response replaces the adapter's rows
 * and is also kept in mListBeen, which getData returns. A refresh restarts the client and posts
 * again at once with the last stored coordinates. Load-more is switched off.
 */
package com.example.administrator.tiaojiezaixian.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.activity.OrganizationDetailActivity;
import com.example.administrator.tiaojiezaixian.adapter.OrganizationListAdapter;
import com.example.administrator.tiaojiezaixian.model.ListBean;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.tools.ParseRequestCallBack;
import com.example.administrator.tiaojiezaixian.tools.RequestBaseParse;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.xu.xiong.publiclibrary.adapter.BaseRecycAdapter;
import com.xu.xiong.publiclibrary.tools.JSONUtil;

import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

/**
 * Acts as its own row-click, refresh and location listener, so every callback below shares the
 * adapter and the stored coordinates.
 */
public class ListFragment extends BaseFragment implements BaseRecycAdapter.AdapterItemClick,
        XRecyclerView.LoadingListener, AMapLocationListener {
    @BindView(R.id.recyclerView)
    XRecyclerView recyclerView;
    @BindView(R.id.include)
    RelativeLayout mInclude;
    private OrganizationListAdapter mAdapter;
    private double mLatitude;
    private double mLongitude;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Null until the first successful response. It is parsed separately from the adapter's rows,
     * and getData hands it out as is.
     */
    private List<ListBean> mListBeen;
    private String keyword = "";
    public ListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_list, container, false);
        bind = ButterKnife.bind(this, layout);
        recyclerView.setLoadingListener(this);
        // Only pull-to-refresh is active; onLoadMore is never used for paging here.
        recyclerView.setLoadingMoreEnabled(false);
        // The list stays hidden and the include view stays shown until a response or a failure
        // callback changes them.
        recyclerView.setVisibility(View.GONE);
        mInclude.setVisibility(View.VISIBLE);
        initLocation();
        initRecyclerView();
        return layout;
    }

    private void initLocation() {
        // 初始化定位
        //初始化client
        mLocationClient = new AMapLocationClient(getActivity());
        //设置定位监听
        mLocationClient.setLocationListener(this);
        //初始化定位设置
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving低功耗模式，Device_Sensors仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //设置定位结果包含地址信息,默认就是true
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(false);//是否设置为单次定位，默认为false。
        //是否在定位时获取设备的Wifi模块的扫描结果。默认为true，即获取。
        //该参数为true并且设备的Wifi可用时，会每个几秒获取一次扫描结果，设置为false，则设备wifi模块不再进行扫描操作，
        //这可以有效阻止Android 6.0设备不断弹 出打开位置信息（网络定位需要打开的开关）的提示，
        //但是会造成设备根据Wifi的定位不那么及时（网络定位基于Wifi定位）。
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);//是否允许模拟位置,默认为false，不允许模拟位置
        // Until a fix succeeds, the client retries every 10 seconds; onLocationChanged stops it
        // after the first success.
        mLocationOption.setInterval(10000);//设置定位间隔,单位毫秒,默认为2000ms
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setUpView() {

    }

    /**
     * Returns null before the first successful response, and the last parsed list after it.
     */
    public List<ListBean> getData() {
        return mListBeen;
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new OrganizationListAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

    }

    /**
     * Posts a form with a fixed code and an inbo JSON of the coordinates as strings. Before any
     * fix both doubles are still 0, so inbo is {"lat":"0.0","lon":"0.0"} (key order follows
     * HashMap).
     */
    private void initData() {
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiMediationAgencyController_searchMediationAgencyList");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("lat", String.valueOf(mLatitude));
        hashMap.put("lon", String.valueOf(mLongitude));
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/mediation/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onFailureNoData(String result) {

            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                mInclude.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                    // The adapter is cleared on every parsed response, so a non-zero resultstate
                    // leaves an empty list with only the server message as a toast.
                    mAdapter.clear();
                // A resultstate of 0 marks success, and outbo then holds the agency array.
                if (resultstate == 0) {
                    mListBeen = JSONUtil.getInstance().JsonToBeanS(parse.getOutbo(), ListBean.class);
                    mAdapter.addAll(JSONUtil.getInstance().JsonToBeanS(parse.getOutbo(), ListBean.class));
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), parse.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Ends the refresh indicator whichever branch ran.
                recyclerView.reset();
            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                mInclude.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // showFailure also clears the adapter, so a network failure leaves an empty list.
                showFailure("网络异常");

            }

            @Override
            public void onParseFailure(String result) {
                // showFailure hides the include view, and the list is made visible afterwards.
                showFailure("请求失败");
                recyclerView.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Shared failure path: drops any rows still shown from an earlier response and ends the
     * refresh indicator.
     */
    private void showFailure(String message) {
        mInclude.setVisibility(View.GONE);
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        mAdapter.clear();
        recyclerView.reset();

    }


    @Override
    public void onAdapterItemClick(View parent, int position) {
        // The row position indexes the adapter directly, and the agency id goes to the detail
        // screen as the "id" extra.
        startActivity(new Intent(getActivity(), OrganizationDetailActivity.class).putExtra("id", mAdapter.getItem(position).getId()));

    }

    @Override
    public void onRefresh() {
        // Restarts the client that was stopped after the last good fix. initData then posts at
        // once with the old coordinates, and the new fix posts again, so one refresh can send two
        // requests.
        mLocationClient.startLocation();
        initData();

    }

    @Override
    public boolean onLoadMore() {
        // Load-more is disabled in onCreateView, so this returns false without doing anything.
        return false;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        mLatitude = aMapLocation.getLatitude();
        mLongitude = aMapLocation.getLongitude();
        // Error code 0 means the fix succeeded. Only then does the adapter get the new
        // coordinates, so it can redraw its rows, and only then is the search posted.
        if (aMapLocation.getErrorCode() == 0) {
            //定位成功回调信息，设置相关消息
            mAdapter.setLatlng(mLatitude, mLongitude);
            mAdapter.notifyDataSetChanged();
            // Stops continuous updates so that no further fix triggers another search until the
            // next refresh.
            mLocationClient.stopLocation();
            initData();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client is created in onCreateView, so it may not exist if the view was never built.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }

    }
}
