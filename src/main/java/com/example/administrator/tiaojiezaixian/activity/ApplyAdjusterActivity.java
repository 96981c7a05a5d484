/*
 * Lets the user submit a reason for applying and posts it to the server. onCreate binds the views,
 * fills the masked phone number and applicant name from PreferenceManager, and sets the title
 * bar's back action. The submit click reads the trimmed reason and either toasts a prompt or calls
 * submit. submit sends a form request whose callback toasts the server message and closes the
 * screen when the result state is 0.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.tools.ParseRequestCallBack;
import com.example.administrator.tiaojiezaixian.tools.RequestBaseParse;
import com.example.administrator.tiaojiezaixian.utils.PreferenceManager;
import com.example.administrator.tiaojiezaixian.widget.EaseTitleBar;
import com.google.gson.Gson;

import java.util.HashMap;

import okhttp3.FormBody;

public class ApplyAdjusterActivity extends BaseActivity {

    @BindView(R.id.easeTitleBar)
    EaseTitleBar mEaseTitleBar;
    @BindView(R.id.tv_apply_name)
    TextView mTvApplyName;
    @BindView(R.id.edt_reason)
    EditText mEdtReason;
    @BindView(R.id.btn_submit)
    Button mBtnSubmit;
    @BindView(R.id.tv_phone)
    TextView mTvPhone;
    /**
     * Set by onClick right before submit, which reads it to build the request.
     */
    private String mReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_adjuster);
        // Binding must follow setContentView, and initData must come after binding, since it
        // writes to the bound text views.
        ButterKnife.bind(this);
        initData();
        initTitleBar();
    }

    private void initData() {
        String phoneNum = PreferenceManager.getInstance().getPhoneNum();
        // Keeps the first three and last three of eleven characters, so 12345678901 becomes
        // 123*****901. The phone string must be non-null and at least 11 characters long or
        // substring throws; characters past the eleventh are dropped.
        String newPhoneNum = phoneNum.substring(0, 3) + "*****" + phoneNum.substring(8, 11);
        mTvPhone.setText(newPhoneNum);
        mTvApplyName.setText("申请人:" + PreferenceManager.getInstance().getIdentifyName());
    }

    private void initTitleBar() {
        mEaseTitleBar.setLeftLayoutVisibility(View.VISIBLE);
        mEaseTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplyAdjusterActivity.this.finish();
            }
        });
    }


    @OnClick(R.id.btn_submit)
    public void onClick() {
        // Trimming means input of only spaces counts as empty and gets the prompt instead of a
        // request.
        mReason = mEdtReason.getText().toString().trim();
        if(!TextUtils.isEmpty(mReason)){
            //提交申请数据
            submit();
        }else{
            Toast.makeText(this, "请输入理由", Toast.LENGTH_SHORT).show();

        }
    }

    private void submit() {
        //提交数据
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiMediatorApplyController_saveApplyMediator");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("clientId", PreferenceManager.getInstance().getclientid());
        hashMap.put("applyReason",mReason);
        // The server receives two fields: code selects the operation and inbo carries the JSON of
        // clientId and applyReason, for example {"clientId":"c1","applyReason":"text"}; HashMap
        // fixes no key order.
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/mediation/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onFailureNoData(String result) {

            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                Toast.makeText(ApplyAdjusterActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();

                // Only result state 0 closes the screen; any other state keeps the form filled for
                // another try, after the same message toast.
                switch (resultstate){
                    case 0:
                        finish();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onParseFailure(String result) {
                Toast.makeText(ApplyAdjusterActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            // Network and parse failures get a toast; onFailureNoData shows nothing.
            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                Toast.makeText(ApplyAdjusterActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
