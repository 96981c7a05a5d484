/*
 * Lists judicial decision case documents that match ClassActivity's current keyword, page by page,
 * and opens a detail screen for a tapped row. The first load comes from setUserVisibleHint while
 * mClassic is still null. Pull-to-refresh restarts at page 1, and load-more advances page. Each
 * response's rows are parsed twice: as FileBean rows for the adapter, and as ClassicCaseBean rows
 * in mList, which supplies the Intent extra, so both lists must keep the same order. setPage and
 * setClearData let outside code reset the paging state so that a later visibility change loads
 * again.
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

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.activity.CaseDetailActivity;
import com.example.administrator.tiaojiezaixian.activity.ClassActivity;
import com.example.administrator.tiaojiezaixian.adapter.DecisionCaseAdapter;
import com.example.administrator.tiaojiezaixian.model.ClassicCaseBean;
import com.example.administrator.tiaojiezaixian.model.FileBean;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.tools.ParseRequestCallBack;
import com.example.administrator.tiaojiezaixian.tools.RequestBaseParse;
import com.example.administrator.tiaojiezaixian.utils.NetWorkUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.xu.xiong.publiclibrary.adapter.BaseRecycAdapter;
import com.xu.xiong.publiclibrary.tools.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 裁判案例
 */

public class DecisionCaseFragment extends BaseFragment implements XRecyclerView.LoadingListener, BaseRecycAdapter.AdapterItemClick {
    /**
     * Loading overlay, shown from onCreateView until a request answers.
     */
    @BindView(R.id.include)
    RelativeLayout mInclude;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;

    private DecisionCaseAdapter classicAdapter;

    /**
     * Holds ClassicCaseBean rows in the same order as the adapter; onAdapterItemClick indexes it
     * with the adapter position.
     */
    private ArrayList<ClassicCaseBean> mList = new ArrayList<>();

    /**
     * Page number sent to the server, starting at 1: a page-1 response replaces the lists and
     * later pages append to them.
     */
    private int page = 1;
    /**
     * Rows of the last page parsed as FileBean; null means nothing has been loaded yet, which
     * decides whether setUserVisibleHint sends a request.
     */
    private List<FileBean> mClassic;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_decision_case,container,false);
        bind = ButterKnife.bind(this, view);
        mInclude.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    protected void initView() {
        // The first load comes from setUserVisibleHint while mClassic is null. Here a request is
        // made only when data was loaded before, from page 1 as the new view's adapter is empty.
        if (mClassic != null){
            page = 1;
            initData();
        }
        initRecyclerView();

    }

    //页面可见且尚无数据时请求
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mClassic == null){
                initData();
            }
        }
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        classicAdapter = new DecisionCaseAdapter(getActivity());
        mRecyclerView.setAdapter(classicAdapter);
        classicAdapter.setOnItemClickListener(this);
        mRecyclerView.setLoadingListener(this);
    }

    //请求网络
    public void initData() {
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code","wapApiLegalDocController_getLegalDocList");
        final HashMap<String, Object> hashmap = new HashMap<>();
        hashmap.put("doctype", "ClassicCase");
        hashmap.put("page", page);
        // The search keyword is read from ClassActivity's static instance, so that activity must
        // exist when a request is built.
        hashmap.put("docname", ClassActivity.instance.keyword);
        hashmap.put("classiccasetype", "JudicialDecisionCase");
        formbody.add("inbo", new Gson().toJson(hashmap));
        OkHttpManager.getManager().asyncPost("https://app.example/arbitrate/app/mediation/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onFailureNoData(String result) {
            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                mInclude.setVisibility(View.GONE);
                // Both lists are cleared together so that positions in the adapter and in mList
                // stay aligned.
                if (page == 1){
                    classicAdapter.clear();
                    mList.clear();
                }
                if (parse.getResultstate() == 0){
                    String outbo = parse.getOutbo();
                    try {
                        JSONObject jsonObject = new JSONObject(outbo);
                        // Total number of matching records across all pages; optInt gives 0 when
                        // the field is absent.
                        final int total = jsonObject.optInt("total");
                        mClassic = JSONUtil.getInstance().JsonToBeanS(jsonObject.optString("rows"), FileBean.class);
                        /***********解析经典案例data集合***********/
                        ArrayList<ClassicCaseBean> rows = new Gson().fromJson(jsonObject.optString("rows"), new TypeToken<ArrayList<ClassicCaseBean>>(){}.getType());
                        mList.addAll(rows);
                        classicAdapter.addAll(JSONUtil.getInstance().JsonToBeanS(jsonObject.optString("rows"), FileBean.class));
                        // reset ends both the refresh and the load-more indicators.
                        mRecyclerView.reset();
                        // Example: with a total of 25 and pages of 10, 10 and 5 rows, the count
                        // reaches 25 after the third page and load-more stops; a total of 0 stops
                        // it at once.
                        if (classicAdapter.getItemCount() >= total) {
                            mRecyclerView.setNoMore(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    // A non-zero state ends the indicators and shows the server's message; the
                    // lists keep whatever the page-1 clear left.
                    mRecyclerView.reset();
                    Toast.makeText(getActivity(),parse.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                Toast.makeText(getActivity(),"网络异常",Toast.LENGTH_SHORT).show();
                mInclude.setVisibility(View.GONE);
                mRecyclerView.reset();
                // the failed page is asked for again by the next load-more
                if (page > 1) page--;
            }

            @Override
            public void onParseFailure(String result) {
                mInclude.setVisibility(View.GONE);
                mRecyclerView.reset();
                if (page > 1) page--;
            }
        });
    }

    @Override
    protected void setUpView() {
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes onParseSuccess clear both lists before adding rows.
        page = 1;
        initData();
    }

    @Override
    public boolean onLoadMore() {
        // The device counts as offline only when all three checks fail; the load-more indicator is
        // then ended and page is left unchanged.
        if (!NetWorkUtils.isNetworkConnected(getActivity()) && !NetWorkUtils.isWifiConnected(getActivity())
                && !NetWorkUtils.isMobileConnected(getActivity())){
            Toast.makeText(getActivity(),"网络异常",Toast.LENGTH_SHORT).show();
            mRecyclerView.loadMoreComplete();
        }else {
            // page is advanced before the request; the failure callbacks step it back, so a retry
            // asks for the same page.
            page++;
            initData();
        }
        return false;
    }

    /**
     * Sets the page number that the next initData call sends.
     */
    public void setPage(int pageNum){
        page = pageNum;
    }

    @Override
    public void onAdapterItemClick(View parent, int position) {
        // The position indexes mList, which the success callback fills in the same order as the
        // adapter.
        startActivity(new Intent(getActivity(),CaseDetailActivity.class)
                .putExtra("list",mList.get(position))
                .putExtra("type","sentence"));
    }
    //清除数据
    public void setClearData(int pageNum) {
        // With mClassic null, the next time the fragment becomes visible setUserVisibleHint loads
        // again from the given page.
        page = pageNum;
        mClassic = null;
    }
}
