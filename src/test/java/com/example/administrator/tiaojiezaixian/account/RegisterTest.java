/*
 * Runs registration and password reset through RegisterActivity, which the login screen opens with
 * a flag naming the mode. The open helper gets the screen, enters a phone, asks for an SMS code
 * and copies the code from Backend into the form, so each test only fills in the rest and submits.
 * The tests then check the toast, that the screen finishes, and that the new password logs in.
 */
package com.example.administrator.tiaojiezaixian.account;

import android.content.Intent;

import com.example.administrator.tiaojiezaixian.Await;
import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.Screens;
import com.example.administrator.tiaojiezaixian.activity.LoginActivity;
import com.example.administrator.tiaojiezaixian.activity.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static com.example.administrator.tiaojiezaixian.Screens.click;
import static com.example.administrator.tiaojiezaixian.account.Account.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void setUp() throws Exception {
        Screens.fresh();
    }

    /** The register or reset screen as the login screen opens it, with an SMS code sent to this phone. */
    private static RegisterActivity open(int link, String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(link));
        // The intent carries the flag extra, so building the screen from it puts the screen in
        // register or reset mode.
        Intent intent = shadowOf(login).getNextStartedActivity();
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        type(screen, R.id.edt_phone, phone);
        click(screen.findViewById(R.id.btn_send));
        // The code shows up in Backend only after the send request is handled, hence the wait
        // before reading it.
        Await.until(() -> Backend.smsCode(phone) != null);
        type(screen, R.id.edt_verification_code, Backend.smsCode(phone));
        return screen;
    }

    private static void passwords(RegisterActivity screen, String password, String again) {
        type(screen, R.id.edt_password, password);
        type(screen, R.id.edt_password_again, again);
    }

    /**
     * Waits instead of asserting at once, for toasts that appear only after a server reply.
     */
    private static void toast(String text) {
        Await.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aNewAccountRegistersWithItsSmsCode() {
        RegisterActivity screen = open(R.id.tv_register, "13700000009");
        assertEquals("注册", Account.text(screen, R.id.title));
        passwords(screen, "abc123", "abc123");
        type(screen, R.id.edt_name, "刘洋");
        type(screen, R.id.edt_address, "城南区和平路1号");
        click(screen.findViewById(R.id.btn_submit));
        Await.until(screen::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        LoginActivity login = Account.login("13700000009", "abc123");
        Await.until(login::isFinishing);
    }

    @Test
    public void registeringChecksThePasswordsAndTheCode() {
        RegisterActivity screen = open(R.id.tv_register, "13700000008");
        type(screen, R.id.edt_name, "刘洋");
        type(screen, R.id.edt_address, "城南区和平路1号");
        passwords(screen, "abc12", "abc12");
        click(screen.findViewById(R.id.btn_submit));
        // A five-character password is refused at once, without waiting for any reply.
        assertEquals("请输入大于6位数的密码", ShadowToast.getTextOfLatestToast());
        passwords(screen, "abc123", "abc124");
        click(screen.findViewById(R.id.btn_submit));
        // Two differing passwords are likewise refused locally.
        assertEquals("请输入相同的密码", ShadowToast.getTextOfLatestToast());
        passwords(screen, "abc123", "abc123");
        // Appending a digit keeps the code's form but makes it wrong, so only the server can
        // refuse it; hence the wait for the toast.
        type(screen, R.id.edt_verification_code, Backend.smsCode("13700000008") + "0");
        click(screen.findViewById(R.id.btn_submit));
        toast("验证码错误");
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() {
        RegisterActivity screen = open(R.id.tv_forget, "13800000002");
        assertEquals("忘记密码", Account.text(screen, R.id.title));
        passwords(screen, "654321", "654321");
        // In reset mode the form is sent with btn_ok, not btn_submit.
        click(screen.findViewById(R.id.btn_ok));
        Await.until(screen::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The old password must now fail before the new one is tried.
        Account.login("13800000002", "123456");
        toast("账号或密码错误");
        LoginActivity login = Account.login("13800000002", "654321");
        Await.until(login::isFinishing);
    }
}
