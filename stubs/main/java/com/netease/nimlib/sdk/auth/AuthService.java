// Stand-in for the NIM IM cloud SDK's sign-in: an account with a token is signed in (the cloud that
// would check the token is outside).
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

public class AuthService {
    private String account;

    public void login(LoginInfo info) {
        if (info != null && !TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getToken())) {
            account = info.getAccount();
        }
    }

    public void logout() {
        account = null;
    }

    public String getAccount() {
        return account;
    }
}
