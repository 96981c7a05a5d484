/*
 * Handles both account registration and password reset, chosen by the "flag" intent extra
 * ("register" or "forget"), which sets the title, the visible fields and which of the two action
 * buttons shows. The send button checks connectivity and an 11-character phone number, starts a
 * countdown on itself, and requests an SMS code for the matching business model. Either action
 * button runs a validator (getCheck for reset, getEdtData otherwise). The validator copies the
 * trimmed inputs into shared fields that Submit then serializes, so validation must run before
 * Submit. A server reply with result state 0 and result type "succeed" closes the screen.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.tools.ParseRequestCallBack;
import com.example.administrator.tiaojiezaixian.tools.RequestBaseParse;
import com.example.administrator.tiaojiezaixian.utils.CountDownTimerUtils;
import com.example.administrator.tiaojiezaixian.utils.NetWorkUtils;
import com.example.administrator.tiaojiezaixian.widget.EaseTitleBar;
import com.google.gson.Gson;

import java.util.HashMap;

import okhttp3.FormBody;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.easeTitleBar)
    EaseTitleBar mEaseTitleBar;
    @BindView(R.id.edt_phone)
    EditText edtPhone;
    @BindView(R.id.btn_send)
    Button mBtnSend;
    @BindView(R.id.edt_verification_code)
    EditText edtVerificationCode;
    @BindView(R.id.edt_password)
    EditText edtPassword;
    @BindView(R.id.edt_password_again)
    EditText edtPasswordAgain;
    @BindView(R.id.btn_ok)
    Button mBtnOk;
    @BindView(R.id.btn_submit)
    Button mBtnSubmit;
    @BindView(R.id.edt_address)
    EditText mEdtAddress;
    @BindView(R.id.edt_name)
    EditText mEdtName;
    @BindView(R.id.re_name)
    RelativeLayout mReName;
    @BindView(R.id.re_address)
    RelativeLayout mReAddress;
    /**
     * Read in onCreate and consulted on every click and request. Values other than "register" or
     * "forget" leave the layout defaults, and Submit then sends no "code" field.
     */
    private String mFlag;
    /**
     * phone, password, verificationcode and password2 are written by the validators, and Submit
     * reads them when building the request.
     */
    private String phone;
    private String password;
    private String verificationcode;
    /**
     * Holds the last reset-validation result that getCheck returns; isRegister plays the same role
     * for getEdtData.
     */
    private boolean isForget;
    private String password2;
    private boolean isRegister;
    private String mName;
    private String mAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        getIntentData();
        initTitleBar();
    }

    private void getIntentData() {
        mFlag = getIntent().getStringExtra("flag");
        // The extra must be present, because equals is called on it directly.
        if(mFlag.equals("register")){
            mEaseTitleBar.setTitle("注册");
            mBtnOk.setVisibility(View.GONE);
            mBtnSubmit.setVisibility(View.VISIBLE);
            mReAddress.setVisibility(View.VISIBLE);
            mReName.setVisibility(View.VISIBLE);
        }else if(mFlag.equals("forget")){
            mEaseTitleBar.setTitle("忘记密码");
            mBtnOk.setVisibility(View.VISIBLE);
            mBtnSubmit.setVisibility(View.GONE);
            mReAddress.setVisibility(View.GONE);
            mReName.setVisibility(View.GONE);
        }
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

    @OnClick({R.id.btn_send, R.id.btn_ok,R.id.btn_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                phone = edtPhone.getText().toString().trim();
                // The device counts as offline only when all three connectivity checks report no
                // connection.
                if(!NetWorkUtils.isNetworkConnected(this) && !NetWorkUtils.isWifiConnected(this) && !NetWorkUtils.isMobileConnected(this)){
                    Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
                }else{
                    if (!TextUtils.isEmpty(phone)) {
                        // Exactly 11 characters after trimming are required; for example, a
                        // 10-digit entry is rejected.
                        if (phone.length() == 11) {
                            // The countdown on the send button starts before the request goes out
                            // and runs whether or not the request succeeds.
                            CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(mBtnSend, 60000, 1000);
                            countDownTimerUtils.start();
                            Send();
                        } else {
                            Toast.makeText(RegisterActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(RegisterActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            // The OK button falls through to the submit case, so both buttons share one path and
            // mFlag, not the button, decides the validation.
            case R.id.btn_ok:

            case R.id.btn_submit:
                if(mFlag.equals("forget")){
                    if(getCheck()){
                        Submit();
                    }
                }else{
                    if(getEdtData()){
                        Submit();
                    }
                }
                break;
        }
    }

    private boolean getCheck() {
        phone = edtPhone.getText().toString().trim();
        password = edtPassword.getText().toString().trim();
        verificationcode = edtVerificationCode.getText().toString().trim();
        password2 = edtPasswordAgain.getText().toString().trim();
        // All four fields must be non-empty after trimming; otherwise the "fill in everything"
        // toast is shown.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(verificationcode) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(password2)) {
            // Both passwords need at least 6 characters: "12345" fails and "123456" passes. They
            // must then match exactly.
            if (6 <= password.length() && password2.length() >= 6) {
                if (password.equals(password2)) {
                    isForget = true;
                } else {
                    Toast.makeText(RegisterActivity.this, "请输入相同的密码", Toast.LENGTH_SHORT).show();
                    isForget = false;
                }
            } else {
                Toast.makeText(RegisterActivity.this, "请输入大于6个数的密码", Toast.LENGTH_SHORT).show();
                isForget = false;
            }
        } else {
            Toast.makeText(RegisterActivity.this, "请填写完整的信息", Toast.LENGTH_SHORT).show();
            isForget = false;
        }
        return isForget;
    }

    /**
     * Sends the values stored by the last validator; common keys go into one map, and the
     * operation code plus mode-specific keys are added by flag.
     */
    private void Submit() {
        FormBody.Builder formbody = new FormBody.Builder();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("account", phone);
        hashMap.put("verifycode", verificationcode);
        hashMap.put("clienttype", "Normal");
        hashMap.put("password", password);
        hashMap.put("password2", password2);
        if(mFlag.equals("register")){
            formbody.add("code", "wapApiClientController_registerAccount");
            hashMap.put("name",mEdtName.getText().toString().trim());
            hashMap.put("address",mEdtAddress.getText().toString().trim());
        }else if(mFlag.equals("forget")){
            // In reset mode the phone number is sent twice, as "account" and as "phone".
            hashMap.put("phone", phone);
            formbody.add("code", "wapApiClientController_forgetPwd");
        }

        // The map is serialized by Gson into a JSON object string in the "inbo" form field.
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/client/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onParseFailure(String result) {

            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                String resulttype = parse.getResulttype();
                String message = parse.getMessage();
                // The server message is shown for every parsed reply, whether it reports success
                // or failure.
                Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();
                // Both conditions must hold before the screen closes and returns to the previous
                // one.
                if(resultstate == 0 && resulttype.equals("succeed")){
                    finish();
                }
            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                Toast.makeText(RegisterActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailureNoData(String result) {

            }
        });
    }


    private boolean getEdtData() {
        phone = edtPhone.getText().toString().trim();
        password = edtPassword.getText().toString().trim();
        verificationcode = edtVerificationCode.getText().toString().trim();
        password2 = edtPasswordAgain.getText().toString().trim();
        mName = mEdtName.getText().toString().trim();
        mAddress = mEdtAddress.getText().toString().trim();
        // Registration adds name and address to the required non-empty fields checked in getCheck.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(verificationcode)&& !TextUtils.isEmpty(mName) && !TextUtils.isEmpty(mAddress) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(password2)) {
            if (6 <= password.length() && password2.length() >= 6) {
                if (password.equals(password2)) {
                    isRegister = true;
                } else {
                    Toast.makeText(RegisterActivity.this, "请输入相同的密码", Toast.LENGTH_SHORT).show();
                    isRegister = false;
                }
            } else {
                Toast.makeText(RegisterActivity.this, "请输入大于6位数的密码", Toast.LENGTH_SHORT).show();
                isRegister = false;
            }
        } else {
            Toast.makeText(RegisterActivity.this, "请填写完整的信息", Toast.LENGTH_SHORT).show();
            isRegister = false;
        }
        return isRegister;
    }

    private void Send() {
        // Re-reads the phone into a local, so the request uses the current text and does not
        // depend on the shared field.
        String phone = edtPhone.getText().toString().trim();
        FormBody.Builder formbody = new FormBody.Builder();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("phone", phone);
        // The flags are matched by suffix; a flag matching neither sends no "bizmodel" key.
        if(mFlag.endsWith("register")){
            hashMap.put("bizmodel","clientregister");
        }else if(mFlag.endsWith("forget")){
            hashMap.put("bizmodel","findpassword");
        }
        formbody.add("code", "apiSmsVerifyControllerImpl_toGetSmsCode");
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/client/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onParseFailure(String result) {

            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                // Every parsed reply, successful or not, is reported only through the server's
                // message.
                Toast.makeText(RegisterActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                Toast.makeText(RegisterActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailureNoData(String result) {

            }
        });
    }
}
