// Stand-in for the NIM IM cloud SDK's sign-in: an account with a token is signed in (the cloud that
// would check the token is outside); the outcome reaches the future's callback on the main thread.
package com.netease.nimlib.sdk.auth;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

public class AuthService {
    private String account;

    public AbortableFuture<LoginInfo> login(final LoginInfo info) {
        final boolean valid = info != null && !TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getToken());
        if (valid) {
            account = info.getAccount();
        }
        return new AbortableFuture<LoginInfo>() {
            private boolean aborted;

            @Override
            public void setCallback(final RequestCallback<LoginInfo> callback) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (aborted) {
                            return;
                        }
                        if (valid) {
                            callback.onSuccess(info);
                        } else {
                            callback.onFailed(1);
                        }
                    }
                });
            }

            @Override
            public boolean abort() {
                aborted = true;
                return true;
            }
        };
    }

    public void logout() {
        account = null;
    }

    public String getAccount() {
        return account;
    }
}
