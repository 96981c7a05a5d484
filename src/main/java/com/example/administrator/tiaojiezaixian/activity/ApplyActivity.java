/*
 * Lets the user fill in and submit a mediation application, or edit an existing case when the
 * intent's "type" extra is "change". onCreate binds the views, builds the chip list of opposing
 * parties with its add footer, and reads the intent extras. Picking a category in
 * IntroduceActivity returns a category id, which drives an async request that fills the style list
 * shown in a bottom dialog. userList holds the opposing parties and is shared by adding, deleting
 * and submitting. Every request posts a form with a "code" naming the server action and an "inbo"
 * JSON payload to the same endpoint.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.adapter.AddNameAdapter;
import com.example.administrator.tiaojiezaixian.adapter.CaseTypeAdapter;
import com.example.administrator.tiaojiezaixian.adapter.OnCaseTypeOnClickListener;
import com.example.administrator.tiaojiezaixian.adapter.OnRecyclerViewOnClickListener;
import com.example.administrator.tiaojiezaixian.model.CaseDetailBean;
import com.example.administrator.tiaojiezaixian.model.ReListBean;
import com.example.administrator.tiaojiezaixian.model.TempClientInBo;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.tools.ParseRequestCallBack;
import com.example.administrator.tiaojiezaixian.tools.RefreshEvent;
import com.example.administrator.tiaojiezaixian.tools.RequestBaseParse;
import com.example.administrator.tiaojiezaixian.utils.NetWorkUtils;
import com.example.administrator.tiaojiezaixian.utils.PreferenceManager;
import com.example.administrator.tiaojiezaixian.widget.EaseTitleBar;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

public class ApplyActivity extends BaseActivity implements View.OnClickListener, OnRecyclerViewOnClickListener, OnCaseTypeOnClickListener {

    @BindView(R.id.rl)
    XRecyclerView mRl;
    @BindView(R.id.re_case)
    RelativeLayout mReCase;
    @BindView(R.id.line_name)
    View mLineName;
    @BindView(R.id.other_name)
    RelativeLayout mOtherName;
    @BindView(R.id.line_phone)
    View mLinePhone;
    @BindView(R.id.other_phone)
    RelativeLayout mOtherPhone;
    @BindView(R.id.line_address)
    View mLineAddress;
    @BindView(R.id.other_address)
    RelativeLayout mOtherAddress;
    @BindView(R.id.line)
    View mLine;
    @BindView(R.id.line_ok)
    View mLineOk;
    @BindView(R.id.relative_ok)
    RelativeLayout mRelativeOk;
    @BindView(R.id.relative_type)
    RelativeLayout mRelativeType;
    @BindView(R.id.btn_ok)
    Button mBtnOk;
    @BindView(R.id.re_contain)
    RelativeLayout mRecontain;
    private RelativeLayout mReAdd;
    private Button mBtnAdd;
    @BindView(R.id.tv_case_style)
    TextView mTvCaseStyle;
    @BindView(R.id.tv_case_type)
    TextView mTvCaseType;
    @BindView(R.id.tv_organization)
    TextView mTvOrganization;
    @BindView(R.id.edt_appeal_point)
    EditText mEdtAppealPoint;
    @BindView(R.id.tv_phone)
    TextView mTvPhone;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.edt_name)
    EditText mEdtName;
    @BindView(R.id.edt_phone)
    EditText mEdtPhone;
    @BindView(R.id.edt_address)
    EditText mEdtAddress;
    @BindView(R.id.btn_submit)
    Button mBtnSubmit;
    @BindView(R.id.re_case_style)
    RelativeLayout mReCaseStyle;
    @BindView(R.id.easeTitleBar)
    EaseTitleBar mEaseTitleBar;
    /**
     * Case-style picker dialog; it is assigned only by showCaseStyleDialog and dismissed when a
     * style is chosen.
     */
    private AlertDialog dialog;
    private AddNameAdapter mAddNameAdapter;
    /**
     * Opposing parties shown as chips by mAddNameAdapter and sent as "jsonlist" on submit.
     */
    private ArrayList<TempClientInBo> userList = new ArrayList<>();
    /**
     * Result of addName's duplicate scan; true means the new entry matched no existing name and
     * phone pair.
     */
    private boolean isSame = false;
    private CaseTypeAdapter mCaseTypeAdapter;
    /**
     * caseList, caseIdList and dataTypeList are appended together in initCaseType, so index i in
     * each comes from the same JSON row.
     */
    private ArrayList<String> caseList = new ArrayList<>();
    private ArrayList<String> caseIdList = new ArrayList<>();
    /**
     * caseStyleList (display values) and caseTypeList (dataType codes) are filled in step from one
     * response, so a dialog position indexes both.
     */
    private ArrayList<String> caseStyleList = new ArrayList<>();
    private ArrayList<String> caseTypeList = new ArrayList<>();
    private ArrayList<String> dataTypeList = new ArrayList<>();
    /**
     * Parent id for the style-list request; set by setMessage in edit mode or by the category
     * result in onActivityResult.
     */
    private String mCategoryId;
    /**
     * Chooses the list the dialog shows: 1 for caseList, 2 for caseStyleList; onClick sets it to 2
     * before opening the dialog.
     */
    private int type;
    private CaseDetailBean mCaseDetail;
    private String mType;
    /**
     * Case type code passed to SearchResultActivity as "casetype"; set from the mediation type in
     * setMessage or from the picked style's dataType.
     */
    private String mCaseType;
    private ArrayList<ReListBean> mListDetail;
    /**
     * When non-empty, the screen edits an existing case: submit skips field validation, removing a
     * party goes through the server, and success opens MediationCenterActivity.
     */
    private String mCaseid;
    private JSONArray mJsonArray;
    private String mDataType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);
        ButterKnife.bind(this);
        // The party list is fixed content, so XRecyclerView's pull-to-refresh and load-more are
        // turned off.
        mRl.setLoadingMoreEnabled(false);
        mRl.setPullRefreshEnabled(false);
        mBtnOk.setOnClickListener(this);
        userList.clear();
        // Must run before initGetData, because in edit mode setMessage calls mAddNameAdapter,
        // which this creates.
        initChipsLayoutManager();
        initGetData();
        findViewById(R.id.btn_submit).setOnClickListener(this);
        mTvCaseType.setOnClickListener(this);
        mTvCaseStyle.setOnClickListener(this);
        mTvOrganization.setOnClickListener(this);
        initTitleBar();
    }


    /**
     * Requests the "LitigationType" basic data list and appends each row's dataValue, id and
     * dataType to the three parallel lists. The lists are not cleared first, so a repeated call
     * appends the rows again. Only a zero resultstate is parsed; the failure callbacks do nothing.
     */
    private void initCaseType() {
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiMediationCaseController_getBasicDateList");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("datatype", "LitigationType");
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/mediation/apic.shtml", formbody.build(), new ParseRequestCallBack() {

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                if (resultstate == 0) {
                    String outbo = parse.getOutbo();
                    try {
                        JSONArray jsonArray = new JSONArray(outbo);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String dataValue = jsonArray.getJSONObject(i).optString("dataValue");
                            String dataType = jsonArray.getJSONObject(i).optString("dataType");
                            String id = jsonArray.getJSONObject(i).optString("id");
                            dataTypeList.add(dataType);
                            caseIdList.add(id);
                            caseList.add(dataValue);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onParseFailure(String result) {

            }

            @Override
            public void onFailureNoData(String result) {

            }
        });
    }

    /**
     * 获取参数
     */
    private void initGetData() {

        // The stored phone number is masked to its first three and its ninth to eleventh
        // characters, e.g. "12345678901" becomes "123*****901".
        String phoneNum = PreferenceManager.getInstance().getPhoneNum();
        if (!TextUtils.isEmpty(phoneNum)) {
            mTvPhone.setText(phoneNum.substring(0, 3) + "*****" + phoneNum.substring(8, 11));
        }
        mTvName.setText("申请人:" + PreferenceManager.getInstance().getIdentifyName());
        Intent intent = getIntent();
        mCaseid = intent.getStringExtra("caseid");
        // tag 1 shows the "no preference, wait for an administrator" text, tag 2 shows the agency
        // and mediator names joined by a dash, and any other value leaves the field unchanged.
        int tag = intent.getIntExtra("tag", 0);
        if (tag == 1) {
            mTvOrganization.setText("无意向，等待管理员指派");
        } else if (tag == 2) {
            String agencyName = intent.getStringExtra("agencyName");
            String name = intent.getStringExtra("name");
            mTvOrganization.setText(agencyName + "—" + name);
        }
        mType = intent.getStringExtra("type");
        // In edit mode the passed case details fill the form, and the organization field then
        // takes the case's mediator info, replacing any text set from the tag above.
        if ("change".equals(mType)) {
            mListDetail = intent.getParcelableArrayListExtra("listDetail");
            mCaseDetail = (CaseDetailBean) intent.getSerializableExtra("caseDetail");
            setMessage();
            mTvOrganization.setText(mCaseDetail.getMediatorInfo());
        }
    }

    /**
     * 设置消息
     */
    private void setMessage() {
        // Maps the mediation type label to a case type code and a fixed category id, then loads
        // that category's styles so the style dialog has entries without the user picking a
        // category again. For a label matching none of the three, no request is sent and both
        // fields keep their earlier values.
        if (mCaseDetail.getMediateType().equals("人民调解")) {
            mCaseType = "CivilCaseType";
            mCategoryId = "505960c4-3621-447e-836e-5cb1a6fbc2a7";
            initCaseStyleData(mCategoryId);
        } else if (mCaseDetail.getMediateType().equals("行政调解")) {
            mCaseType = "AdministrationCaseType";
            mCategoryId = "b11b979c-3000-4f94-80c2-8be87010fa08";
            initCaseStyleData(mCategoryId);
        } else if (mCaseDetail.getMediateType().equals("司法调解")) {
            mCaseType = "JudicialCaseType";
            mCategoryId = "c073b58b-d649-4680-a680-fc718d273aef";
            initCaseStyleData(mCategoryId);
        }
        mReCaseStyle.setVisibility(View.VISIBLE);
        mLine.setVisibility(View.VISIBLE);
        mTvCaseType.setText(mCaseDetail.getMediateType());
        mTvCaseStyle.setText(mCaseDetail.getCaseType());
        mEdtAppealPoint.setText(mCaseDetail.getCaseExplain());
        // Places the cursor after the prefilled appeal text.
        mEdtAppealPoint.setSelection(mEdtAppealPoint.getText().toString().length());
        // Copies each party together with its server id, so that submit can send the ids and
        // deleteUser can address the record.
        for (int i = 0; i < mListDetail.size(); i++) {
            userList.add(new TempClientInBo(mListDetail.get(i).getId(),
                    mListDetail.get(i).getIdentifyName(), mListDetail.get(i).getTel(), mListDetail.get(i).getAddress()));
        }
        mAddNameAdapter.setData(userList);
        mAddNameAdapter.notifyDataSetChanged();
    }

    /**
     * Refetches the styles for mCategoryId. The reply is asynchronous, so the dialog first shows
     * the current caseStyleList, and the callback then pushes fresh rows into the adapter this
     * method creates. The dialog is stretched to the display width and anchored to the bottom.
     */
    private void showCaseStyleDialog() {
        initCaseStyleData(mCategoryId);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog);
        dialog = builder.show();
        Window window = dialog.getWindow();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Full display width, so that together with FILL_HORIZONTAL the sheet spans the screen.
        lp.width = display.getWidth();
        window.setAttributes(lp);
        View contentView = getLayoutInflater().inflate(R.layout.popuplayout, null);
        initRecyclerView(contentView);
        //***设置显示位置
        window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(contentView);
        window.setWindowAnimations(R.style.dialog_anim);
    }

    /**
     * 初始化recycleview
     *
     * @param view
     */
    private void initRecyclerView(View view) {
        // A new CaseTypeAdapter is created on each call and replaces mCaseTypeAdapter, so later
        // callbacks update the adapter of the dialog currently open.
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mCaseTypeAdapter = new CaseTypeAdapter(this);
        // For a type other than 1 or 2, no data is set on the adapter.
        if (type == 1) {
            mCaseTypeAdapter.setData(caseList);

        } else if (type == 2) {
            mCaseTypeAdapter.setData(caseStyleList);
        }
        recyclerView.setAdapter(mCaseTypeAdapter);
        mCaseTypeAdapter.setItemClickListener(this);
    }

    /**
     * 初始化recycleview
     */
    private void initChipsLayoutManager() {
        // Chips flow horizontally and wrap, with scrolling turned off so the list sizes to its
        // content inside the form.
        ChipsLayoutManager spanLayoutManager = ChipsLayoutManager.newBuilder(this).setOrientation(ChipsLayoutManager.HORIZONTAL)
                .setScrollingEnabled(false).build();
        // The footer carries the add button; a click on the footer or on the button shows the
        // party input rows.
        View footView = getLayoutInflater().inflate(R.layout.foot_layout, null);
        mReAdd = footView.findViewById(R.id.re_add);
        mBtnAdd = footView.findViewById(R.id.btn_add);
        mBtnAdd.setOnClickListener(this);
        footView.findViewById(R.id.foot_view).setOnClickListener(this);
        mRl.addFootView(footView);
        mRl.setLayoutManager(spanLayoutManager);
        // The adapter reports chip clicks to OnItemClick, which removes that party.
        mAddNameAdapter = new AddNameAdapter(this);
        mRl.setAdapter(mAddNameAdapter);
        mAddNameAdapter.setItemClickListener(this);
    }

    /**
     * init head
     */
    private void initTitleBar() {
        mEaseTitleBar.setLeftLayoutVisibility(View.VISIBLE);
        mEaseTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 添加输入的信息
     */
    private void addName() {
        String name = mEdtName.getText().toString().trim();
        String phone = mEdtPhone.getText().toString().trim();
        String address = mEdtAddress.getText().toString().trim();
        // All three fields are required before a party is added.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(address)) {
            Toast.makeText(this, "请填写对方完整信息", Toast.LENGTH_SHORT).show();
        } else {

            // A duplicate is an entry with both the same name and the same phone; the address is
            // ignored. The scan stops at the first match with isSame false. Otherwise each step
            // sets it true, so with entries A/111 and B/222, adding A/333 is accepted and adding
            // B/222 is refused.
            if (userList.size() > 0) {
                for (int i = 0; i < userList.size(); i++) {
                    if (userList.get(i).getName().equals(name) && userList.get(i).getTel().equals(phone)) {
                        isSame = false;
                        Toast.makeText(this, "请勿重复添加", Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        isSame = true;
                    }
                }
                // After a successful add, the inputs are cleared and collapsed, and the add footer
                // is shown again.
                if (isSame) {
                    userList.add(new TempClientInBo(name, address, phone));
                    mAddNameAdapter.setData(userList);
                    mAddNameAdapter.notifyDataSetChanged();
                    mEdtName.setText("");
                    mEdtPhone.setText("");
                    mEdtAddress.setText("");
                    mBtnAdd.setVisibility(View.VISIBLE);
                    mReAdd.setVisibility(View.VISIBLE);
                    otherMsgView(View.GONE);
                }

            } else {
                userList.add(new TempClientInBo(name, address, phone));
                mAddNameAdapter.setData(userList);
                mAddNameAdapter.notifyDataSetChanged();
                mEdtName.setText("");
                mEdtPhone.setText("");
                mEdtAddress.setText("");
                mBtnAdd.setVisibility(View.VISIBLE);
                mReAdd.setVisibility(View.VISIBLE);
                otherMsgView(View.GONE);
            }

        }
    }

    /**
     * Shows or hides the name, phone, address and confirm rows and their dividers together.
     */
    private void otherMsgView(int visibility) {
        mOtherName.setVisibility(visibility);
        mOtherPhone.setVisibility(visibility);
        mOtherAddress.setVisibility(visibility);
        mRelativeOk.setVisibility(visibility);
        mLineName.setVisibility(visibility);
        mLinePhone.setVisibility(visibility);
        mLineAddress.setVisibility(visibility);
        mLineOk.setVisibility(visibility);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                addName();
                break;
            // The category picker returns through onActivityResult with resultCode 1.
            case R.id.tv_case_type:
                Intent intent = new Intent(this, IntroduceActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_case_style:
                type = 2;
                showCaseStyleDialog();
                break;
            // The agency search needs both category and style chosen, because it filters by
            // mCaseType. The chosen agency returns with resultCode 2.
            case R.id.tv_organization:
                if (TextUtils.isEmpty(mTvCaseType.getText().toString())) {
                    Toast.makeText(this, "请选择调解类别", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mTvCaseStyle.getText().toString())) {
                    Toast.makeText(this, "请选择调解类型", Toast.LENGTH_SHORT).show();
                } else {
                    startActivityForResult(new Intent(this, SearchResultActivity.class)
                            .putExtra("keyword", "")
                            .putExtra("casetype", mCaseType)
                            .putExtra("agencytype", "LitigationType")
                            .putExtra("tag", 1), 0);
                }
                break;
            case R.id.btn_submit:
                String caseexplain = mEdtAppealPoint.getText().toString().trim();
                // The network error appears only when all three connectivity checks report no
                // connection.
                if (!NetWorkUtils.isNetworkConnected(this) && !NetWorkUtils.isWifiConnected(this) && !NetWorkUtils.isMobileConnected(this)) {
                    Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
                } else {
                    // New applications need an explanation, a style, a category and at least one
                    // party. Edits, where a case id is present, are submitted without these
                    // checks.
                    if (TextUtils.isEmpty(mCaseid)) {
                        if (TextUtils.isEmpty(caseexplain) || TextUtils.isEmpty(mTvCaseStyle.getText().toString().trim())
                                || TextUtils.isEmpty(mTvCaseType.getText().toString().trim()) || userList.size() <= 0) {
                            Toast.makeText(this, "请填写完整信息", Toast.LENGTH_SHORT).show();
                        } else {
                            submit(caseexplain);
                        }
                    } else {
                        submit(caseexplain);
                    }
                }

                break;
            // The footer row and its button both open the party input rows.
            case R.id.foot_view:
            case R.id.btn_add:
                otherMsgView(View.VISIBLE);
                break;
        }
    }

    /**
     * 提交申请
     *
     * @param caseexplain
     */
    private void submit(String caseexplain) {
        // Builds the "applyMediation" request. Each party becomes a map with name, tel and
        // address, plus its id in edit mode. The list is encoded to a JSON string and stored as
        // "jsonlist" inside the outer inbo map, which is encoded again.
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiMediationCaseController_applyMediation");
        HashMap<String, Object> hashMap = new HashMap<>();
        ArrayList<HashMap> arrayList = new ArrayList<>();
        for (int i = 0; i < userList.size(); i++) {
            HashMap<String, String> inBoHashMap = new HashMap<>();
            if ("change".equals(mType)) {
                inBoHashMap.put("id", userList.get(i).getId());
            }
            inBoHashMap.put("name", userList.get(i).getName());
            inBoHashMap.put("tel", userList.get(i).getTel());
            inBoHashMap.put("address", userList.get(i).getAddress());
            arrayList.add(inBoHashMap);
        }
        hashMap.put("clientid", PreferenceManager.getInstance().getclientid());
        // casetype, mediatetype and mediatorInfo are taken from the text currently shown, not from
        // ids or codes.
        hashMap.put("casetype", mTvCaseStyle.getText().toString().trim());
        hashMap.put("mediatetype", mTvCaseType.getText().toString().trim());
        hashMap.put("caseexplain", caseexplain);
        hashMap.put("mediatorInfo", mTvOrganization.getText().toString());
        // caseid is added only in edit mode, and it comes from mCaseDetail, which initGetData sets
        // only in that mode.
        if ("change".equals(mType)) {
            hashMap.put("caseid", mCaseDetail.getId());
        }
        hashMap.put("jsonlist", new Gson().toJson(arrayList));
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/mediation/apic.shtml", formbody.build(), new ParseRequestCallBack() {

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                // On success, an edit posts a RefreshEvent, opens MediationCenterActivity, sets
                // result 1 and closes. A new application shows a confirmation and closes. A
                // non-zero resultstate shows the server message.
                if (resultstate == 0) {
                    if (!TextUtils.isEmpty(mCaseid)) {
                        EventBus.getDefault().post(new RefreshEvent(true));
                        Toast.makeText(ApplyActivity.this, "修改成功!", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(ApplyActivity.this, MediationCenterActivity.class).putExtra("type", "change"));
                        setResult(1);
                        finish();
                    } else {
                        Toast.makeText(ApplyActivity.this, "申请已提交，我们将在2个工作日内受理您的纠纷，请耐心等待。受理进度您也可以到我的调解模块查询。", Toast.LENGTH_SHORT).show();

                        finish();
                    }
                } else {
                    Toast.makeText(ApplyActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                Toast.makeText(ApplyActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            // Parse failures and empty replies are ignored, so the user sees nothing in those
            // cases.
            @Override
            public void onParseFailure(String result) {

            }

            @Override
            public void onFailureNoData(String result) {

            }
        });
    }

    @Override
    public void OnItemClick(View v, int position) {

        // The click position is one higher than the userList index, hence position - 1. New
        // applications drop the party locally; for existing cases the server deletes it first.
        if (TextUtils.isEmpty(mCaseid)) {
            userList.remove(position - 1);
            mAddNameAdapter.notifyDataSetChanged();
        } else {
            deleteUser(position - 1);
        }
    }

    /**
     * 删除被调解人
     *
     * @param pos
     */
    private void deleteUser(final int pos) {
        // Sends "deleteTempClient" with the party's id. The server message is shown either way,
        // but the entry is removed locally only when resultstate is 0, using the index captured at
        // call time.
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiMediationCaseController_deleteTempClient");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", userList.get(pos).getId());
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/mediation/apic.shtml", formbody.build(), new ParseRequestCallBack() {

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                Toast.makeText(ApplyActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
                if (resultstate == 0) {
                    userList.remove(pos);
                    mAddNameAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                Toast.makeText(ApplyActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onParseFailure(String result) {

            }

            @Override
            public void onFailureNoData(String result) {

            }
        });
    }

    @Override
    public void OnCaseItemClick(View v, int position) {
        // Acts only when the dialog shows styles. The display text and its dataType code come from
        // the same position in the two parallel lists.
        if (type == 2) {
            mTvCaseStyle.setText(caseStyleList.get(position));
            mCaseType = caseTypeList.get(position);
            dialog.dismiss();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode alone. Code 2 carries the chosen agency name; code 1 carries a
        // new category id and its label.
        if (resultCode == 2) {
            mTvOrganization.setText(data.getStringExtra("agencyname"));
        } else if (resultCode == 1) {
            mCategoryId = data.getStringExtra("categoryId");
            String text = data.getStringExtra("text");
            caseStyleList.clear();
            // This comparison must come before the label is updated below. When the category
            // changes, the old style and agency no longer apply, so they are reset to empty and
            // the no-preference text.
            if (!mTvCaseType.getText().toString().equals(text)) {
                mTvCaseStyle.setText("");
                mTvOrganization.setText("无意向，等待管理员指派");
            }
            // Loads the new category's styles; the style row and its divider are shown once a
            // category exists.
            initCaseStyleData(mCategoryId);
            mTvCaseType.setText(text);
            mReCaseStyle.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 请求父Id
     *
     * @param categoryId
     */
    private void initCaseStyleData(String categoryId) {
        // Requests the child entries of categoryId and rebuilds caseStyleList and caseTypeList
        // from the reply.
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiMediationCaseController_getBasicDateList");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("parentid", categoryId);
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/mediation/apic.shtml", formbody.build(), new ParseRequestCallBack() {

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                // Both lists are cleared at the start of every reply, so they hold only the latest
                // category's rows and stay index-aligned. A non-zero resultstate leaves them
                // empty.
                caseStyleList.clear();
                caseTypeList.clear();
                int resultstate = parse.getResultstate();
                if (resultstate == 0) {
                    String outbo = parse.getOutbo();
                    try {
                        JSONArray jsonArray = new JSONArray(outbo);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String dataValue = jsonArray.getJSONObject(i).optString("dataValue");
                            String dataType = jsonArray.getJSONObject(i).optString("dataType");
                            caseTypeList.add(dataType);
                            caseStyleList.add(dataValue);
                        }
                        // Rows are parsed with optString, so missing fields become "".
                        // The adapter exists only once the style dialog has been opened.
                        if (mCaseTypeAdapter != null) {
                            mCaseTypeAdapter.setData(caseStyleList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ApplyActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            // Parse failures and empty replies leave the lists as cleared, or unchanged if the
            // reply never reached onParseSuccess.
            @Override
            public void onParseFailure(String result) {

            }

            @Override
            public void onFailureNoData(String result) {

            }

        });
    }
}
