/*
 * Shows a mediator's profile and their featured cases, and lets the user apply to that mediator.
 * onCreate inflates a profile header, attaches a CaseAdapter below it, shows the wait dialog and
 * requests the mediator's details using the "id" extra. The reply fills the header and lists the
 * case titles. The parsed case list mList is shared with item clicks, which pass the chosen case
 * to CaseDetailActivity. The apply button sends visitors to registration; for other users it
 * fetches their verification state and either opens ApplyActivity or shows a dialog leading to
 * VerificationActivity.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.adapter.CaseAdapter;
import com.example.administrator.tiaojiezaixian.model.ClassicCaseBean;
import com.example.administrator.tiaojiezaixian.model.MemberBean;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.tools.ParseRequestCallBack;
import com.example.administrator.tiaojiezaixian.tools.RequestBaseParse;
import com.example.administrator.tiaojiezaixian.utils.PreferenceManager;
import com.example.administrator.tiaojiezaixian.utils.ShowDialogUtil;
import com.example.administrator.tiaojiezaixian.widget.EaseTitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.picasso.Picasso;
import com.xu.xiong.publiclibrary.adapter.BaseRecycAdapter;
import com.xu.xiong.publiclibrary.tools.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AdjusterDetailActivity extends BaseActivity implements BaseRecycAdapter.AdapterItemClick {

    @BindView(R.id.easeTitleBar)
    EaseTitleBar mEaseTitleBar;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.button2)
    Button mBtnApply;
    private CaseAdapter mCaseAdapter;

    /**
     * Holds the parsed mediator; the header always reads element 0.
     */
    private ArrayList<MemberBean> detail = new ArrayList<>();//调解员
    /**
     * Full case objects from the reply, indexed by clicked position; null until the reply arrives
     * or when it has no "list".
     */
    private ArrayList<ClassicCaseBean> mList;//精彩案例
    /**
     * Titles of mList in the same order, as handed to the adapter.
     */
    private ArrayList<String> caselist=new ArrayList<>();//精彩案例

    private ImageView mHeadImage;
    private TextView mName;
    private TextView mPhone;
    private TextView mSkill;
    private TextView mDescription;
    /**
     * Extra "agencyName", passed on unchanged to ApplyActivity.
     */
    private String mAgencyName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjuster_detail);
        ButterKnife.bind(this);
        // Details and cases arrive in a single request with no paging, so pull-to-refresh and
        // load-more are turned off.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        initTitleBar();
        showWaitDialog();
        initRecyclerView();
        initData();
    }

    private void initRecyclerView() {
        // The profile scrolls above the cases as an XRecyclerView header; its views are found here
        // and filled in initData's callback.
        View headerview = getLayoutInflater().inflate(R.layout.adjuster_headerview, null);
        mHeadImage = headerview.findViewById(R.id.im_image);
        mName = headerview.findViewById(R.id.tv_adjuster_name);
        mPhone = headerview.findViewById(R.id.tv_phone);
        mSkill = headerview.findViewById(R.id.tv_skill);
        mDescription = headerview.findViewById(R.id.tv_description);
        mRecyclerView.addHeaderView(headerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mCaseAdapter=new CaseAdapter(this);
        mRecyclerView.setAdapter(mCaseAdapter);
        mCaseAdapter.setOnItemClickListener(this);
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
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        mAgencyName=intent.getStringExtra("agencyName");

        FormBody.Builder formbody=new FormBody.Builder();
        formbody.add("code","wapApiMediationAgencyController_getMediatorDetail");
        HashMap<String,String> hashMap=new HashMap<>();
        hashMap.put("clientid",id);
        formbody.add("inbo",new Gson().toJson(hashMap));
        // Every callback except network failure closes the wait dialog opened in onCreate; network
        // failure closes it and shows a toast.
        OkHttpManager.getManager().asyncPost("https://mediation-api.example/arbitrate/app/mediation/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onFailureNoData(String result) {
                closeDialog();
            }

            @Override
            public void onParseFailure(String result) {
                closeDialog();

            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                closeDialog();
                int resultstate = parse.getResultstate();
                if(resultstate==0){
                    String outbo = parse.getOutbo();
                    try {
                        // outbo is a JSON object whose "client" holds the mediator and whose
                        // "list" holds their cases.
                        JSONObject jsonObject = new JSONObject(outbo);
                        String client = jsonObject.optString("client");
                        MemberBean member = JSONUtil.getInstance().JsonToBean(client, MemberBean.class);
                        detail.add(member);

                        String list = jsonObject.optString("list");
                        mList = new Gson().fromJson(list, new TypeToken<ArrayList<ClassicCaseBean>>() {
                        }.getType());

                        // Element 0 is the member just added above, since initData runs once per
                        // onCreate.
                        mName.setText(detail.get(0).getIdentifyName());
                        mPhone.setText(detail.get(0).getTel());
                        mSkill.setText(detail.get(0).getSkill());
                        mDescription.setText(detail.get(0).getDescription());
                        // The reply carries only the file name of the head image, which is
                        // appended to the uploads base URL.
                        Picasso.with(AdjusterDetailActivity.this).load("https://mediation-api.example/arbitrate/uploads/client/"+detail.get(0).getHeadImgFile()).into(mHeadImage);
                        ////////////////////精彩案例///////////////////////
                        // A reply without "list" parses to null: the mediator has no cases to show.
                        for (int i = 0; mList != null && i < mList.size(); i++) {
                            caselist.add(mList.get(i).getTitle());
                        }
                        // Titles go to the adapter in mList order, so an adapter position maps to
                        // the same index in mList.
                        mCaseAdapter.addAll(caselist);
                    } catch (JSONException e) {
                        // A malformed outbo leaves the header and case list empty; the wait dialog
                        // is already closed at this point.
                        e.printStackTrace();
                    }

                }else{
                    Toast.makeText(AdjusterDetailActivity.this,parse.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                closeDialog();
                Toast.makeText(AdjusterDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();

            }
        });
    }

    @OnClick(R.id.button2)
    public void onViewClicked() {
        // equals is called on the stored client type, so it must be set; a "Visitor" is sent to
        // register with flag "register".
        if(PreferenceManager.getInstance().getClientType().equals("Visitor")){
            startActivity(new Intent(AdjusterDetailActivity.this, RegisterActivity.class).putExtra("flag", "register"));
        }else{
            checkClientState();
        }

    }

    /**
     * Asks the server for this user's verification state, returned in outbo: empty means never
     * submitted, "WaitAudit" means pending, "Pass" means approved and "NotPass" means rejected.
     * Any other value does nothing.
     */
    private void checkClientState(){
        FormBody.Builder formbody=new FormBody.Builder();
        formbody.add("code","wapApiClientController_getClientState");
        HashMap<String,String> hashMap=new HashMap<>();
        hashMap.put("clientid", PreferenceManager.getInstance().getclientid());
        formbody.add("inbo",new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://mediation-api.example/arbitrate/app/client/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onFailureNoData(String result) {

            }

            @Override
            public void onParseFailure(String result) {

            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                if (resultstate == 0) {
                    String outbo = parse.getOutbo();
                    if (TextUtils.isEmpty(outbo)) {
                        showVerification("请先实名验证", 1, "下次再说", "立即验证");
                    } else if (outbo.equals("WaitAudit")) {
                        showVerification("您已提交审核，请等待审核结果", 2, "好的", "");
                    } else if (outbo.equals("Pass")) {
                        // Only an approved user reaches ApplyActivity, with tag 2, the mediator's
                        // name as shown in the header, and the agency name.
                        startActivity(new Intent(AdjusterDetailActivity.this, ApplyActivity.class).putExtra
                                ("tag", 2).putExtra("name", mName.getText()
                                .toString().trim()).putExtra("agencyName",mAgencyName));
                    } else if (outbo.equals("NotPass")) {
                        showVerification("您提交的审核未通过，请重新申请", 1, "下次再说", "立即验证");
                    }
                } else {
                    Toast.makeText(AdjusterDetailActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                Toast.makeText(AdjusterDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void showVerification(String content, int tag, String left, String right) {
        // The left button only dismisses the dialog; the right one dismisses it and opens
        // VerificationActivity.
        final ShowDialogUtil showDialogUtil = new ShowDialogUtil(AdjusterDetailActivity.this, content, left, right);
        showDialogUtil.show();
        showDialogUtil.setClickLeftlistener(new ShowDialogUtil.ClickLeftListenerInterface() {
            @Override
            public void doOk() {
                showDialogUtil.dismiss();
            }
        });
        showDialogUtil.setClickRightlistener(new ShowDialogUtil.ClickRightListenerInterface() {
            @Override
            public void doCancel() {
                showDialogUtil.dismiss();
                startActivity(new Intent(AdjusterDetailActivity.this, VerificationActivity.class));
            }
        });
    }

    @Override
    public void onAdapterItemClick(View parent, int position) {
        // Requires the details reply to have arrived, because mList.get(position) is read
        // directly; the chosen case goes as the "list" extra with type "sentence".
        startActivity(new Intent(this, CaseDetailActivity.class).putExtra("type", "sentence").
                putExtra("list", mList.get(position)));
    }
}
