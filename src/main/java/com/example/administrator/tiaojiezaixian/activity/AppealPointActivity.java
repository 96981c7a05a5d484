/*
 * Loads one mediation case from the server and shows its state, type, organization, parties and
 * appeal text. It then offers up to three follow-ups: the agreement screen, the change form for a
 * refused case and the case chat. onCreate and onNewIntent both go through initGetData, which
 * reads caseId, wait and the tag from the current intent and calls initData. The network callback
 * of initData hands the outbo JSON to setCase, which fills the fields that the click handler later
 * passes on as extras. The tag decides the shown state and whether the change button appears, and
 * when the intent gives none, setCase derives it from the case state; changeHandler lights the
 * unread mark for chat messages of the same case, and a result code of 1 from the change form
 * closes this screen with that result.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.model.AgreeBean;
import com.example.administrator.tiaojiezaixian.model.CaseDetailBean;
import com.example.administrator.tiaojiezaixian.model.ChatMemberBean;
import com.example.administrator.tiaojiezaixian.model.MediationProtocolInBo;
import com.example.administrator.tiaojiezaixian.model.ReListBean;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.tools.ParseRequestCallBack;
import com.example.administrator.tiaojiezaixian.tools.RequestBaseParse;
import com.example.administrator.tiaojiezaixian.utils.PreferenceManager;
import com.example.administrator.tiaojiezaixian.widget.EaseTitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 案件详情: the case and its parties, its agreement, the change form of a refused application and
 * the case's chat room.
 */
public class AppealPointActivity extends BaseActivity {

    /**
     * Assigned in onCreate to the screen just created, and nowhere else in this class.
     */
    public static AppealPointActivity instance;
    /** tag by case state (2 in progress ... 7 closed), for a screen opened without a tag. */
    private static final int[] TAGS = {0, 0, 1, 5, 2, 6, 4, 3, 0};
    /**
     * Indexed by mTag; every TAGS value (0 to 6) is a valid index here, and tag 0 shows an empty
     * state text.
     */
    private static final String[] STATES = {"", "进行中", "待结案", "已结案", "未通过", "待签署", "调解失败"};

    @BindView(R.id.easeTitleBar)
    EaseTitleBar mEaseTitleBar;
    @BindView(R.id.tv_state)
    TextView mTvState;
    @BindView(R.id.tv_case_type)
    TextView mTvCaseType;
    @BindView(R.id.tv_organization)
    TextView mTvOrganization;
    @BindView(R.id.tv_names)
    TextView mTvNames;
    @BindView(R.id.tv_appeal_point)
    TextView mTvAppealPoint;
    @BindView(R.id.btn_agreement)
    Button mBtnAgreement;
    @BindView(R.id.btn_change)
    Button mBtnChange;
    @BindView(R.id.re_chat)
    RelativeLayout mReChat;
    @BindView(R.id.im_mark)
    View mImMark;

    /**
     * Read from the intent by initGetData, sent as caseid in the request and compared against
     * incoming messages in changeHandler.
     */
    private String mCaseId;
    private int mTag;
    private String mWait;
    /**
     * mCaseDetail comes from caseDetail and mListDetail from parties; both are passed on to the
     * change form.
     */
    private CaseDetailBean mCaseDetail;
    private ArrayList<ReListBean> mListDetail;
    private AgreeBean mAgree;
    private ArrayList<MediationProtocolInBo> mProtocolList;
    private String mMediatorName;
    /**
     * Not null after setCase: it starts empty and is only replaced when the response has a
     * chatRoom.
     */
    private ArrayList<ChatMemberBean> mMemberList;
    private String mRoomName;
    private String mRoomState;
    private String mMediatorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal_point);
        ButterKnife.bind(this);
        instance = this;
        mEaseTitleBar.setLeftLayoutVisibility(View.VISIBLE);
        mEaseTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initGetData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // a notification brings this screen back with its own case
        if (intent.getBooleanExtra("isInit", false)) {
            // Without setIntent, initGetData would read the old getIntent() and reload the
            // previous case.
            setIntent(intent);
            initGetData();
        }
    }

    private void initGetData() {
        Intent intent = getIntent();
        mCaseId = intent.getStringExtra("caseId");
        mWait = intent.getStringExtra("wait");
        // Type refuse forces tag 4 (未通过) so the change button shows; otherwise the tag extra is
        // used, and 0 means the tag is derived from caseState in setCase.
        mTag = "refuse".equals(intent.getStringExtra("type")) ? 4 : intent.getIntExtra("tag", 0);
        // Each load clears the unread mark, and only changeHandler sets it again.
        mImMark.setVisibility(View.GONE);
        initData();
    }

    private void initData() {
        FormBody.Builder formbody = new FormBody.Builder();
        // The server dispatches on code; the parameters travel as one JSON string in inbo, here
        // caseid and clientid.
        formbody.add("code", "wapApiMediationCaseController_getMediationCaseById");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("caseid", mCaseId);
        hashMap.put("clientid", PreferenceManager.getInstance().getclientid());
        formbody.add("inbo", new Gson().toJson(hashMap));
        // The loading dialog stays up until a callback closes it.
        showWaitDialog();
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/mediation/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                closeDialog();
                // Resultstate 0 is success; any other value shows the server's message and leaves
                // the views as they were.
                if (parse.getResultstate() == 0) {
                    try {
                        // A malformed outbo, or one without caseDetail, throws JSONException here,
                        // which is only logged.
                        setCase(new JSONObject(parse.getOutbo()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(AppealPointActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                closeDialog();
                Toast.makeText(AppealPointActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onParseFailure(String result) {
                closeDialog();
            }

            @Override
            public void onFailureNoData(String result) {

            }
        });
    }

    private void setCase(JSONObject outbo) throws JSONException {
        Gson gson = new Gson();
        // caseDetail is required because getJSONObject throws when it is absent; the other keys
        // use opt calls with defaults.
        JSONObject caseDetail = outbo.getJSONObject("caseDetail");
        mCaseDetail = gson.fromJson(caseDetail.toString(), CaseDetailBean.class);
        // The "[]" default makes Gson return an empty list when parties is missing, so the name
        // loop below runs zero times.
        mListDetail = gson.fromJson(outbo.optString("parties", "[]"), new TypeToken<ArrayList<ReListBean>>() {
        }.getType());
        // A tag from the intent wins and only tag 0 falls back to the case state; caseState 7
        // gives TAGS[7] = 3, shown as 已结案, and caseState must be 0 to 8 to index TAGS.
        if (mTag == 0) {
            mTag = TAGS[caseDetail.optInt("caseState")];
        }
        JSONObject agreement = outbo.optJSONObject("agreement");
        // A null agreement hides the agreement button below.
        mAgree = agreement == null ? null : gson.fromJson(agreement.toString(), AgreeBean.class);
        mProtocolList = gson.fromJson(outbo.optString("protocolParties", "[]"), new TypeToken<ArrayList<MediationProtocolInBo>>() {
        }.getType());
        mMediatorName = outbo.optString("mediatorName");
        JSONObject chatRoom = outbo.optJSONObject("chatRoom");
        // Starting empty lets the chat-row check below work when the response has no chatRoom.
        mMemberList = new ArrayList<>();
        if (chatRoom != null) {
            mMemberList = gson.fromJson(chatRoom.optString("members", "[]"), new TypeToken<ArrayList<ChatMemberBean>>() {
            }.getType());
            mRoomName = chatRoom.optString("name");
            mRoomState = chatRoom.optString("state");
            mMediatorId = chatRoom.optString("mediatorId");
        }

        // mTag is settled for this load at this point, so the state text and the change button
        // agree.
        mTvState.setText(STATES[mTag]);
        mTvCaseType.setText(mCaseDetail.getMediateType() + "—" + mCaseDetail.getCaseType());
        mTvOrganization.setText(mCaseDetail.getMediatorInfo());
        mTvAppealPoint.setText(mCaseDetail.getCaseExplain());
        // Joins the party names with 、: parties A, B and C give A、B、C, and no parties give an
        // empty line.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < mListDetail.size(); i++) {
            buffer.append(i == 0 ? "" : "、").append(mListDetail.get(i).getIdentifyName());
        }
        mTvNames.setText(buffer.toString());
        // Each follow-up appears only when its data exists: an agreement object, tag 4, or at
        // least one chat member.
        mBtnAgreement.setVisibility(mAgree != null ? View.VISIBLE : View.GONE);
        mBtnChange.setVisibility(mTag == 4 ? View.VISIBLE : View.GONE);
        mReChat.setVisibility(!mMemberList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.btn_agreement, R.id.btn_change, R.id.re_chat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_agreement:
                // Hands over the agreement, its signing parties, the mediator name and the wait
                // value read from the intent.
                startActivity(new Intent(this, AgreementActivity.class)
                        .putExtra("caseId", mCaseId)
                        .putExtra("wait", mWait)
                        .putExtra("mediatorName", mMediatorName)
                        .putExtra("entity", mAgree)
                        .putParcelableArrayListExtra("list", mProtocolList));
                break;
            case R.id.btn_change:
                // Request code 0; onActivityResult reacts to result code 1 whatever the request
                // code is.
                startActivityForResult(new Intent(this, ApplyActivity.class)
                        .putExtra("type", "change")
                        .putExtra("caseid", mCaseId)
                        .putParcelableArrayListExtra("listDetail", mListDetail)
                        .putExtra("caseDetail", mCaseDetail), 0);
                break;
            case R.id.re_chat:
                // Opening the chat counts as reading it, so the unread mark goes away.
                mImMark.setVisibility(View.GONE);
                startActivity(new Intent(this, ChatActivity.class)
                        .putExtra("tag", "2")
                        .putParcelableArrayListExtra("list", mMemberList)
                        .putExtra("receiveid", mMediatorId)
                        .putExtra("roomName", mRoomName)
                        .putExtra("roomState", mRoomState));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the refused application was resubmitted: the list that opened this screen reloads
        if (resultCode == 1) {
            // Forwards the same result code before finishing, so the caller sees it too.
            setResult(1);
            finish();
        }
    }

    /**
     * 257: a new chat message of this case while the chat room is closed.
     */
    public Handler changeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The no-argument Handler binds to the looper of the thread that builds the activity,
            // the main thread, so it may touch views here. TextUtils.equals also matches when both
            // ids are null, and messages with another what or another case are ignored.
            if (msg.what == 257 && TextUtils.equals(mCaseId, msg.getData().getString("caseId"))) {
                mImMark.setVisibility(View.VISIBLE);
            }
        }
    };
}
