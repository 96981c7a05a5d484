// Stand-in for the NIM IM cloud SDK: receives the events it is registered for.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T event);
}
