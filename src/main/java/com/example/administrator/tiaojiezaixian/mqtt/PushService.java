/*
 * Long-running started service that keeps one MQTT connection and turns each incoming message into
 * a phone notification. onStartCommand reads deviceID from preferences and, if the current client
 * was made with another id, disconnects it and connects again. connect builds the client, installs
 * the message callback and subscribes to the deviceID and publicID topics once the asynchronous
 * connect succeeds. Messages come in on the MQTT library's thread and are handed to the
 * main-thread handler, which shows one notification per message. onDestroy disconnects.
 */
package com.example.administrator.tiaojiezaixian.mqtt;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.utils.Constant;
import com.example.administrator.tiaojiezaixian.utils.PreferencesUtil;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class PushService extends Service {
    private static final String TAG = "PushService";
    /**
     * Static and incremented after each notify, so every message gets its own notification instead
     * of replacing the last one; it starts again from this value when the process restarts.
     */
    private static int notif_Id = PreferencesUtil.Keys.PUSHSERVICE;
    /**
     * Made when the service object is built, on the main thread, so runnables posted to it run
     * there.
     */
    private final Handler handler = new Handler();
    private MqttAsyncClient mClient;

    /**
     * Safe to call repeatedly; a running service only gets another onStartCommand, which reuses a
     * client whose id still matches.
     */
    public static void actionStart(Context context) {
        context.startService(new Intent(context, PushService.class));
    }

    public static void actionStop(Context context) {
        context.stopService(new Intent(context, PushService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and is driven only through start and stop.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Another visitor's mark: leave the old connection for one with the stored deviceID.
        if (mClient != null && !mClient.getClientId().equals(getSharedPreferences("DemoPushService", Context.MODE_PRIVATE).getString("deviceID", null))) {
            // Disconnect the old client before dropping the reference, or its connection would
            // stay open with no way to close it.
            disconnect();
            mClient = null;
        }
        if (mClient == null) {
            connect();
        }
        // START_STICKY makes the system restart the service after it is killed, with a null
        // intent; the intent is never read here, so that case is handled the same way.
        return START_STICKY;
    }

    private void connect() {
        SharedPreferences sharedata = getSharedPreferences("DemoPushService", Context.MODE_PRIVATE);
        // deviceID serves as both the MQTT client id and a topic name; publicID is the second
        // topic.
        final String deviceID = sharedata.getString("deviceID", null);
        final String publicID = sharedata.getString("publicID", null);
        try {
            // Plain TCP on port 1883 to the configured host; MemoryPersistence keeps in-flight
            // message state in memory only, so it is lost if the process dies.
            mClient = new MqttAsyncClient("tcp://" + Constant.MQTT_HOST + ":1883", deviceID, new MemoryPersistence());
            mClient.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    // Only logs; mClient stays non-null, so onStartCommand will not reconnect
                    // unless the stored deviceID changes.
                    Log.e(TAG, "connection lost", cause);
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    // Payload bytes are decoded as UTF-8; this callback runs on the library's
                    // thread, so the notification is posted to the main handler.
                    final String text = new String(message.getPayload(), "UTF-8");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showNotification(text);
                        }
                    });
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            // connect is asynchronous and returns at once; subscribing is done in onSuccess
            // because a subscribe issued before the connection is up fails.
            mClient.connect(null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    try {
                        // Both topics use QoS 1, at-least-once, so the same message may arrive and
                        // be notified twice.
                        mClient.subscribe(new String[]{deviceID, publicID}, new int[]{1, 1});
                    } catch (MqttException e) {
                        Log.e(TAG, "subscribe failed", e);
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.e(TAG, "connect failed", exception);
                }
            });
        } catch (MqttException e) {
            Log.e(TAG, "connect failed", e);
        }
    }

    private void showNotification(String text) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // Auto-cancel removes the notification when the user taps it.
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle("推送消息");
        builder.setContentText(text);
        NotificationManager notifMan = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notify with the current id, then step it for the next message.
        notifMan.notify(notif_Id, builder.build());
        notif_Id++;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mClient is null when no start command has run yet, so disconnect is only called on an
        // existing client.
        if (mClient != null) {
            disconnect();
        }
    }

    private void disconnect() {
        try {
            // Asynchronous: the call starts the disconnect and returns without waiting for it to
            // finish.
            mClient.disconnect();
        } catch (MqttException e) {
            Log.e(TAG, "disconnect failed", e);
        }
    }
}
