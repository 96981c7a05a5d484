/*
 * Pages through civil mediation cases from the server and lists them, with pull-to-refresh and
 * load-more. The first load runs when the fragment becomes visible while nothing has loaded. A
 * recreated view reloads from page 1. Each response fills two lists from the same rows: the
 * adapter gets FileBean items and mList gets ClassicCaseBean items. A tap reads mList by row
 * position, so the two lists must stay in step. Failed requests undo the page increment. setPage
 * and setClearData let the host reset paging, and the search keyword is read from
 * ClassActivity.instance when each request is sent.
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
import com.example.administrator.tiaojiezaixian.adapter.ClassicAdapter;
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

public class MediationCaseFragment extends BaseFragment implements BaseRecycAdapter.AdapterItemClick, XRecyclerView.LoadingListener {

    private ClassicAdapter classicAdapter;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.include)
    RelativeLayout mInclude;
    /**
     * Holds only the most recent page's rows. Null means nothing has loaded yet, or a reload was
     * asked for.
     */
    private List<FileBean> mClassic;
    /**
     * Every loaded case in display order, in step with the adapter's rows, and read by row
     * position on click.
     */
    private ArrayList<ClassicCaseBean> mList = new ArrayList<>();
    /**
     * Paging starts at 1, the only value that clears the list, as a refresh does; load-more adds
     * 1 and appends.
     */
    private int page = 1;

    public MediationCaseFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_mediation_case, container, false);
        bind = ButterKnife.bind(this, layout);
        // The include view stays shown until the first response or failure hides it.
        mInclude.setVisibility(View.VISIBLE);
        return layout;
    }

    @Override
    protected void initView() {
        // A non-null mClassic means a page has already loaded. setUserVisibleHint loads only while
        // it is null, and setClearData nulls it to force a reload on the next visible hint. The
        // reload starts at page 1, as the new view's adapter is empty.
        if (mClassic != null) {
            page = 1;
            initData();
        }
        initRecyclerView();
    }

    /**
     * May run before the view is built; the load happens only while no page has been stored yet.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mClassic == null) {
                initData();
            }
        }
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        classicAdapter = new ClassicAdapter(getActivity());
        mRecyclerView.setAdapter(classicAdapter);
        classicAdapter.setOnItemClickListener(this);
        mRecyclerView.setLoadingListener(this);
    }

    /**
     * Posts a form with a fixed code and an inbo JSON holding the doctype, the current page as a
     * number, the keyword and the case type. For example, page 2 gives "page":2.
     */
    public void initData() {
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiLegalDocController_getLegalDocList");
        HashMap<String, Object> hashmap = new HashMap<>();
        hashmap.put("doctype", "ClassicCase");
        hashmap.put("page", page);
        // Read from ClassActivity's static instance at request time, so that instance must exist.
        hashmap.put("docname", ClassActivity.instance.keyword);
        hashmap.put("classiccasetype", "CivilMediationCase");
        formbody.add("inbo", new Gson().toJson(hashmap));
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/mediation/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onFailureNoData(String result) {

            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                mInclude.setVisibility(View.GONE);
                // Page 1 clears both lists, so a refresh replaces the rows while later pages
                // append.
                if (page == 1) {
                    classicAdapter.clear();
                    mList.clear();
                }
                if (parse.getResultstate() == 0) {
                    String outbo = parse.getOutbo();
                    try {
                        JSONObject jsonObject = new JSONObject(outbo);
                        // optInt gives 0 when total is missing, which makes the no-more check
                        // below true at once.
                        int total = jsonObject.optInt("total");
                        mClassic = JSONUtil.getInstance().JsonToBeanS(jsonObject.optString("rows"), FileBean.class);
                        ArrayList<ClassicCaseBean> rows = new Gson().fromJson(jsonObject.optString("rows"), new TypeToken<ArrayList<ClassicCaseBean>>() {
                        }.getType());
                        mList.addAll(rows);
                        classicAdapter.addAll(JSONUtil.getInstance().JsonToBeanS(jsonObject.optString("rows"), FileBean.class));
                        mRecyclerView.reset();
                        // For example, if total is 25 with 10 rows per page, the counts go 10, 20,
                        // 25, and load-more is closed after page 3.
                        if (classicAdapter.getItemCount() >= total) {
                            mRecyclerView.setNoMore(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Ends the loading indicator; on page 1 the list is already empty at this
                    // point.
                    mRecyclerView.reset();
                    Toast.makeText(getActivity(), parse.getMessage(), Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                mInclude.setVisibility(View.GONE);
                mRecyclerView.reset();
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                // the failed page is asked for again by the next load-more
                if (page > 1) page--;
            }

            @Override
            public void onParseFailure(String result) {
                // Unlike a network failure, this path shows no toast.
                mRecyclerView.reset();
                mInclude.setVisibility(View.GONE);
                if (page > 1) page--;
            }
        });

    }

    @Override
    protected void setUpView() {

    }


    @Override
    public void onAdapterItemClick(View parent, int position) {
        // Uses the same position in mList, which works only because mList and the adapter get the
        // same rows in the same order.
        startActivity(new Intent(getActivity(), CaseDetailActivity.class).putExtra("list", mList.get(position)).putExtra("type","mediate"));
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes the response clear both lists before the new rows are added.
        page = 1;
        initData();
    }

    @Override
    public boolean onLoadMore() {
        // Any one of the three checks passing counts as connected. Otherwise the page stays the
        // same and the loading indicator is ended.
        if (!(NetWorkUtils.isNetworkConnected(getActivity())
                || NetWorkUtils.isWifiConnected(getActivity())
                || NetWorkUtils.isMobileConnected(getActivity()))) {
            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            mRecyclerView.loadMoreComplete();
        } else {
            page++;
            initData();
        }
        // Returns false on both paths; the result is shown through the recycler view instead.
        return false;
    }


    /**
     * Takes effect on the next initData, whether from a refresh, load-more or visible hint.
     */
    public void setPage(int pageNumber) {
        page = pageNumber;
    }

    /**
     * Clearing mClassic makes the next visible hint reload from pageNumber. Only pageNumber 1
     * clears the old rows; any other value appends to them.
     */
    public void setClearData(int pageNumber) {
        page = pageNumber;
        mClassic = null;

    }
}
