/*
 * Lazily creates one shared OkHttpClient and posts requests on it asynchronously. Each call sends
 * the cookies saved from earlier responses, as held in the in-memory SessionCookieJar. Both the
 * manager and the client are created on first use inside synchronized getters, so concurrent first
 * calls still produce a single instance.
 */
package com.example.administrator.tiaojiezaixian.tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One client for the whole app. Every host name the app posts to is the same backend, so the
 * session cookie is kept by name and sent to all of them.
 */
public class OkHttpManager {
    private static OkHttpManager manager;
    private static OkHttpClient client;

    private OkHttpManager() {
    }

    public static synchronized OkHttpManager getManager() {
        if (manager == null) {
            manager = new OkHttpManager();
        }
        return manager;
    }

    /**
     * Timeouts are 30 seconds to connect and 60 seconds each to read and write; the same client
     * and cookie jar serve every request.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .cookieJar(new SessionCookieJar())
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * enqueue returns at once; the callback runs on OkHttp's worker thread, not the main thread,
     * so UI work inside it must be posted back.
     */
    public void asyncPost(String url, RequestBody body, Callback callback) {
        Request request = new Request.Builder().url(url).post(body).build();
        getClient().newCall(request).enqueue(callback);
    }

    private static class SessionCookieJar implements CookieJar {
        /**
         * Keyed by cookie name only, so a later cookie with the same name replaces the earlier one
         * whatever its domain or path; cookies live only in memory and are gone after a process
         * restart.
         */
        private final Map<String, Cookie> cookies = new LinkedHashMap<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
            for (Cookie cookie : list) {
                // A cookie that arrives already expired removes any stored cookie of that name,
                // which is how a server clears one.
                if (cookie.expiresAt() < System.currentTimeMillis()) {
                    cookies.remove(cookie.name());
                } else {
                    cookies.put(cookie.name(), cookie);
                }
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> list = new ArrayList<>();
            // Iterates over a copy so that removing expired entries from the map during the loop
            // does not throw ConcurrentModificationException.
            for (Cookie cookie : new ArrayList<>(cookies.values())) {
                if (cookie.expiresAt() < System.currentTimeMillis()) {
                    cookies.remove(cookie.name());
                } else {
                    list.add(cookie);
                }
            }
            return list;
        }
    }
}
