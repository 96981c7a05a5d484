/*
 * Static helpers that save a device id and public id in the private "DemoPushService" preferences
 * and start or stop PushService. set_mark only stores the values; starting the service is a
 * separate call.
 */
package com.example.administrator.tiaojiezaixian.mqtt;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class MyMqttSet {
	public static void set_mark(Context context, String deviceID, String publicID) {
		Log.e("TiaoJieZaiXian", "set_mark... 订阅号： " + deviceID);
		SharedPreferences.Editor sharedata = context.getSharedPreferences("DemoPushService", Context.MODE_PRIVATE).edit();
		sharedata.putString("deviceID", deviceID);
		sharedata.putString("publicID", publicID);
		// commit writes both keys together, synchronously, before set_mark returns.
		sharedata.commit();
	}
	
	/** 开启mqtt服务*/
	public static void start_PushService(Context context) {
		Log.e("TiaoJieZaiXian", " start_PushService 开启mqtt服务");
		PushService.actionStart(context);
	}
	
	/** 关闭mqtt服务*/
	public static void stop_PushService(Context context) {
		PushService.actionStop(context);
	}
}
