package com.example.administrator.tiaojiezaixian.push;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;

import com.example.administrator.tiaojiezaixian.Await;
import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.Screens;
import com.example.administrator.tiaojiezaixian.activity.AppealPointActivity;
import com.example.administrator.tiaojiezaixian.activity.ChatActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Sends pushes as JPush does, and reads what the app shows. */
final class Push {

    private Push() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The case k2's chat room, opened from its case screen as the user does. */
    static ChatActivity openCaseChat() {
        AppealPointActivity appeal = Robolectric.buildActivity(AppealPointActivity.class,
                new Intent(app(), AppealPointActivity.class).putExtra("caseId", "k2").putExtra("tag", 1)).setup().get();
        Await.until(() -> appeal.findViewById(R.id.re_chat).getVisibility() == View.VISIBLE);
        Screens.click(appeal.findViewById(R.id.re_chat));
        return Robolectric.buildActivity(ChatActivity.class, started(ChatActivity.class)).setup().get();
    }

    static void grantRoomPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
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

    /** In the order they were posted: the app numbers its notifications upwards, and the manager keeps them unordered. */
    static List<Notification> notifications() {
        StatusBarNotification[] posted = ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
        Arrays.sort(posted, Comparator.comparingInt(StatusBarNotification::getId));
        List<Notification> all = new ArrayList<>();
        for (StatusBarNotification n : posted) {
            all.add(n.getNotification());
        }
        return all;
    }

    static Notification lastNotification() {
        List<Notification> all = notifications();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    static String title(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    static String text(Notification n) {
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    static Intent opens(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }
}
