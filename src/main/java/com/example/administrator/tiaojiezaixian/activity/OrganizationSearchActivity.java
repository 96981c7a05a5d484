/*
 * Builds a case search: it loads first-level case types from the server, lets the user pick a type
 * and then one of that type's child categories, and opens SearchResultActivity with the keyword
 * and the chosen values. onCreate starts an asynchronous request that fills three parallel lists
 * (ids, display values, data types) sharing one index. Tapping either row sets `type` and then
 * opens a bottom dialog; initRecyclerView and OnCaseItemClick both read `type` to pick the list
 * and to decide how a tap is handled. Choosing a new first-level type fetches its children by
 * parent id into a second pair of parallel lists.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.adapter.CaseTypeAdapter;
import com.example.administrator.tiaojiezaixian.adapter.OnCaseTypeOnClickListener;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.tools.ParseRequestCallBack;
import com.example.administrator.tiaojiezaixian.tools.RequestBaseParse;
import com.example.administrator.tiaojiezaixian.widget.EaseTitleBar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;

public class OrganizationSearchActivity extends BaseActivity implements OnCaseTypeOnClickListener {

    @BindView(R.id.easeTitleBar)
    EaseTitleBar mEaseTitleBar;
    @BindView(R.id.btn_ok)
    Button mBtnOk;
    @BindView(R.id.re_case_type)
    RelativeLayout mReCaseType;
    @BindView(R.id.re_case_style)
    RelativeLayout mReCaseStyle;
    @BindView(R.id.tv_case_type)
    TextView mTvCaseType;
    @BindView(R.id.tv_case_style)
    TextView mTvCaseStyle;
    @BindView(R.id.im_type)
    ImageView mImType;
    @BindView(R.id.im_case_type)
    ImageView mImCaseType;
    @BindView(R.id.edt_keyword)
    EditText mEdtKeyword;
    @BindView(R.id.line)
    View mLine;
    /**
     * Holds the most recently shown dialog so OnCaseItemClick can dismiss it after a pick.
     */
    private AlertDialog dialog;
    /**
     * 1 selects the case-type list and 2 the case-style list; onViewClicked sets it before
     * ShowDialog, and any other value leaves the adapter without data.
     */
    private int type;
    /**
     * caseList, caseIdList and dataTypeList get one entry per server item, so one position
     * addresses the same item in all three; they are filled once per activity and never cleared.
     */
    private ArrayList<String> caseList = new ArrayList<>();
    private ArrayList<String> caseIdList = new ArrayList<>();
    private ArrayList<String> caseStyleList = new ArrayList<>();
    private ArrayList<String> dataTypeList = new ArrayList<>();
    /**
     * Parallel to caseStyleList: entry i is the dataType of the child item whose display text is
     * caseStyleList entry i.
     */
    private ArrayList<String> caseTypeList = new ArrayList<>();
    /**
     * Sent as "agencytype" and stays null until a first-level type is picked.
     */
    private String mDataType;
    /**
     * Sent as "casetype" and stays null until a child category is picked.
     */
    private String mCaseType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_search);
        ButterKnife.bind(this);
        initTitleBar();
        // The request is asynchronous, so the type dialog shows an empty list if it is opened
        // before the response arrives.
        initCaseType();
    }

    private void initCaseType() {
        FormBody.Builder formbody = new FormBody.Builder();
        // "code" names the server operation and "inbo" carries its parameters as a JSON string;
        // the same pair is used for the child request, with "parentid" in place of "datatype".
        formbody.add("code", "wapApiMediationCaseController_getBasicDateList");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("datatype", "LitigationType");
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/mediation/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onParseFailure(String result) {

            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                // A result state of 0 means success; any other value shows the server's message
                // and adds nothing.
                if(resultstate == 0){
                    String outbo = parse.getOutbo();
                    try {
                        JSONArray jsonArray = new JSONArray(outbo);
                        // Each element adds to all three lists at once. For example, two elements
                        // give caseList ["A","B"] with ids and data types at positions 0 and 1;
                        // optString yields "" for a missing key, so the lists stay equal in
                        // length.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String dataValue = jsonArray.getJSONObject(i).optString("dataValue");
                            String dataType = jsonArray.getJSONObject(i).optString("dataType");
                            String id = jsonArray.getJSONObject(i).optString("id");
                            caseIdList.add(id);
                            caseList.add(dataValue);
                            dataTypeList.add(dataType);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(OrganizationSearchActivity.this,  parse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                Toast.makeText(OrganizationSearchActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailureNoData(String result) {

            }
        });
    }

    private void initRecyclerView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A new adapter is built on every dialog open, so it shows the list contents at that
        // moment.
        CaseTypeAdapter mAdapter = new CaseTypeAdapter(this);
        if(type == 1){
            mAdapter.setData(caseList);
        }else if(type == 2){
            mAdapter.setData(caseStyleList);
        }

        recyclerView.setAdapter(mAdapter);
        // The activity itself receives item taps, and they arrive in OnCaseItemClick with the
        // adapter position.
        mAdapter.setItemClickListener(this);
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

    @OnClick({R.id.btn_ok, R.id.re_case_type,R.id.re_case_style})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                String keyword = mEdtKeyword.getText().toString().trim();
                String caseType = mTvCaseType.getText().toString().trim();
                String caseStyle = mTvCaseStyle.getText().toString().trim();
                // A chosen type without a chosen style blocks the search. With no type text, the
                // search starts from the keyword alone, and mCaseType and mDataType hold whatever
                // was last picked, or null.
                if(!TextUtils.isEmpty(caseType) && TextUtils.isEmpty(caseStyle)){
                    Toast.makeText(this, "请选择调解类型", Toast.LENGTH_SHORT).show();
                }else{
                    startActivity(new Intent(this,SearchResultActivity.class)
                            .putExtra("keyword",keyword)
                            .putExtra("casetype",mCaseType)
                            .putExtra("agencytype",mDataType));
                }
                break;
            case R.id.re_case_type:
                type = 1;
                ShowDialog();
                break;
            case R.id.re_case_style:
                type = 2;
                ShowDialog();
                break;
        }
    }

    private void ShowDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog);
        // show() displays the dialog first, and the following steps then resize it, anchor it to
        // the bottom and replace its content with the inflated list.
        dialog = builder.show();
        Window window = dialog.getWindow();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Makes the dialog span the full display width.
        lp.width = display.getWidth();

        window.setAttributes(lp);
        View view = getLayoutInflater().inflate(R.layout.popuplayout,null);
        initRecyclerView(view);
        window.setGravity(Gravity.BOTTOM|Gravity.FILL_HORIZONTAL);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(view);
        window.setWindowAnimations(R.style.dialog_anim);
    }

    @Override
    public void OnCaseItemClick(View v, int position) {
        if (type == 1){
            // Only a different type clears the chosen style and refetches children; re-picking the
            // current type keeps both.
            if(!mTvCaseType.getText().toString().equals(caseList.get(position))){
                mTvCaseStyle.setText("");
                initCaseStyleData(position);
            }
            // Taken from the same position as the display text, so the "agencytype" extra matches
            // the visible type.
            mDataType = dataTypeList.get(position);
            mTvCaseType.setText(caseList.get(position));
            // The style row and its divider stay hidden until a type has been picked at least
            // once.
            mReCaseStyle.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
            dialog.dismiss();
        }else if(type == 2){
            mTvCaseStyle.setText(caseStyleList.get(position));
            // mCaseType comes from the list parallel to caseStyleList, so it is the dataType of
            // the tapped child rather than its text.
            mCaseType = caseTypeList.get(position);
            dialog.dismiss();
        }

    }

    /**
     * The position indexes caseIdList to get the "parentid" of the chosen type.
     */
    private void initCaseStyleData(int position) {
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiMediationCaseController_getBasicDateList");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("parentid", caseIdList.get(position));
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/mediation/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onParseFailure(String result) {
                // Clearing here leaves the style dialog empty instead of showing children of an
                // earlier type.
                caseTypeList.clear();
                caseStyleList.clear();
            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                // Both lists are cleared before the result state is checked, so a non-zero state
                // also leaves them empty.
                caseTypeList.clear();
                caseStyleList.clear();
                if(resultstate == 0){
                    String outbo = parse.getOutbo();
                    try {
                        JSONArray jsonArray = new JSONArray(outbo);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String dataValue = jsonArray.getJSONObject(i).optString("dataValue");
                            String dataType = jsonArray.getJSONObject(i).optString("dataType");
                            // Both lists gain one entry per element, which keeps them
                            // index-aligned for OnCaseItemClick.
                            caseTypeList.add(dataType);
                            caseStyleList.add(dataValue);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(OrganizationSearchActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                caseTypeList.clear();
                caseStyleList.clear();
                Toast.makeText(OrganizationSearchActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailureNoData(String result) {

            }
        });
    }
}
