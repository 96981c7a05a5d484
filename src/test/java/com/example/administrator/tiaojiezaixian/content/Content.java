package com.example.administrator.tiaojiezaixian.content;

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
import com.example.administrator.tiaojiezaixian.activity.MainActivity;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.utils.PreferenceManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.FormBody;
import okhttp3.Request;

import static org.robolectric.Shadows.shadowOf;

/** Signs a seeded client in, opens MainActivity's tabs, and finds what the screens show. */
final class Content {

    private Content() {
    }

    static void login(String phone) throws Exception {
        final String[] outbo = new String[1];
        Thread t = new Thread(() -> {
            try {
                FormBody body = new FormBody.Builder().add("code", "wapApiClientController_login")
                        .add("inbo", "{\"account\":\"" + phone + "\",\"passwd\":\"123456\"}").build();
                Request request = new Request.Builder().url("https://mediation.example/arbitrate/app/client/apic.shtml").post(body).build();
                outbo[0] = new JsonParser().parse(OkHttpManager.getClient().newCall(request).execute().body().string())
                        .getAsJsonObject().get("outbo").getAsString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        t.start();
        t.join();
        JsonObject client = new JsonParser().parse(outbo[0]).getAsJsonObject();
        PreferenceManager.getInstance().setclientid(client.get("id").getAsString());
        PreferenceManager.getInstance().setClientType("Normal");
    }

    /** A fragment of this activity once its view is there: MainActivity's tab, a pager's page. */
    static <T extends Fragment> T tab(AppCompatActivity activity, Class<T> type) {
        Object[] found = new Object[1];
        Await.until(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    static MainActivity main(int tab) {
        PreferenceManager.getInstance().setFirstEnterMainStatus(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tab).performClick();
        return main;
    }

    /** The first view (a row, or a header or foot view) holding this text, once it is there. */
    static View row(RecyclerView list, String text) {
        View[] found = new View[1];
        Await.until(() -> (found[0] = find(list, text)) != null);
        return found[0];
    }

    static View find(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static int rows(RecyclerView list) {
        find(list, "");
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            n += list.getChildViewHolder(list.getChildAt(i)).isRecyclable() ? 1 : 0;
        }
        return n;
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

    static void until(View root, int id, String text) {
        Await.until(() -> {
            if (root instanceof RecyclerView) {
                find((RecyclerView) root, "");
            }
            TextView view = root.findViewById(id);
            return view != null && view.getText().toString().equals(text);
        });
    }

    /** Waits until no server call is running and every answer has been handled. */
    static void settle() {
        Await.until(() -> OkHttpManager.getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent next(Activity activity) {
        Intent[] started = new Intent[1];
        Await.until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    static View dialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView().findViewById(id);
    }
}
