/*
 * Shows a full-screen splash for one second, then either opens the login screen or, when stored
 * preferences describe a logged-in non-visitor user with a saved password, repeats the account
 * login in the background. Login posts a form through the shared OkHttpManager with a fixed "code"
 * operation name and a Gson-serialized "inbo" payload. Its ParseRequestCallBack either stores the
 * returned profile in PreferenceManager and opens MainActivity, or falls back to LoginActivity on
 * every failure path. getCurrentTime supplies the number that is both saved as the preference
 * sequence and passed to JPush when the alias is set. LoginByThird follows the same flow for a
 * third-party account and also starts the MQTT push service.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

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

public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);

        // The Handler is created on the main thread, so the runnable runs there after 1000 ms and
        // can start activities and finish this one directly.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Auto-login needs all three checks to pass: the login status flag is true, the
                // client type is not "Visitor", and a password is stored; a visitor, a logged-out
                // user or a null password goes to LoginActivity instead.
                if(PreferenceManager.getInstance().getLoginStatus()&&!"Visitor".equals(PreferenceManager.getInstance().getClientType())&&PreferenceManager.getInstance().getPassword()!=null){
                    Login(PreferenceManager.getInstance().getPhoneNum(),PreferenceManager.getInstance().getPassword1());
                }else{
                    Intent intent = new Intent(WelcomeActivity.this,LoginActivity.class);
                    startActivity(intent);
                    // The fade transition must be set right after startActivity to apply to this
                    // switch.
                    overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                    // Finishing removes the splash from the back stack, so Back on the next screen
                    // does not return here.
                    finish();
                }

            }
        },1000);


    }

    /**
     * Every outcome of this request ends by starting another activity and finishing this one, so
     * the splash never stays on screen waiting for user input.
     */
    private void Login(final String phoneNum, String password) {
        FormBody.Builder formbody = new FormBody.Builder();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("account",phoneNum);
        hashMap.put("passwd", password);
        hashMap.put("clienttype", "Normal");
        hashMap.put("terminaltype", "ANDROID");
        // The uuid is the account with the JPush registration ID appended; the same concatenation
        // is used later as the push alias.
        hashMap.put("uuid", phoneNum+ JPushInterface.getRegistrationID(WelcomeActivity.this));
        formbody.add("code", "wapApiClientController_login");
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/client/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onFailureNoData(String result) {
                startActivity(new Intent(WelcomeActivity.this,LoginActivity.class));
                finish();
            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                // Only resultstate 0 counts as success; any other value sends the user back to the
                // login screen.
                if (resultstate == 0) {
                    try {
                        // optString returns an empty string for a missing key instead of throwing,
                        // so only an outbo that is not a JSON object reaches the catch block.
                        JSONObject jsonObject = new JSONObject(parse.getOutbo());
                        String id = jsonObject.optString("id");
                        String account = jsonObject.optString("account");
                        String headImgFile = jsonObject.optString("headImgFile");
                        String identifyName = jsonObject.optString("identifyName");
                        String clientType = jsonObject.optString("clientType");
                        // One computed number is used twice: it is stored as the sequence and
                        // passed as the sequence argument of setAlias, so both carry the same
                        // value.
                        int cutime = getCurrentTime();
                        PreferenceManager.getInstance().setSequence(cutime);
                        JPushInterface.setAlias(App.mAppContext,cutime,account+JPushInterface.getRegistrationID(WelcomeActivity.this));
                        // MainActivity is started before the profile is written to preferences;
                        // all the writes below still run before finish().
                        startActivity(new Intent(WelcomeActivity.this,MainActivity.class));
                        PreferenceManager.getInstance().setclientid(id);
                        // Marks the session valid again by setting the status to true and clearing
                        // the invalid flag.
                        PreferenceManager.getInstance().setLoginStatus(true);
                        PreferenceManager.getInstance().setPhoneNum(account);
                        PreferenceManager.getInstance().setLoginInvalid(false);
                        PreferenceManager.getInstance().setHeadImgFile(headImgFile);
                        PreferenceManager.getInstance().setIdentifyName(identifyName);
                        PreferenceManager.getInstance().setClientType(clientType);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        startActivity(new Intent(WelcomeActivity.this,LoginActivity.class));
                        finish();
                    }
                }else{
                    // A non-zero result, such as wrong credentials, drops the user back to manual
                    // login.
                    startActivity(new Intent(WelcomeActivity.this,LoginActivity.class));
                    finish();
                }
            }

            @Override
            public void onNetWorkFailure(String result) {
                // The base callback's network-failure handling runs first, then the user is sent
                // to manual login.
                super.onNetWorkFailure(result);
                startActivity(new Intent(WelcomeActivity.this,LoginActivity.class));
                finish();
            }

            @Override
            public void onParseFailure(String result) {
                startActivity(new Intent(WelcomeActivity.this,LoginActivity.class));
                finish();
            }
        });
    }
    //唯一序列号
    private  int getCurrentTime(){
        // Concatenates month, day, hour, minute and second without zero padding. Calendar.MONTH is
        // zero-based, so 14:07:09 on the fifth day of the third month gives the pieces 2, 5, 14, 7
        // and 9, the string "251479" and the value 251479. The longest possible string,
        // "1131235959", still fits in an int.
        Calendar calendar = Calendar.getInstance();
        String month = calendar.get(Calendar.MONTH) + "";
        String day = calendar.get(Calendar.DAY_OF_MONTH) + "";
        String hour = calendar.get(Calendar.HOUR_OF_DAY) + "";
        String minutes = calendar.get(Calendar.MINUTE) + "";
        String sec = calendar.get(Calendar.SECOND) + "";
        String time = month + day + hour + minutes + sec;
        return Integer.valueOf(time);
    }
    /**
     * Logs in with the third-party id, type and nickname read from PreferenceManager. Unlike
     * Login, the uuid is a fresh random UUID on each call rather than being derived from the
     * account.
     */
    private void LoginByThird(){
        FormBody.Builder formbody = new FormBody.Builder();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("thirdpartyid", PreferenceManager.getInstance().getThirdPartyId());
        hashMap.put("thirdparty", PreferenceManager.getInstance().getThirdType());
        hashMap.put("nickName", PreferenceManager.getInstance().getThirdPartyName());
        hashMap.put("terminaltype", "ANDROID");
        hashMap.put("uuid", UUID.randomUUID().toString());
        formbody.add("code", "wapApiClientController_thirdpartyLogin");
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/client/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onFailureNoData(String result) {
                startActivity(new Intent(WelcomeActivity.this,LoginActivity.class));
                finish();
            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                if(resultstate==0){
                    Toast.makeText(WelcomeActivity.this,"授权成功",Toast.LENGTH_SHORT).show();
                    if (resultstate == 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(parse.getOutbo());
                            String id = jsonObject.optString("id");
                            String account = jsonObject.optString("account");
                            String identifyName = jsonObject.optString("identifyName");
                            String clientType = jsonObject.optString("clientType");
                            //登录成功保存信息 启动消息推送服务并标记
                            MyMqttSet.set_mark(App.mAppContext, account + "_Visitor", "public");
                            MyMqttSet.start_PushService(App.mAppContext);
                            startActivity(new Intent(WelcomeActivity.this,MainActivity.class));
                            // The previously stored client id is copied into the SharedPreferences
                            // map under UID before setclientid replaces it with the new id;
                            // swapping these two lines would save the new id instead.
                            PreferencesUtil.putValueToSPMap(WelcomeActivity.this, PreferencesUtil.Keys.UID, PreferenceManager.getInstance().getclientid());
                            PreferenceManager.getInstance().setclientid(id);
                            PreferenceManager.getInstance().setLoginStatus(true);
                            PreferenceManager.getInstance().setPhoneNum(account);
                            PreferenceManager.getInstance().setLoginInvalid(false);
                            PreferenceManager.getInstance().setIdentifyName(identifyName);
                            PreferenceManager.getInstance().setClientType(clientType);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            startActivity(new Intent(WelcomeActivity.this,LoginActivity.class));
                            finish();
                        }
                    }else{
                        startActivity(new Intent(WelcomeActivity.this,LoginActivity.class));
                        finish();
                    }
                }else{
                    // Any non-zero result state skips the success toast and returns to manual
                    // login.
                    startActivity(new Intent(WelcomeActivity.this,LoginActivity.class));
                    finish();
                }
            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                startActivity(new Intent(WelcomeActivity.this,LoginActivity.class));
                finish();
            }

            @Override
            public void onParseFailure(String result) {
                startActivity(new Intent(WelcomeActivity.this,LoginActivity.class));
                finish();
            }
        });
    }
}
