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
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.tiaojiezaixian.Await;
import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.activity.AppealPointActivity;
import com.example.administrator.tiaojiezaixian.activity.ChatActivity;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.utils.PreferenceManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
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

    /** Posts a call to the backend from outside the app's screens (its session cookie is the app's). */
    static JsonObject post(String endpoint, String code, String inbo) throws Exception {
        final JsonObject[] answer = new JsonObject[1];
        final FormBody body = new FormBody.Builder().add("code", code).add("inbo", inbo).build();
        final String url = "https://mediation.example/arbitrate/app/" + endpoint + "/apic.shtml";
        Thread t = new Thread(() -> {
            try {
                Request request = new Request.Builder().url(url).post(body).build();
                answer[0] = new JsonParser().parse(OkHttpManager.getClient().newCall(request).execute().body().string()).getAsJsonObject();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        t.start();
        t.join();
        return answer[0];
    }

    /** Logs in on the backend (its session cookie lands in the app's client) and stores what the login screen stores. */
    static void login(String phone) throws Exception {
        JsonObject answer = post("client", "wapApiClientController_login", "{\"account\":\"" + phone + "\",\"passwd\":\"123456\"}");
        JsonObject client = new JsonParser().parse(answer.get("outbo").getAsString()).getAsJsonObject();
        PreferenceManager.getInstance().setclientid(client.get("id").getAsString());
        PreferenceManager.getInstance().setClientType(client.get("clientType").getAsString());
        PreferenceManager.getInstance().setIdentifyName(client.get("identifyName").getAsString());
    }

    /** The case k2's chat room, opened from its case screen as the user does. */
    static ChatActivity openCaseChat() {
        AppealPointActivity appeal = Robolectric.buildActivity(AppealPointActivity.class,
                new Intent(app(), AppealPointActivity.class).putExtra("caseId", "k2").putExtra("tag", 1)).setup().get();
        Await.until(() -> appeal.findViewById(R.id.re_chat).getVisibility() == View.VISIBLE);
        click(appeal.findViewById(R.id.re_chat));
        return Robolectric.buildActivity(ChatActivity.class, started(ChatActivity.class)).setup().get();
    }

    /** Whether a visible text view in root (itself maybe an off-screen page) shows this text, once laid out. */
    static boolean shows(ViewGroup root, String text) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        for (int i = 0; i < root.getChildCount(); i++) {
            if (holds(root.getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean holds(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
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

    /** The next screen of this class that the app starts, once it does (other starts are passed over). */
    static Intent started(final Class<?> screen) {
        final Intent[] started = new Intent[1];
        Await.until(() -> {
            Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        });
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

    /** A text chat message as the server pushes it; its content doubles as its id. */
    static String chat(String content, String caseId, String chatRoomId, String sendClientId) {
        return "{\"content\":\"" + content + "\",\"contentType\":\"Text\",\"pushTime\":{\"time\":\"" + System.currentTimeMillis()
                + "\"},\"caseId\":\"" + caseId + "\",\"sendClientImage\":\"m2001.png\",\"sendClientName\":\"王调解\",\"chatRoomId\":\""
                + chatRoomId + "\",\"sendClientDesc\":\"调解员\",\"receiveClientId\":\"c1001\",\"chatMessageId\":\"" + content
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
