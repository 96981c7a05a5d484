/*
 * Fills the profile tab with the user's head image and identity name, both read from
 * PreferenceManager, and routes menu taps to other screens. Visitor accounts are sent to
 * registration for the features that need an account. For other accounts, judge asks the server
 * for the verification or mediator-application state and picks a screen from the reply. A sticky
 * RefreshHeadImageEvent carrying true fetches the client record again. That fetch stores the new
 * head image name in preferences and reloads the picture. Registration happens in onCreateView and
 * is released only in onDestroy.
 */
package com.example.administrator.tiaojiezaixian.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.activity.ApplyAdjusterActivity;
import com.example.administrator.tiaojiezaixian.activity.ApplyDetailActivity;
import com.example.administrator.tiaojiezaixian.activity.IdentityActivity;
import com.example.administrator.tiaojiezaixian.activity.MediationCenterActivity;
import com.example.administrator.tiaojiezaixian.activity.RegisterActivity;
import com.example.administrator.tiaojiezaixian.activity.UserInfoActivity;
import com.example.administrator.tiaojiezaixian.activity.VerificationActivity;
import com.example.administrator.tiaojiezaixian.chat.ChatAdminActivity;
import com.example.administrator.tiaojiezaixian.model.MediatorBean;
import com.example.administrator.tiaojiezaixian.model.UserInfoBean;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.tools.ParseRequestCallBack;
import com.example.administrator.tiaojiezaixian.tools.RefreshHeadImageEvent;
import com.example.administrator.tiaojiezaixian.tools.RequestBaseParse;
import com.example.administrator.tiaojiezaixian.utils.PreferenceManager;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.xu.xiong.publiclibrary.tools.JSONUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment {

    @BindView(R.id.im_image)
    CircleImageView mImImage;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.re_adjuster)
    RelativeLayout mReAdjuster;
    @BindView(R.id.re_user_message)
    RelativeLayout mReUserMessage;
    @BindView(R.id.re_authentication)
    RelativeLayout mReAuthentication;
    @BindView(R.id.re_information)
    RelativeLayout mReInformation;
    @BindView(R.id.re_mediate)
    RelativeLayout mReMediate;
    @BindView(R.id.re_setting)
    RelativeLayout mReSetting;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_mine, container, false);
        bind = ButterKnife.bind(this, inflate);
        // The subscription is sticky, so a head-image refresh posted before this fragment existed
        // is still delivered. It is unregistered in onDestroy, so a view created again keeps the
        // registration it has.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Runs on every view creation, from cached preferences only, with no network call.
        initData();
        return inflate;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRefreshHeadImageEvent(RefreshHeadImageEvent event) {
        if (event.getMsg())
            initUserMsg();
    }

    private void initUserMsg() {
        // Posts the myClient code with inbo {"clientid": stored id}. Only result state 0 has any
        // effect. Every failure path leaves the current image unchanged without telling the user.
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiClientController_myClient");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("clientid", PreferenceManager.getInstance().getclientid());
        formbody.add("inbo", new Gson().toJson(hashMap));

        OkHttpManager.getManager().asyncPost("https://api.example/arbitrate/app/client/apic.shtml", formbody.build(), new ParseRequestCallBack() {

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                if (parse.getResultstate() == 0) {
                    UserInfoBean userInfoBean = JSONUtil.getInstance().JsonToBean(parse.getOutbo(), UserInfoBean.class);
                    // The file name is saved before loading. A later initData, for example after
                    // the view is recreated, then builds the same upload URL.
                    PreferenceManager.getInstance().setHeadImgFile(userInfoBean.getHeadImgFile());
                    Picasso.with(getActivity())
                            .load("https://api.example/arbitrate/uploads/client/" + userInfoBean.getHeadImgFile())
                            .into(mImImage);
                }
            }

            // Silent: a parse failure keeps the previous image.
            @Override
            public void onParseFailure(String result) {
            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
            }

            @Override
            public void onFailureNoData(String result) {

            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up a name changed in another screen while this tab was in the background. The text
        // is set again only when it differs.
        if(!mTvName.getText().toString().equals(PreferenceManager.getInstance().getIdentifyName()))
        mTvName.setText(PreferenceManager.getInstance().getIdentifyName());
    }

    private void initData() {
        // Visitor accounts load the third-party image URL exactly as stored. Other accounts join
        // the uploads/client/ base URL with the stored file name. Both show pictures_no until the
        // image loads.
        if(PreferenceManager.getInstance().getClientType().equals("Visitor")){
            Picasso.with(getActivity()).load(PreferenceManager.getInstance().getThirdHeadImgFile()).placeholder(R.drawable.pictures_no).into(mImImage);
        }else{
            Picasso.with(getActivity()).load("https://api.example/arbitrate/uploads/client/" + PreferenceManager.getInstance().getHeadImgFile()).placeholder(R.drawable.pictures_no).into(mImImage);
        }
        mTvName.setText(PreferenceManager.getInstance().getIdentifyName());
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setUpView() {

    }


    @OnClick({R.id.re_adjuster, R.id.re_user_message, R.id.re_authentication, R.id.re_information, R.id.re_mediate, R.id.re_setting})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.re_adjuster:
                //申请成为调解员
                if (PreferenceManager.getInstance().getClientType().equals("Visitor")) {
                    startActivity(new Intent(getActivity(), RegisterActivity.class).putExtra("flag", "register"));
                } else {
                    // Tag 2 asks the server for an existing mediator application before choosing a
                    // screen.
                    judge(2);
                }
                break;
            case R.id.re_user_message:
                //个人资料
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
                break;
            case R.id.re_authentication:
                //实名认证
                if (PreferenceManager.getInstance().getClientType().equals("Visitor")) {
                    startActivity(new Intent(getActivity(), RegisterActivity.class).putExtra("flag", "register"));
                } else {
                    // Tag 1 asks the server for the real-name verification state before choosing a
                    // screen.
                    judge(1);
                }
                break;
            case R.id.re_information:
                //信息中心
                startActivity(new Intent(getActivity(), ChatAdminActivity.class).putExtra("tag", "1"));
                break;
            case R.id.re_mediate:
                //我的调节
                if (PreferenceManager.getInstance().getClientType().equals("Visitor")) {
                    startActivity(new Intent(getActivity(), RegisterActivity.class).putExtra("flag", "register"));
                } else {
                    startActivity(new Intent(getActivity(), MediationCenterActivity.class));
                }
                break;
            case R.id.re_setting:
                //设置
                break;
        }
    }

    /**
     * Sends a different code depending on tag: 1 for the client verification state, 2 for the
     * mediator application. Both go to the same URL with the same inbo. Any other tag value sends
     * no code field.
     */
    private void judge(final int tag) {
        FormBody.Builder formbody = new FormBody.Builder();
        if (tag == 1) {
            formbody.add("code", "wapApiClientController_getClientState");
        } else if (tag == 2) {
            formbody.add("code", "wapApiMediatorApplyController_getMediatorApply");
        }

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("clientid", PreferenceManager.getInstance().getclientid());
        formbody.add("inbo", new Gson().toJson(hashMap));

        OkHttpManager.getManager().asyncPost("https://api.example/arbitrate/app/client/apic.shtml", formbody.build(), new ParseRequestCallBack() {

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                // A nonzero result state only shows the server message. The branches below run on
                // state 0.
                if (parse.getResultstate() == 0) {
                    String outbo = parse.getOutbo();
                    if (tag == 1) {
                        // An empty outbo means no verification has been submitted. WaitAudit shows
                        // a toast, Pass opens IdentityActivity, and NotPass shows a toast and
                        // reopens VerificationActivity. Any other string does nothing.
                        if (TextUtils.isEmpty(outbo)) {
                            //未设置
                            startActivity(new Intent(getActivity(), VerificationActivity.class));
                        } else if (outbo.equals("WaitAudit")) {
                            //等待审核
                            Toast.makeText(getActivity(), "请等待审核结果", Toast.LENGTH_SHORT).show();
                        } else if (outbo.equals("Pass")) {
                            //通过审核
                            startActivity(new Intent(getActivity(), IdentityActivity.class));
                        } else if (outbo.equals("NotPass")) {
                            // 未通过审核
                            Toast.makeText(getActivity(), "验证失败，请重新验证", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(getActivity(), VerificationActivity.class));
                        }
                    } else {
                        // 申请调解员
                        if (TextUtils.isEmpty(outbo)) {
                            startActivity(new Intent(getActivity(), ApplyAdjusterActivity.class));
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(parse.getOutbo());
                                // optString returns an empty string for a missing key, so a reply
                                // that lacks a field still reaches the detail screen.
                                String applyReason = jsonObject.optString("applyReason");
                                String applyTime = jsonObject.optString("applyTime");
                                String applyState = jsonObject.optString("applyState");
                                // MediatorBean has to be Serializable or Parcelable, because only
                                // those putExtra overloads accept an object.
                                startActivity(new Intent(getActivity(), ApplyDetailActivity.class).putExtra("applymsg", new MediatorBean(applyReason, applyTime, applyState)));
                            } catch (JSONException e) {
                                // Malformed JSON only prints the stack trace. No screen opens and
                                // no toast appears.
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), parse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onParseFailure(String result) {
            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                // The toast is shown after the parent callback's own network-failure handling.
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailureNoData(String result) {

            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the isRegistered guard in onCreateView. That guard stops a recreated view
        // from registering twice while the fragment still exists.
        EventBus.getDefault().unregister(this);
    }
}
