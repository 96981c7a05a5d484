/*
 * Sets up process-wide services when the application process starts. It saves the application
 * context in a static field, so code without its own Context can reach it. It then initializes the
 * push, share and preference helpers, and finally the NIM client.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.example.administrator.tiaojiezaixian.utils.PreferenceManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class App extends Application {
    public static Context mAppContext;
    public static String mFlag = "normal";

    @Override
    public void onCreate() {
        super.onCreate();
        mAppContext = this.getApplicationContext();

        // Push is started with debug logging turned off.
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        ShareSDK.initSDK(this);
        PreferenceManager.init(getApplicationContext());

        // Both helper methods return null, so the NIM client is given no login info and no custom
        // options.
        NIMClient.init(this, getLoginInfo(), getOptions());
    }

    private LoginInfo getLoginInfo() {
        return null;
    }

    private SDKOptions getOptions() {
        return null;
    }
}
