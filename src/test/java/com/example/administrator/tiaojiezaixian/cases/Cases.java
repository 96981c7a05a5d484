package com.example.administrator.tiaojiezaixian.cases;

import com.example.administrator.tiaojiezaixian.Await;
import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.Screens;
import com.example.administrator.tiaojiezaixian.account.Account;
import com.example.administrator.tiaojiezaixian.activity.LoginActivity;

import org.robolectric.Robolectric;

import cn.sharesdk.framework.ShareSDK;

import static org.robolectric.Shadows.shadowOf;

/** Logs in as the app does. */
final class Cases {

    private Cases() {
    }

    /** A new install, logged in on the login screen as a seeded client or, with QQ, as a visitor. */
    static void login(String phone) throws Exception {
        Screens.fresh();
        LoginActivity login;
        if (phone != null) {
            login = Account.login(phone, "123456");
        } else {
            ShareSDK.setSignedInUser("qq-openid-9", "访客", "https://mediation.example/arbitrate/uploads/client/1.png");
            login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            Screens.click(login.findViewById(R.id.tv_qq));
        }
        Await.until(login::isFinishing);
        while (shadowOf(login).getNextStartedActivity() != null) {
            // the login's MainActivity: the tests start the screens themselves
        }
    }
}
