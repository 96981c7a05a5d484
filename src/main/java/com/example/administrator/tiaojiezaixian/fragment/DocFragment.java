/*
 * Shows a searchable, paged list of documents in three tabs picked by a radio group, fetched by
 * form POST through OkHttpManager. initData sends whatever doctype, pageNum and keyword currently
 * hold, so each handler (tab switch, pull to refresh, load more, typing, search submit) first sets
 * those fields and then calls it. Each tab keeps its own page counter and a cache of every row
 * loaded, and a reply fills the cache of the tab it was sent for. A reply reaches the adapter only
 * if that tab is still shown, and it is dropped if the keyword has changed since it was sent. A
 * tab counter of 1 when a reply arrives means the reply replaces that tab's rows, and any higher
 * value means it appends.
 */
package com.example.administrator.tiaojiezaixian.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.activity.DocDetailActivity;
import com.example.administrator.tiaojiezaixian.adapter.DocAdapter;
import com.example.administrator.tiaojiezaixian.model.FileBean;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.tools.ParseRequestCallBack;
import com.example.administrator.tiaojiezaixian.tools.RequestBaseParse;
import com.example.administrator.tiaojiezaixian.utils.NetWorkUtils;
import com.example.administrator.tiaojiezaixian.widget.EaseTitleBar;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.xu.xiong.publiclibrary.adapter.BaseRecycAdapter;
import com.xu.xiong.publiclibrary.tools.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class DocFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener,
        BaseRecycAdapter.AdapterItemClick,
        XRecyclerView.LoadingListener,TextWatcher, TextView.OnEditorActionListener {


    @BindView(R.id.easeTitleBar)
    EaseTitleBar mEaseTitleBar;
    @BindView(R.id.radioGroup)
    RadioGroup mRadioGroup;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.query)
    EditText mQuery;
    @BindView(R.id.search_ll)
    LinearLayout mSearchLl;
    @BindView(R.id.include)
    RelativeLayout mInclude;
    private DocAdapter mDocAdapter;
    /**
     * Sent as the "doctype" parameter; onCheckedChanged sets it together with position, as "Legal"
     * with 0, "Policy" with 1 and "OfficeCopy" with 2.
     */
    private String doctype ="Legal";
    /**
     * The page number initData sends; every caller copies or resets it just before calling
     * initData.
     */
    private int pageNum = 1;
    private String keyword = "";
    /**
     * Page counter per tab. The callback checks these at reply time, not send time, to decide
     * whether to clear the tab's cache before adding rows.
     */
    private int pagePolicy = 1;
    private int pageLegal = 1;
    private int pageOfficeCopy = 1;
    /**
     * These hold only the most recent page parsed. The matching mAll...Data lists accumulate every
     * page loaded for that tab.
     */
    private List<FileBean> mOfficeCopyData = new ArrayList<>();
    private List<FileBean> mLegalData = new ArrayList<>();
    private List<FileBean> mPolicyData = new ArrayList<>();
    private List<FileBean> mAllOfficeCopyData = new ArrayList<>();
    private List<FileBean> mAllLegalData = new ArrayList<>();
    private List<FileBean> mAllPolicyData = new ArrayList<>();
    /**
     * Index of the shown tab (0 Legal, 1 Policy, 2 OfficeCopy); onRefresh, onLoadMore and the
     * reply callback all branch on it.
     */
    private int position =0;
    /**
     * Total row count from the latest successful reply, compared with the adapter's item count to
     * stop load more.
     */
    private int mTotal;
    /**
     * Set by the first search and never cleared in this class, so from then on every tab switch
     * refetches page 1 instead of showing the cache.
     */
    private boolean isKeyWord;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doc, container, false);

        bind = ButterKnife.bind(this, view);
        // Pull to refresh and scroll to the end call onRefresh and onLoadMore on this fragment.
        mRecyclerView.setLoadingListener(this);
        // The list stays hidden and mInclude stays visible until a reply arrives; the callbacks
        // swap them back.
        mRecyclerView.setVisibility(View.GONE);
        mRadioGroup.setOnCheckedChangeListener(this);
        // Must run before initData, because every reply callback writes to mDocAdapter.
        initRecyclerView();
        mInclude.setVisibility(View.VISIBLE);
        mQuery.addTextChangedListener(this);
        mQuery.setOnEditorActionListener(this);
        initData();
        return view;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setUpView() {

    }

    /**
     * Vertical list whose item clicks come back to onAdapterItemClick.
     */
    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDocAdapter = new DocAdapter(getActivity());
        mRecyclerView.setAdapter(mDocAdapter);
        mDocAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.btn_pageLegal: {
                pageNum = pageLegal;
                doctype= "Legal";
                position =0;
                // The cached list is reused only if it is non-empty and no search has been made.
                // Otherwise the tab is fetched again from page 1.
                if (mAllLegalData.size() != 0&&!isKeyWord) {
                    mDocAdapter.clear();
                    mDocAdapter.addAll(mAllLegalData);
                } else {
                    mInclude.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    // A refetch replaces the list, so it starts again at page 1.
                    pageLegal = 1;
                    pageNum = 1;
                    initData();
                }
                // Runs on both branches; on the refetch branch the adapter still holds the
                // previous tab's rows until the reply clears them.
                mDocAdapter.notifyDataSetChanged();
                break;
            }
            case R.id.btn_policy: {
                doctype = "Policy";
                pageNum = pagePolicy;
                position =1;
                if (mAllPolicyData.size() != 0&&!isKeyWord) {
                    mDocAdapter.clear();
                    mDocAdapter.addAll(mAllPolicyData);
                } else {
                    mInclude.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    // A refetch replaces the list, so it starts again at page 1.
                    pagePolicy = 1;
                    pageNum = 1;
                    initData();
                }
                mDocAdapter.notifyDataSetChanged();
                break;
            }
            case R.id.btn_pageOfficeCopy: {
                pageNum = pageOfficeCopy;
                doctype ="OfficeCopy";
                position =2;
                if (mAllOfficeCopyData.size() != 0&&!isKeyWord) {
                    mDocAdapter.clear();
                    mDocAdapter.addAll(mAllOfficeCopyData);
                } else {
                    mInclude.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    // A refetch replaces the list, so it starts again at page 1.
                    pageOfficeCopy = 1;
                    pageNum = 1;
                    initData();
                }
                mDocAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
    /**
     * Builds a form with a fixed "code" field and an "inbo" field holding JSON with doctype, page
     * and docname; for example the Policy tab, page 2, no keyword sends doctype "Policy", page 2
     * and an empty docname.
     */
    public void initData() {

        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code","wapApiLegalDocController_getLegalDocList");
        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("doctype",doctype);
        hashMap.put("page",pageNum);
        hashMap.put("docname",keyword);
        formbody.add("inbo", new Gson().toJson(hashMap));
        // Captured at send time because position and keyword can change before the asynchronous
        // reply arrives.
        final int tab = position;
        final String word = keyword;
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/mediation/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                // A reply for an older keyword is dropped. A reply for a tab no longer shown
                // (tab is the one it was sent for) fills only that tab's cache, not the list.
                if (!word.equals(keyword)) {
                    return;
                }
                boolean shown = tab == position;
                if (shown) {
                    mInclude.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                // Each block matches exactly one tab; for example a load more on Legal sets
                // pageLegal to 2, so the Legal block is skipped and the new rows are appended.
                if (pagePolicy == 1&&tab == 1){
                    if (shown) mDocAdapter.clear();
                    mAllPolicyData.clear();
                }
                if (pageLegal == 1&&tab == 0){
                    if (shown) mDocAdapter.clear();
                    mAllLegalData.clear();
                }
                if (pageOfficeCopy == 1&&tab == 2){
                    if (shown) mDocAdapter.clear();
                    mAllOfficeCopyData.clear();
                }
                // A resultstate of 0 is handled as success; any other value only ends the loading
                // state and toasts the server message, leaving the current rows in place.
                if (parse.getResultstate() == 0) {
                    String outbo = parse.getOutbo();
                    try {
                        JSONObject jsonObject = new JSONObject(outbo);
                        // optInt yields 0 when "total" is absent, which makes the item count check
                        // below true at once.
                        mTotal = jsonObject.optInt("total");
                        if (tab == 1) {
                            // The last-page list (mPolicyData) is replaced, while the cache and
                            // the adapter receive the same rows appended.
                            mPolicyData = JSONUtil.getInstance().JsonToBeanS(jsonObject.optString("rows"), FileBean.class);
                            mAllPolicyData.addAll(mPolicyData);
                            if (shown) mDocAdapter.addAll(mPolicyData);
                        }else if (tab ==0){
                            mLegalData = JSONUtil.getInstance().JsonToBeanS(jsonObject.optString("rows"), FileBean.class);
                            mAllLegalData.addAll(mLegalData);
                            if (shown) mDocAdapter.addAll(mLegalData);

                        }else if (tab ==2){
                            mOfficeCopyData = JSONUtil.getInstance().JsonToBeanS(jsonObject.optString("rows"), FileBean.class);
                            mAllOfficeCopyData.addAll(mOfficeCopyData);
                            if (shown) mDocAdapter.addAll(mOfficeCopyData);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Ends whichever refresh or load-more indicator is running, for replies to any
                    // tab.
                    mRecyclerView.reset();
                    // For example, with mTotal 25 and pages of 10, the third page brings the count
                    // to 30, so load more stops; at 20 it stays enabled.
                    if (shown && mDocAdapter.getItemCount() >= mTotal) {
                        mRecyclerView.setNoMore(true);
                    }
                } else {
                    mRecyclerView.reset();
                    Toast.makeText(getActivity(), parse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onParseFailure(String result) {
                // Clears only the adapter. The tab's mAll...Data cache survives and can be shown
                // again on the next tab switch.
                mRecyclerView.setVisibility(View.VISIBLE);
                // The adapter is cleared here even when the failed request was a load more, so the
                // visible list goes empty.
                mDocAdapter.clear();
                mRecyclerView.refreshComplete();
                mInclude.setVisibility(View.GONE);
            }

            @Override
            public void onFailureNoData(String result) {

            }
            // The super call runs first, then the list is shown empty with a toast.
            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                mRecyclerView.setVisibility(View.VISIBLE);
                mInclude.setVisibility(View.GONE);
                mDocAdapter.clear();
                mRecyclerView.refreshComplete();
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onAdapterItemClick(View parent, int position) {
        // The parameter position is the clicked row and shadows the tab field; the row's id and
        // title go to DocDetailActivity as the extras "id" and "text".
        FileBean item = mDocAdapter.getItem(position);
        startActivity(new Intent(getActivity(),DocDetailActivity.class).putExtra("id",item.getId()).putExtra("text",item.getTitle()));

    }

    /**
     * Pull to refresh; the callback sees the counter at 1 and replaces the current tab's cache and
     * adapter contents.
     */
    @Override
    public void onRefresh() {
        // Only the current tab is refetched, so only its counter goes back to 1; the other tabs
        // keep the counters of their cached pages.
        switch (position){
            case 0:
                pageLegal = 1;
                break;
            case 1:
                pagePolicy = 1;
                break;
            case 2:
                pageOfficeCopy = 1;
                break;
        }
        pageNum = 1;
        initData();
    }

    /**
     * Load more goes ahead if any of the three network checks passes; the tab's counter is
     * incremented before the request and is not rolled back if it fails.
     */
    @Override
    public boolean onLoadMore() {
        //判断有无网络
        if (NetWorkUtils.isNetworkConnected(getActivity()) ||
                NetWorkUtils.isWifiConnected(getActivity())  ||
                NetWorkUtils.isMobileConnected(getActivity()) ) {
            switch (position){
                case 0:
                    pageLegal++;
                    pageNum = pageLegal;
                    break;
                case 1:
                    pagePolicy++;
                    pageNum = pagePolicy;
                    break;
                case 2:
                    pageOfficeCopy++;
                    pageNum = pageOfficeCopy;
                    break;
            }
            initData();
        } else {
            // Without a network the indicator is stopped and no counter changes, so the next try
            // asks for the same page.
            mRecyclerView.loadMoreComplete();
            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
        }
        // Always returns false; the list is updated only by the reply callback.
        return false;
    }


    /**
     * Tapping the search row opens the keyboard on mQuery.
     */
    @OnClick(R.id.search_ll)
    public void onViewClicked() {
        showInput(mQuery);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Fires on every keystroke and refetches page 1 with the untrimmed text; replies sent for
     * earlier text are dropped by the keyword check in the callback.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        isKeyWord =true;
        // All three counters are reset because a new keyword makes every cached page out of date,
        // though only the shown tab is fetched here.
        keyword = s.toString();
        pagePolicy = 1;
        pageLegal = 1;
        pageOfficeCopy = 1;
        pageNum = 1;
        initData();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Submitting stores the trimmed text, so a reply sent for the same text with trailing spaces
     * from onTextChanged no longer matches keyword and is dropped.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        isKeyWord =true;
        keyword = v.getText().toString().trim();
        pageNum = 1;
        pagePolicy = 1;
        pageLegal = 1;
        pageOfficeCopy = 1;
        initData();
        hideSoftKeyboard();
        // Returning false means the event is not consumed, so the editor's default handling for
        // the action still runs.
        return false;
    }


}
