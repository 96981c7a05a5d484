package com.example.administrator.tiaojiezaixian.cases;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.tiaojiezaixian.Await;
import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.account.Account;
import com.example.administrator.tiaojiezaixian.activity.LoginActivity;
import com.example.administrator.tiaojiezaixian.activity.MainActivity;
import com.example.administrator.tiaojiezaixian.utils.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.ShareSDK;

import static org.robolectric.Shadows.shadowOf;

/** Logs in as the app does and finds what the screens show. */
final class Cases {

    private Cases() {
    }

    /** A new install, logged in on the login screen as a seeded client or, with QQ, as a visitor. */
    static void login(String phone) throws Exception {
        Account.fresh();
        LoginActivity login;
        if (phone != null) {
            login = Account.login(phone, "123456");
        } else {
            ShareSDK.setSignedInUser("qq-openid-9", "访客", "https://mediation.example/arbitrate/uploads/client/1.png");
            login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            click(login.findViewById(R.id.tv_qq));
        }
        Await.until(login::isFinishing);
        while (next(login) != null) {
            // the login's MainActivity: the tests start the screens themselves
        }
    }

    /** MainActivity on its Mine tab, past the first-use guide. */
    static MainActivity mine() {
        PreferenceManager.getInstance().setFirstEnterMainStatus(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.fragment_mine));
        return main;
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
