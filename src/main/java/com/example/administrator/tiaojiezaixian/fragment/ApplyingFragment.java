/*
 * Shows the client's cases in the applying state as a pull-to-refresh list, and lets the user give
 * a case up from a dialog. onCreateView inflates and binds the layout and shows the loading
 * overlay, initView wires the list and its adapter, and setUpView starts the first load. Every
 * list load goes through initData, which is a form POST whose callbacks replace the adapter
 * contents, hide the overlay and end the refresh. initData is also called by pull-to-refresh, by
 * setRefresh, by a what-0 message to changeHandler, and after a successful give-up. Tapping a row
 * saves it in mItem, and the dialog's right button sends the give-up request for that row's case
 * id.
 */
package com.example.administrator.tiaojiezaixian.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.adapter.ApplyAdapter;
import com.example.administrator.tiaojiezaixian.model.CenterBean;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.tools.ParseRequestCallBack;
import com.example.administrator.tiaojiezaixian.tools.RequestBaseParse;
import com.example.administrator.tiaojiezaixian.utils.PreferenceManager;
import com.example.administrator.tiaojiezaixian.utils.ShowDialogUtil;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.xu.xiong.publiclibrary.adapter.BaseRecycAdapter;
import com.xu.xiong.publiclibrary.tools.JSONUtil;

import java.util.HashMap;

import okhttp3.FormBody;

/**
 * 申请中
 */

public class ApplyingFragment extends BaseFragment implements XRecyclerView.LoadingListener, BaseRecycAdapter.AdapterItemClick {

    /**
     * Loading overlay, made visible in onCreateView; each initData outcome except onFailureNoData
     * hides it.
     */
    @BindView(R.id.include)
    RelativeLayout mInclude;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;

    /**
     * Built in initRecyclerView; the initData callbacks use it, so it must exist before a request
     * answers.
     */
    private ApplyAdapter mMediationAdapter;
    /**
     * Row last tapped; GiveUp reads its case id, so onAdapterItemClick must have set it before the
     * dialog's right button is pressed.
     */
    private CenterBean mItem;
    /**
     * Public static and reassigned in onCreateView, so it points at the most recently created
     * view's fragment.
     */
    public static ApplyingFragment instance = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_applying, container, false);
        // Kept in BaseFragment's field, which onDestroyView unbinds.
        bind = ButterKnife.bind(this, view);
        instance = this;
        mInclude.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    protected void initView() {
        // Only pull-to-refresh loads data here; onLoadMore does nothing and returns false.
        mRecyclerView.setLoadingMoreEnabled(false);//设置滑动不加载
        mRecyclerView.setLoadingListener(this);
        initRecyclerView();
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mMediationAdapter = new ApplyAdapter(getActivity());
        mRecyclerView.setAdapter(mMediationAdapter);
        mMediationAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void setUpView() {
        initData();
    }

    /**
     * 列表数据请求
     */
    private void initData() {
        // The form carries "code", which names the server operation, and "inbo", a JSON object of
        // parameters: here tabindex 0 and the stored clientid.
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiMediationCaseController_getListForNormalClient");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("tabindex", 0);
        hashMap.put("clientid", PreferenceManager.getInstance().getclientid());
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://app.example/arbitrate/app/mediation/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onFailureNoData(String result) {

            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                // Clearing first makes each load a full replacement with no paging; on a non-zero
                // state the list is left empty and the server message is shown.
                mMediationAdapter.clear();
                mInclude.setVisibility(View.GONE);
                // A state of 0 means success, and outbo is parsed as a list of CenterBean rows.
                if (parse.getResultstate() == 0) {
                    mMediationAdapter.addAll(JSONUtil.getInstance().JsonToBeanS(parse.getOutbo(), CenterBean.class));
                } else {
                    Toast.makeText(getActivity(), parse.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Called on both branches, so the refresh header stops spinning even when the
                // server reports an error.
                mRecyclerView.refreshComplete();
            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                mRecyclerView.refreshComplete();
                // The old rows are dropped on failure, so the list never shows stale cases next to
                // the error toast.
                mMediationAdapter.clear();
                mInclude.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onParseFailure(String result) {
                mRecyclerView.refreshComplete();
                mMediationAdapter.clear();
                mInclude.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    public boolean onLoadMore() {
        return false;
    }

    @Override
    public void onAdapterItemClick(View parent, int position) {
        // The adapter position is used directly as the index into its items.
        mItem = (CenterBean) mMediationAdapter.getItem(position);
        showApplyDialog();
    }

    /**
     * 弹出申请中弹窗
     */
    private void showApplyDialog() {
        final ShowDialogUtil showDialogUtil = new ShowDialogUtil(getActivity(), "您的申请正在审批中，请耐心等待，谢谢！");
        showDialogUtil.show();
        // The left button only closes the dialog; the right button sends the give-up request and
        // leaves the dialog open until a reply arrives.
        showDialogUtil.setClickLeftlistener(new ShowDialogUtil.ClickLeftListenerInterface() {

            @Override
            public void doOk() {
                showDialogUtil.dismiss();
            }
        });

        showDialogUtil.setClickRightlistener(new ShowDialogUtil.ClickRightListenerInterface() {
            @Override
            public void doCancel() {
                //放弃调解
                GiveUp(showDialogUtil);
            }
        });
    }

    /**
     * 放弃调解
     * @param showDialogUtil
     */
    private void GiveUp(final ShowDialogUtil showDialogUtil) {
        // Posts the giveupMediation operation with the client id and mItem's case id, and closes
        // the dialog on every outcome except onFailureNoData.
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiMediationCaseController_giveupMediation");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("clientid", PreferenceManager.getInstance().getclientid());
        hashMap.put("caseid", mItem.getCaseId());
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://app.example/arbitrate/app/mediation/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onFailureNoData(String result) {

            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                showDialogUtil.dismiss();
                if (resultstate == 0) {
                    // On success the list is loaded again, so it shows the server's current set of
                    // applying cases.
                    initData();
                } else {
                    Toast.makeText(getActivity(), parse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                showDialogUtil.dismiss();
            }

            @Override
            public void onParseFailure(String result) {
                showDialogUtil.dismiss();
                Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * A message with what 0 reloads the list; any other what is ignored.
     */
    public Handler changeHandler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    initData();
                    break;
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //设置刷新
    public void setRefresh(){
        // Public entry point for reloading the list; it does the same thing as a pull-to-refresh.
        initData();
    }
}
