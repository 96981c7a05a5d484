/*
 * Covers the login flow under Robolectric: the welcome screen's routing, phone login and the
 * values it stores, rejection with the server's message, QQ and WeChat visitor login, and the
 * links to the register and reset screens. Each test begins from Screens.fresh(). Where a reply
 * arrives later, the test waits with Await.until on the screen finishing or on a toast, then
 * checks the started intent and the stored preferences.
 */
package com.example.administrator.tiaojiezaixian.account;

import android.content.Context;
import android.os.Looper;

import com.example.administrator.tiaojiezaixian.Await;
import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.Screens;
import com.example.administrator.tiaojiezaixian.activity.App;
import com.example.administrator.tiaojiezaixian.activity.LoginActivity;
import com.example.administrator.tiaojiezaixian.activity.MainActivity;
import com.example.administrator.tiaojiezaixian.activity.RegisterActivity;
import com.example.administrator.tiaojiezaixian.activity.WelcomeActivity;
import com.example.administrator.tiaojiezaixian.mqtt.PushService;
import com.example.administrator.tiaojiezaixian.utils.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import static com.example.administrator.tiaojiezaixian.Screens.click;
import static com.example.administrator.tiaojiezaixian.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        Screens.fresh();
    }

    /**
     * Builds the welcome screen and advances the main looper clock by one second, so a delayed
     * step posted within that time runs before the caller checks which screen was started.
     */
    private static WelcomeActivity launch() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return welcome;
    }

    @Test
    public void aNewInstallStartsAtTheLoginScreen() {
        assertNotNull(App.mAppContext);
        WelcomeActivity welcome = launch();
        // With no stored login, the welcome screen routes to LoginActivity and finishes itself.
        assertEquals(LoginActivity.class.getName(), next(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void aPhoneLoginIsStoredAndTheNextStartLogsInAgain() {
        LoginActivity login = Account.login("13800000001", "123456");
        Await.until(login::isFinishing);
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        PreferenceManager p = PreferenceManager.getInstance();
        assertEquals("c1001", p.getclientid());
        assertEquals("Normal", p.getClientType());
        assertEquals("张伟", p.getIdentifyName());
        assertEquals("c1001.png", p.getHeadImgFile());
        Context app = RuntimeEnvironment.getApplication();
        // The JPush alias is expected to be the phone number with the device's registration id
        // appended.
        assertEquals("13800000001" + JPushInterface.getRegistrationID(app),
                app.getSharedPreferences("jpush", 0).getString("alias", null));

        // Clearing the client id before relaunch gives the last check its meaning: the id can only
        // be c1001 again if the welcome screen's automatic login stored it anew.
        p.setclientid(null);
        WelcomeActivity welcome = launch();
        Await.until(welcome::isFinishing);
        assertEquals(MainActivity.class.getName(), next(welcome).getComponent().getClassName());
        assertEquals("c1001", p.getclientid());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        LoginActivity login = Account.login("13800000001", "wrong-pw");
        // The wrong-password toast comes only after the reply, so the test waits for it; the
        // screen must then still be open and must have started nothing.
        Await.until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void visitorsLogInWithQqOrWechat() {
        Context app = RuntimeEnvironment.getApplication();
        // Sets the open id, nickname and avatar that the third-party sign-in is expected to hand
        // back.
        ShareSDK.setSignedInUser("qq-openid-1", "小明", "https://mediation.example/arbitrate/uploads/client/1.png");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.tv_qq));
        Await.until(login::isFinishing);
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        PreferenceManager p = PreferenceManager.getInstance();
        assertEquals("Visitor", p.getClientType());
        assertEquals("小明", p.getIdentifyName());
        assertEquals("QQ", p.getThirdType());
        assertEquals("https://mediation.example/arbitrate/uploads/client/1.png", p.getThirdHeadImgFile());
        // The push device id is the open id and the client type joined by an underscore.
        assertEquals("qq-openid-1_Visitor", app.getSharedPreferences("DemoPushService", 0).getString("deviceID", null));
        // A visitor login also starts PushService.
        assertEquals(PushService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        ShareSDK.setSignedInUser("wx-openid-2", "小红", "https://mediation.example/arbitrate/uploads/client/2.png");
        // A new LoginActivity is built because the first one has finished.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.tv_wechat));
        Await.until(login::isFinishing);
        assertEquals("Wechat", p.getThirdType());
        // For a visitor, the open id takes the place of the phone number in the stored
        // preferences.
        assertEquals("wx-openid-2", p.getPhoneNum());
    }

    @Test
    public void theLoginScreenLeadsToRegisterAndReset() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.tv_register));
        // getNextStartedActivity removes the intent from the queue, so the later checks see only
        // the reset link's intent.
        assertEquals("register", shadowOf(login).getNextStartedActivity().getStringExtra("flag"));
        click(login.findViewById(R.id.tv_forget));
        // peek leaves the intent queued so the next line can still take it and read its flag.
        assertEquals(RegisterActivity.class.getName(), shadowOf(login).peekNextStartedActivity().getComponent().getClassName());
        assertEquals("forget", shadowOf(login).getNextStartedActivity().getStringExtra("flag"));
    }
}
