/*
 * Static helpers that fill and read text fields and log in through a real LoginActivity, so tests
 * can start from a signed-in state.
 */
package com.example.administrator.tiaojiezaixian.account;

import android.app.Activity;
import android.widget.TextView;

import com.example.administrator.tiaojiezaixian.Await;
import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.activity.LoginActivity;

import org.robolectric.Robolectric;

import static com.example.administrator.tiaojiezaixian.Screens.click;
import static org.robolectric.Shadows.shadowOf;

/** Drives the account screens as a user does. */
public final class Account {

    private Account() {
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView or a subclass such as
     * EditText; an id missing from the layout ends in a NullPointerException.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Logs in on the login screen; returns the screen, finished once the login went through. */
    public static LoginActivity login(String phone, String password) {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_phone, phone);
        type(login, R.id.edt_password, password);
        click(login.findViewById(R.id.btn_login));
        // Returns right after the click, before any server reply, so each caller chooses what to
        // wait for.
        return login;
    }

    public static void loggedIn(String phone) {
        // The password is fixed, so the phone must belong to an account with that password.
        final LoginActivity login = login(phone, "123456");
        Await.until(login::isFinishing);
        // Pops the started MainActivity intent off the queue so later checks of started activities
        // do not see it.
        shadowOf(login).getNextStartedActivity();
    }
}
