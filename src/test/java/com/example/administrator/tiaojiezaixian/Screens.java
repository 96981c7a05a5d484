package com.example.administrator.tiaojiezaixian;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.tiaojiezaixian.activity.MainActivity;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.utils.PreferenceManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import backend.Backend;
import okhttp3.FormBody;
import okhttp3.Request;

import static org.robolectric.Shadows.shadowOf;

/** What the tests of every area do with the app: log in, click, open a tab, find a list's row, follow a started screen. */
public final class Screens {

    private Screens() {
    }

    /** A new install: the seed's records, and preferences of this test's application (the singleton outlives a test). */
    public static void fresh() throws Exception {
        Backend.reset();
        Field instance = PreferenceManager.class.getDeclaredField("mPreferenceManager");
        instance.setAccessible(true);
        instance.set(null, null);
        PreferenceManager.init(RuntimeEnvironment.getApplication());
    }

    /** Posts a call to the backend from outside the app's screens (its session cookie is the app's). */
    public static JsonObject post(String endpoint, String code, String inbo) throws Exception {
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

    /** Logs a seeded client in on the backend (its session cookie lands in the app's client) and stores what the login screen stores of it. */
    public static void login(String phone) throws Exception {
        JsonObject answer = post("client", "wapApiClientController_login", "{\"account\":\"" + phone + "\",\"passwd\":\"123456\"}");
        JsonObject client = new JsonParser().parse(answer.get("outbo").getAsString()).getAsJsonObject();
        PreferenceManager p = PreferenceManager.getInstance();
        p.setclientid(client.get("id").getAsString());
        p.setClientType(client.get("clientType").getAsString());
        p.setIdentifyName(client.get("identifyName").getAsString());
        p.setHeadImgFile(client.get("headImgFile").getAsString());
    }

    /** Clicks as a user does: Butter Knife drops a click that comes before the looper has run. */
    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MainActivity on this tab, past the first-use guide. */
    public static MainActivity main(int tab) {
        PreferenceManager.getInstance().setFirstEnterMainStatus(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(tab));
        return main;
    }

    /** The next screen the app starts, once it does. */
    public static Intent next(Activity activity) {
        final Intent[] started = new Intent[1];
        Await.until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Clicks a button of the latest ShowDialogUtil once it is up. */
    public static void dialogButton(int id) {
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(id));
    }

    /** The row of the list (or child of the view) that shows this text, once there is one. */
    public static View row(ViewGroup list, String text) {
        final View[] found = new View[1];
        Await.until(() -> (found[0] = find(list, text)) != null);
        return found[0];
    }

    /** Lays the list out at full length and gives the row with a visible text view showing this text, or null. */
    public static View find(ViewGroup list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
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

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
