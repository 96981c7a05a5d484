/*
 * Static helpers that read and write string and boolean values in the userInfo preferences file.
 * Each call looks the file up again from the given Context and keeps it in a static field. Writes
 * use commit, which blocks until the value is on disk; its success flag is discarded here. Keys
 * holds key names, and USERINFO doubles as the file name.
 */
package com.example.administrator.tiaojiezaixian.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {

    private static SharedPreferences preferences;
    public static class Keys {
        public static final String UID = "uid";

        public static final int PUSHSERVICE = 0x0101;

        public static final String USERINFO = "userInfo";

        public static final String TOPIC = "topic";
    }
    
    /** 
     * 存储键值对 
     *  
     * @param mContext 
     * @param key 
     * @param value 
     */  
    public static void putValueToSPMap(Context mContext, String key, String value) {  
  
        preferences = mContext.getSharedPreferences(Keys.USERINFO,  
                Context.MODE_PRIVATE);  
  
        SharedPreferences.Editor edit = preferences.edit();  
  
        edit.putString(key, value);  
  
        // commit runs synchronously on the calling thread, unlike apply.
        edit.commit();  
  
    }  
  
    /** 
     * 获取key对应的value值 
     *  
     * @param mContext 
     * @param key 
     *            null output :"" 
     */  
    public static String getValueFromSPMap(Context mContext, String key) {  
  
        String value = null;  
  
        // With a null Context the method returns null without reading.
        if (mContext != null) {  
  
            preferences = mContext.getSharedPreferences(Keys.USERINFO,  
                    Context.MODE_PRIVATE);  
  
            // Missing keys give an empty string.
            value = preferences.getString(key, "");  
  
        }  
  
        return value;  
    }  
  
    /** 
     * 存储键值对（boolean） 
     *  
     * @param mContext 
     * @param key 
     * @param value 
     */  
    public static void putBooleanToSPMap(Context mContext, String key,  
            boolean value) {  
  
        preferences = mContext.getSharedPreferences(Keys.USERINFO,  
                Context.MODE_PRIVATE);  
  
        SharedPreferences.Editor edit = preferences.edit();  
  
        edit.putBoolean(key, value);  
  
        edit.commit();  
    }  
  
    /** 
     * 获取key对应的value值 （boolean） 
     *  
     * @param mContext 
     * @param key 
     * @return 
     */  
    public static Boolean getBooleanFromSPMap(Context mContext, String key) {  
  
        preferences = mContext.getSharedPreferences(Keys.USERINFO,  
                Context.MODE_PRIVATE);  
  
        // Missing keys give false, boxed into the Boolean return value.
        return preferences.getBoolean(key, false);  
  
    }  
  
}
