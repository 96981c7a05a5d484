// Stand-in for the NIM IM cloud SDK: its entry point, giving out the SDK's services.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {
    private static final AuthService authService = new AuthService();

    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        if (loginInfo != null) {
            authService.login(loginInfo);
        }
    }

    public static <T> T getService(Class<T> service) {
        if (service == AuthService.class) {
            return service.cast(authService);
        }
        throw new IllegalArgumentException("no service " + service.getName());
    }
}
