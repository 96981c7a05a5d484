/*
 * Shows the signed-in client's mediation cases in a pull-to-refresh list and opens a case screen
 * when a row is tapped. The first load starts when the fragment becomes visible. After that, a
 * pull-down, a sticky RefreshEvent carrying true, or setUpView once a list has loaded will reload
 * it. Every load posts one form request, and its callback refills the adapter. The field
 * mCenterBeen stays null until a request succeeds, and the methods use it as a "loaded once" flag.
 */
package com.example.administrator.tiaojiezaixian.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.example.administrator.tiaojiezaixian.adapter.MediationAdapter;
import com.example.administrator.tiaojiezaixian.model.CenterBean;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.tools.ParseRequestCallBack;
import com.example.administrator.tiaojiezaixian.tools.RefreshEvent;
import com.example.administrator.tiaojiezaixian.tools.RequestBaseParse;
import com.example.administrator.tiaojiezaixian.utils.PreferenceManager;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.xu.xiong.publiclibrary.adapter.BaseRecycAdapter;
import com.xu.xiong.publiclibrary.tools.JSONUtil;

import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediationFragment extends BaseFragment implements XRecyclerView.LoadingListener, BaseRecycAdapter.AdapterItemClick {

    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    /**
     * Created in initRecyclerView. Each response callback clears it before adding rows, so
     * refreshing never stacks duplicate rows.
     */
    private MediationAdapter mMediationAdapter;
    /**
     * Set only when a response has result state 0. While it is null, setUpView skips loading and
     * setUserVisibleHint loads.
     */
    private List<CenterBean> mCenterBeen;
    @BindView(R.id.include)
    RelativeLayout mInclude;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mediation,container,false);
        bind = ButterKnife.bind(this, view);
        // Made visible when the view is created. The success, parse-failure and network-failure
        // callbacks hide it. onFailureNoData leaves it as it is.
        mInclude.setVisibility(View.VISIBLE);
        // Registered here and unregistered in onDestroyView. Because the subscription is sticky, a
        // RefreshEvent posted before this point is still delivered on registration.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    protected void initView() {
        // Only pull-to-refresh stays active, so onLoadMore is not expected to run.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setLoadingListener(this);
        initRecyclerView();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        if (event.getMsg())
            initData();
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mMediationAdapter = new MediationAdapter(getActivity());
        mRecyclerView.setAdapter(mMediationAdapter);
        mMediationAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void setUpView() {
        // Reloads only after an earlier success. The first load comes from setUserVisibleHint.
        if(mCenterBeen!=null) {
            initData();
        }
    }

    @Override
    public void onRefresh() {
        initData();
    }

    private void initData() {
        // The form carries the endpoint code plus an "inbo" JSON string. For example, that string
        // is {"tabindex":1,"clientid":"<stored id>"}, where clientid comes from PreferenceManager.
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiMediationCaseController_getListForNormalClient");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("tabindex", 1);
        hashMap.put("clientid", PreferenceManager.getInstance().getclientid());
        formbody.add("inbo", new Gson().toJson(hashMap));

        OkHttpManager.getManager().asyncPost("https://api.example/arbitrate/app/mediation/apic.shtml", formbody.build(), new ParseRequestCallBack() {

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                // Runs before the result state is checked, so a nonzero state also leaves the list
                // empty and shows the server message.
                mMediationAdapter.clear();
                mInclude.setVisibility(View.GONE);
                if (parse.getResultstate() == 0) {
                    // The outbo JSON is parsed twice. The field and the adapter therefore get
                    // separate list objects, and changing one does not change the other.
                    mCenterBeen = JSONUtil.getInstance().JsonToBeanS(parse.getOutbo(), CenterBean.class);
                    mMediationAdapter.addAll(JSONUtil.getInstance().JsonToBeanS(parse.getOutbo(), CenterBean.class));
                }else{
                    Toast.makeText(getActivity(),parse.getMessage(),Toast.LENGTH_SHORT).show();
                }
                // Stops the refresh indicator in both branches. Without this the pull-down header
                // would keep spinning.
                mRecyclerView.refreshComplete();
            }

            @Override
            public void onParseFailure(String result) {
                mRecyclerView.refreshComplete();
                mMediationAdapter.clear();
                mInclude.setVisibility(View.GONE);
                Toast.makeText(getActivity(),"请求失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                mRecyclerView.refreshComplete();
                mMediationAdapter.clear();
                mInclude.setVisibility(View.GONE);
                Toast.makeText(getActivity(),"网络异常",Toast.LENGTH_SHORT).show();
            }

            // Empty: in this case the old rows, the visible include view and the spinning refresh
            // header are all left in place.
            @Override
            public void onFailureNoData(String result) {

            }

        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
            if (isVisibleToUser ) {
                // Fetches on the first visibility only. Once a load has succeeded, later
                // visibility changes do not reload.
                if(mCenterBeen == null) {
                    initData();
                }
            }
        }

    @Override
    public boolean onLoadMore() {
        return false;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the register call in onCreateView, so each new view registers again and
        // receives the sticky event again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAdapterItemClick(View parent, int position) {
        CenterBean item = mMediationAdapter.getItem(position);
        if (item.getCaseState() ==2 ) {
            startActivity(new Intent(getActivity(),AppealPointActivity.class).putExtra("tag",1).putExtra("caseId",item.getCaseId()));

        } else if (item.getCaseState() ==3){
            startActivity(new Intent(getActivity(),AppealPointActivity.class).putExtra("tag",5).putExtra("caseId",item.getCaseId()).putExtra("wait","wait"));
        } else if (item.getCaseState() ==4){
            startActivity(new Intent(getActivity(),AppealPointActivity.class).putExtra("tag",2).putExtra("caseId",item.getCaseId()).putExtra("wait","wait"));
        }
    }
}
