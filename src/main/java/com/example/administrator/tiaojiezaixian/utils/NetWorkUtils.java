/*
 * Reports whether any network, Wi-Fi or mobile data is connected, each check reading a NetworkInfo
 * from the system ConnectivityManager.
 */
package com.example.administrator.tiaojiezaixian.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getManager(context).getActiveNetworkInfo();
        // No active network gives a null info, so the null check turns that case into false
        // instead of an exception.
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getManager(context).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = getManager(context).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return info != null && info.isConnected();
    }

    /**
     * The manager is looked up afresh from the given context on each call; nothing is cached.
     */
    private static ConnectivityManager getManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
