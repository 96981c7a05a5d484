// Stand-in for the NIM IM cloud SDK: a pending request whose outcome goes to the callback set on it.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> {
    void setCallback(RequestCallback<T> callback);

    boolean abort();
}
