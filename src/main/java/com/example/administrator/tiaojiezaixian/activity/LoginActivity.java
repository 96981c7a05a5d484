/*
 * Signs the user in with a phone number and password, or through a QQ or WeChat authorization,
 * posting to the same client endpoint with different codes. On success both paths write the
 * returned account, client id, identity name and client type into PreferenceManager, clear the
 * invalid-login flag, open MainActivity and finish this screen. The password path also registers a
 * push alias keyed by a sequence from getCurrentTime, while the third-party path starts the MQTT
 * push service instead. In the third-party flow, authorize asks ShareSDK for the user, onComplete
 * stores the platform's id, name, type and icon, and LoginByThird sends those stored values.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.mqtt.MyMqttSet;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.tools.ParseRequestCallBack;
import com.example.administrator.tiaojiezaixian.tools.RequestBaseParse;
import com.example.administrator.tiaojiezaixian.utils.PreferenceManager;
import com.example.administrator.tiaojiezaixian.utils.PreferencesUtil;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：手机号密码登录，或 QQ / 微信 游客登录
 */
public class LoginActivity extends BaseActivity implements PlatformActionListener {

    @BindView(R.id.edt_phone)
    EditText mEdtPhone;
    @BindView(R.id.edt_password)
    EditText mEdtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.btn_login, R.id.tv_register, R.id.tv_forget, R.id.tv_qq, R.id.tv_wechat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // The trimmed inputs are sent as they are; empty fields are not checked here and
                // go to the server.
                Login(mEdtPhone.getText().toString().trim(), mEdtPassword.getText().toString().trim());
                break;
            case R.id.tv_register:
                // Register and forgot-password share one screen, told apart by the flag extra.
                startActivity(new Intent(this, RegisterActivity.class).putExtra("flag", "register"));
                break;
            case R.id.tv_forget:
                startActivity(new Intent(this, RegisterActivity.class).putExtra("flag", "forget"));
                break;
            case R.id.tv_qq:
                authorize(ShareSDK.getPlatform(QQ.NAME));
                break;
            case R.id.tv_wechat:
                authorize(ShareSDK.getPlatform(Wechat.NAME));
                break;
        }
    }

    /**
     * No loading dialog is shown; the callbacks only show a toast or navigate.
     */
    private void Login(final String phoneNum, final String password) {
        FormBody.Builder formbody = new FormBody.Builder();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("account", phoneNum);
        hashMap.put("passwd", password);
        hashMap.put("clienttype", "Normal");
        hashMap.put("terminaltype", "ANDROID");
        // The uuid is the phone number followed by this device's push registration id.
        hashMap.put("uuid", phoneNum + JPushInterface.getRegistrationID(LoginActivity.this));
        formbody.add("code", "wapApiClientController_login");
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/client/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onFailureNoData(String result) {

            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                // 0 is success; any other state shows the server message and stays on this screen.
                if (parse.getResultstate() == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(parse.getOutbo());
                        String account = jsonObject.optString("account");
                        // The same number is saved as the sequence and passed to setAlias, with
                        // the alias being the account plus the registration id.
                        int cutime = getCurrentTime();
                        PreferenceManager.getInstance().setSequence(cutime);
                        JPushInterface.setAlias(App.mAppContext, cutime, account + JPushInterface.getRegistrationID(LoginActivity.this));
                        PreferenceManager.getInstance().setclientid(jsonObject.optString("id"));
                        PreferenceManager.getInstance().setLoginStatus(true);
                        PreferenceManager.getInstance().setPhoneNum(account);
                        // The password is written under both password keys.
                        PreferenceManager.getInstance().setPassword(password);
                        PreferenceManager.getInstance().setPassword1(password);
                        PreferenceManager.getInstance().setLoginInvalid(false);
                        PreferenceManager.getInstance().setHeadImgFile(jsonObject.optString("headImgFile"));
                        PreferenceManager.getInstance().setIdentifyName(jsonObject.optString("identifyName"));
                        PreferenceManager.getInstance().setClientType(jsonObject.optString("clientType"));
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        // Finishing after startActivity takes login out of the back stack.
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(LoginActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                // Shows the failure text when there is one, otherwise a generic network message.
                Toast.makeText(LoginActivity.this, TextUtils.isEmpty(result) ? "网络异常" : result, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onParseFailure(String result) {
                Toast.makeText(LoginActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //唯一序列号
    private int getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        // Concatenates the month (zero-based), day, hour, minute and second without padding. Month
        // index 2, day 5, hour 9, minute 7 and second 30 give "259730" = 259730. The largest
        // string, 11 31 23 59 59, is 1131235959, which still fits an int.
        String time = "" + calendar.get(Calendar.MONTH) + calendar.get(Calendar.DAY_OF_MONTH)
                + calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE) + calendar.get(Calendar.SECOND);
        return Integer.valueOf(time);
    }

    private void authorize(Platform platform) {
        // The results come back through this activity's onComplete, onError and onCancel.
        platform.setPlatformActionListener(this);
        // showUser(null) authorizes if needed and fetches the user signed in on that platform.
        platform.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Saved first, because LoginByThird reads these values back from PreferenceManager.
        PreferenceManager.getInstance().setThirdPartyId(platform.getDb().getUserId());
        PreferenceManager.getInstance().setThirdPartyName(platform.getDb().getUserName());
        PreferenceManager.getInstance().setThirdType(platform.getName());
        PreferenceManager.getInstance().setThirdImgFile(platform.getDb().getUserIcon());
        // 回调可能不在主线程，ParseRequestCallBack 需在主线程创建
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginByThird();
            }
        });
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // As in onComplete, the toast is posted to the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCancel(Platform platform, int action) {
    }

    private void LoginByThird() {
        FormBody.Builder formbody = new FormBody.Builder();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("thirdpartyid", PreferenceManager.getInstance().getThirdPartyId());
        hashMap.put("thirdparty", PreferenceManager.getInstance().getThirdType());
        hashMap.put("nickName", PreferenceManager.getInstance().getThirdPartyName());
        hashMap.put("terminaltype", "ANDROID");
        // A fresh random uuid for each attempt, unlike the phone-based one in Login.
        hashMap.put("uuid", UUID.randomUUID().toString());
        formbody.add("code", "wapApiClientController_thirdpartyLogin");
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/client/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onFailureNoData(String result) {

            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                if (parse.getResultstate() == 0) {
                    Toast.makeText(LoginActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
                    try {
                        JSONObject jsonObject = new JSONObject(parse.getOutbo());
                        String account = jsonObject.optString("account");
                        //登录成功保存信息 启动消息推送服务并标记
                        MyMqttSet.set_mark(App.mAppContext, account + "_Visitor", "public");
                        MyMqttSet.start_PushService(App.mAppContext);
                        // UID receives the client id stored before this login, because it is
                        // written before setclientid replaces it.
                        PreferencesUtil.putValueToSPMap(LoginActivity.this, PreferencesUtil.Keys.UID, PreferenceManager.getInstance().getclientid());
                        PreferenceManager.getInstance().setclientid(jsonObject.optString("id"));
                        PreferenceManager.getInstance().setLoginStatus(true);
                        PreferenceManager.getInstance().setPhoneNum(account);
                        // Unlike Login, this path stores no password, head image or push alias.
                        PreferenceManager.getInstance().setLoginInvalid(false);
                        PreferenceManager.getInstance().setIdentifyName(jsonObject.optString("identifyName"));
                        PreferenceManager.getInstance().setClientType(jsonObject.optString("clientType"));
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    } catch (JSONException e) {
                        // A malformed outbo is only logged; the screen stays open after the
                        // success toast has already shown.
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                Toast.makeText(LoginActivity.this, TextUtils.isEmpty(result) ? "网络异常" : result, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onParseFailure(String result) {
                Toast.makeText(LoginActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
