package com.example.administrator.tiaojiezaixian.cases;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.tiaojiezaixian.Await;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.utils.PreferenceManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.FormBody;
import okhttp3.Request;

import static org.robolectric.Shadows.shadowOf;

/** Logs a seeded client in as the app does and finds what the screens show. */
final class Cases {

    private Cases() {
    }

    /** Logs in on the backend (its session cookie lands in the app's client) and stores what the login screen stores. */
    static void login(String phone, String clientType) throws Exception {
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
        PreferenceManager p = PreferenceManager.getInstance();
        p.setclientid(client.get("id").getAsString());
        p.setPhoneNum(phone);
        p.setIdentifyName(client.get("identifyName").getAsString());
        p.setClientType(clientType);
        p.setHeadImgFile("");
    }

    /** Hosts a tab the way MainActivity does: one fragment in a plain activity. */
    static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** The list row showing this text, once it is there. */
    static View row(final RecyclerView list, final String text) {
        final View[] found = new View[1];
        Await.until(() -> (found[0] = find(list, text)) != null);
        return found[0];
    }

    static View find(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean holds(View view, String text) {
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

    /** Clicks as a user does: Butter Knife drops a click that comes before the looper has run. */
    static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Clicks a button of the latest ShowDialogUtil once it is up. */
    static void dialogButton(int id) {
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(id));
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
