package com.example.administrator.tiaojiezaixian.push;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.example.administrator.tiaojiezaixian.Await;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.utils.PreferenceManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

import static org.robolectric.Shadows.shadowOf;

/** Logs a seeded client in, sends pushes as JPush does, and reads what the app shows. */
final class Push {

    private Push() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in on the backend (its session cookie lands in the app's client) and stores the client id. */
    static void login(String phone) throws Exception {
        final JsonObject[] answer = new JsonObject[1];
        final FormBody body = new FormBody.Builder().add("code", "wapApiClientController_login")
                .add("inbo", "{\"account\":\"" + phone + "\",\"passwd\":\"123456\"}").build();
        Thread t = new Thread(() -> {
            try {
                Request request = new Request.Builder().url("https://mediation.example/arbitrate/app/client/apic.shtml").post(body).build();
                answer[0] = new JsonParser().parse(OkHttpManager.getClient().newCall(request).execute().body().string()).getAsJsonObject();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        t.start();
        t.join();
        JsonObject client = new JsonParser().parse(answer[0].get("outbo").getAsString()).getAsJsonObject();
        PreferenceManager.getInstance().setclientid(client.get("id").getAsString());
        PreferenceManager.getInstance().setClientType(client.get("clientType").getAsString());
    }

    static void grantRoomPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** Clicks as a user does: Butter Knife drops a click that comes before the looper has run. */
    static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a button of the latest ShowDialogUtil once it is up. */
    static void dialogButton(int id) {
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(id));
    }

    static Intent nextStarted() {
        final Intent[] started = new Intent[1];
        Await.until(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The app in the foreground (Robolectric's default) or in the background. */
    static void background(boolean background) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), Process.myPid(), null);
        info.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    /** Sends MyReceiver the broadcast JPush sends for a custom message of this type. */
    static void receive(String pushtype, String message) {
        String json = "{\"alertmessage\":\"提醒:" + pushtype + "\",\"customdata\":{\"scid\":\"m2001\",\"scname\":\"Open\",\"pushtype\":\""
                + pushtype + "\",\"message\":" + message + "}}";
        receive(json);
    }

    static void receive(String json) {
        app().sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.MESSAGE", json));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A chat message as the server pushes it. */
    static String chat(String content, String caseId, String chatRoomId, String sendClientId) {
        return "{\"content\":\"" + content + "\",\"contentType\":\"Text\",\"pushTime\":{\"time\":\"" + System.currentTimeMillis()
                + "\"},\"caseId\":\"" + caseId + "\",\"sendClientImage\":\"m2001.png\",\"sendClientName\":\"王调解\",\"chatRoomId\":\""
                + chatRoomId + "\",\"sendClientDesc\":\"调解员\",\"receiveClientId\":\"c1001\",\"chatMessageId\":\"p" + System.nanoTime()
                + "\",\"sendClientId\":\"" + sendClientId + "\",\"readflag\":\"0\"}";
    }

    static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    static Notification lastNotification() {
        List<Notification> all = notifications();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    static String title(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    static Intent opens(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }
}
