package com.example.administrator.tiaojiezaixian.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.tiaojiezaixian.Await;
import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.activity.LoginActivity;

import com.example.administrator.tiaojiezaixian.utils.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/** Drives the account screens as a user does. */
public final class Account {

    private Account() {
    }

    /** A new install: the seed's records, and preferences of this test's application (the singleton outlives a test). */
    public static void fresh() throws Exception {
        Backend.reset();
        Field instance = PreferenceManager.class.getDeclaredField("mPreferencemManager");
        instance.setAccessible(true);
        instance.set(null, null);
        PreferenceManager.init(RuntimeEnvironment.getApplication());
    }

    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Logs in on the login screen; returns the screen, finished once the login went through. */
    public static LoginActivity login(String phone, String password) {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_phone, phone);
        type(login, R.id.edt_password, password);
        click(login.findViewById(R.id.btn_login));
        return login;
    }

    public static void loggedIn(String phone) {
        final LoginActivity login = login(phone, "123456");
        Await.until(login::isFinishing);
        next(login);
    }
}
