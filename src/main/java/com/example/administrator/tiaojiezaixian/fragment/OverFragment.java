/*
 * Shows the client's list of mediation cases for one tab and lets the user open, answer or delete
 * a case. Every load goes through initData, which posts the list request and fills OverAdapter
 * from the response. The first load happens when the fragment becomes visible with no list yet;
 * later loads come from pull-to-refresh, a successful delete, an activity result of 1, a handler
 * message 0 or setRefresh. A click on an item stores the case in mItem, and the delete flow reads
 * it from there, so a delete always acts on the most recently clicked row.
 */
package com.example.administrator.tiaojiezaixian.fragment;

import android.content.Intent;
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
import com.example.administrator.tiaojiezaixian.activity.AppealPointActivity;
import com.example.administrator.tiaojiezaixian.adapter.OverAdapter;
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
import java.util.List;

import okhttp3.FormBody;

public class OverFragment extends BaseFragment implements XRecyclerView.LoadingListener, BaseRecycAdapter.AdapterItemClick {
    /**
     * Static handle set to whichever OverFragment last created its view, so a later instance
     * replaces an earlier one.
     */
    public static OverFragment instance;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.include)
    RelativeLayout mInclude;
    /**
     * Stays null until a list response with resultstate 0 arrives, and while it is null, becoming
     * visible triggers a load.
     */
    private List<CenterBean> mOverBeen;
    private OverAdapter mMediationAdapter;
    /**
     * Last clicked case; doCancel reads its id after the confirmation dialog, so it must be set by
     * onAdapterItemClick first.
     */
    private CenterBean mItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_over, container, false);
        bind = ButterKnife.bind(this, view);
        instance = this;
        // Shown at creation and hidden by the first load callback that touches it, whether the
        // load succeeds or fails.
        mInclude.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    protected void initView() {
        // Only pull-to-refresh is active, which is why onLoadMore below has nothing to do.
        mRecyclerView.setLoadingMoreEnabled(false);//去掉加载更多
        mRecyclerView.setLoadingListener(this);
        initRecyclerView();
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mMediationAdapter = new OverAdapter(getActivity());
        mRecyclerView.setAdapter(mMediationAdapter);
        mMediationAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void setUpView() {
        // Reloads on view setup only when a list was already fetched; the first fetch is left to
        // setUserVisibleHint.
        if (mOverBeen != null) {
            initData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only once per fragment on becoming visible; after a successful load, later
        // visibility changes do not refetch.
        if (isVisibleToUser && mOverBeen == null) {
            initData();
        }
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    public boolean onLoadMore() {
        // Never called while loading more is disabled in initView.
        return false;
    }

    /**
     * Every path that refreshes the list ends here, and each response replaces the adapter
     * contents rather than appending to them.
     */
    private void initData() {

        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiMediationCaseController_getListForNormalClient");
        HashMap<String, Object> inbo = new HashMap<>();
        // The request body carries the form field code plus an inbo field holding this map as
        // JSON, for example tabindex 2 together with the stored client id.
        inbo.put("tabindex", 2);
        inbo.put("clientid", PreferenceManager.getInstance().getclientid());
        formbody.add("inbo", new Gson().toJson(inbo));
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/mediation/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onParseFailure(String error) {
                // Each failure path ends the refresh spinner, empties the list and hides the
                // include view before showing a toast.
                mRecyclerView.refreshComplete();
                mMediationAdapter.clear();
                mInclude.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                // The adapter is cleared before the result is checked, so a nonzero resultstate
                // leaves an empty list with the server's message.
                mMediationAdapter.clear();
                mInclude.setVisibility(View.GONE);
                if (parse.getResultstate() == 0) {
                    // outbo is parsed twice: once into mOverBeen, which only marks that a load
                    // happened, and once into the list handed to the adapter.
                    mOverBeen = JSONUtil.getInstance().JsonToBeanS(parse.getOutbo(), CenterBean.class);
                    mMediationAdapter.addAll(JSONUtil.getInstance().JsonToBeanS(parse.getOutbo(), CenterBean.class));
                } else {
                    Toast.makeText(getActivity(), parse.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Ends the pull-to-refresh animation after the adapter has been updated.
                mRecyclerView.refreshComplete();
            }

            @Override
            public void onNetWorkFailure(String error) {
                super.onNetWorkFailure(error);
                mRecyclerView.refreshComplete();
                mMediationAdapter.clear();
                mInclude.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailureNoData(String error) {

            }
        });
    }

    @Override
    public void onAdapterItemClick(View itemView, int position) {
        // Stores the clicked case so the delete path can read its id after the dialog is
        // confirmed.
        mItem = mMediationAdapter.getItem(position);
        // Each handled case state opens AppealPointActivity with its own tag value; states other
        // than 5 to 8 do nothing.
        if (mItem.getCaseState() == 5) {

            startActivity(new Intent(getActivity(), AppealPointActivity.class).putExtra("tag", 6).putExtra("caseId", mItem.getCaseId()));
        } else if (mItem.getCaseState() == 6) {
            // Only this branch waits for a result, with request code 0, and onActivityResult
            // reloads the list when that result is 1.
            startActivityForResult(new Intent(getActivity(), AppealPointActivity.class).putExtra("tag", 4).putExtra("caseId", mItem.getCaseId()), 0);
        } else if (mItem.getCaseState() == 7) {
            startActivity(new Intent(getActivity(), AppealPointActivity.class).putExtra("tag", 3).putExtra("caseId", mItem.getCaseId()).putExtra("wait", "wait"));
        } else if (mItem.getCaseState() == 8) {
            // This state offers deletion of the record instead of opening a screen.
            showApplyCancel();
        }
    }

    private void showApplyCancel() {
        // The left button confirms and starts the delete, and the right button only closes the
        // dialog.
        final ShowDialogUtil showDialogUtil = new ShowDialogUtil(getActivity(), "是否删除记录", "确定", "取消");
        showDialogUtil.show();
        showDialogUtil.setClickLeftlistener(new ShowDialogUtil.ClickLeftListenerInterface() {
            @Override
            public void doOk() {
                doCancel(showDialogUtil);
            }
        });
        showDialogUtil.setClickRightlistener(new ShowDialogUtil.ClickRightListenerInterface() {
            @Override
            public void doCancel() {
                showDialogUtil.dismiss();
            }
        });
    }

    /**
     * Posts the delete for mItem, closes the dialog on success, parse failure or network failure,
     * and reloads the list only when resultstate is 0.
     */
    private void doCancel(final ShowDialogUtil showDialogUtil) {
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiMediationCaseController_deleteMediationCaseById");
        HashMap<String, String> inbo = new HashMap<>();
        // Reads mItem when the request is built, so the id comes from the last clicked row.
        inbo.put("caseid", mItem.getCaseId());
        formbody.add("inbo", new Gson().toJson(inbo));
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/mediation/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onParseFailure(String error) {
                showDialogUtil.dismiss();
                Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                showDialogUtil.dismiss();
                if (parse.getResultstate() == 0) {
                    // Fetches the list again so the deleted case disappears.
                    initData();
                } else {
                    Toast.makeText(getActivity(), parse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNetWorkFailure(String error) {
                super.onNetWorkFailure(error);
                showDialogUtil.dismiss();
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailureNoData(String error) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any child activity that returns result code 1 triggers a
        // reload.
        if (resultCode == 1) {
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A no-arg Handler uses the looper of the thread that constructs the fragment; message what 0
     * reloads the list, and any other value is ignored.
     */
    public Handler changeHandler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:

                    setRefresh();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Public entry point that runs the same list load as pull-to-refresh.
     */
    public void setRefresh() {
        initData();
    }
}
