/*
 * Robolectric tests of the home tab: hot news rows and banner pages open NewsWebActivity with
 * different extras, a pull on the list replaces the banner's adapter, and the home entries lead to
 * the class, center, news, chat, register, verification or application screens depending on who is
 * logged in. A test picks its user through home or a QQ login, then checks each entry with
 * startsFrom, which reads the next intent started from main.
 */
package com.example.administrator.tiaojiezaixian.home;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.tiaojiezaixian.Await;
import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.Screens;
import com.example.administrator.tiaojiezaixian.account.Account;
import com.example.administrator.tiaojiezaixian.activity.ApplyActivity;
import com.example.administrator.tiaojiezaixian.activity.ClassActivity;
import com.example.administrator.tiaojiezaixian.activity.LoginActivity;
import com.example.administrator.tiaojiezaixian.activity.MainActivity;
import com.example.administrator.tiaojiezaixian.activity.MediationCenterActivity;
import com.example.administrator.tiaojiezaixian.activity.NewsListActivity;
import com.example.administrator.tiaojiezaixian.activity.NewsWebActivity;
import com.example.administrator.tiaojiezaixian.activity.RegisterActivity;
import com.example.administrator.tiaojiezaixian.activity.VerificationActivity;
import com.example.administrator.tiaojiezaixian.chat.ChatAdminActivity;
import com.example.administrator.tiaojiezaixian.fragment.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.ShareSDK;

import static com.example.administrator.tiaojiezaixian.Screens.click;
import static com.example.administrator.tiaojiezaixian.Screens.find;
import static com.example.administrator.tiaojiezaixian.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Set by home or MainTest.open before startsFrom reads it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Screens.fresh();
    }

    private void home(String phone) {
        // The login is recorded before MainActivity is built so the screen opens for that account.
        Account.loggedIn(phone);
        main = Screens.main(R.id.fragment_home);
    }

    private void startsFrom(View entry, Class<?> screen) {
        click(entry);
        // Matches the component of the intent main started next against the expected screen's
        // class name.
        assertEquals(screen.getName(), next(main).getComponent().getClassName());
    }

    private static void drag(View list, float from, float to) {
        // Down at y = from, one move to y = to 50 ms later, up at t + 100, all at x = 10; with 10
        // and 400 the list is pulled down 390 pixels.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, to, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, to, 0));
    }

    @Test
    public void homeShowsTheBannerAndHotNewsAndRefreshesOnPull() {
        home("13800000001");
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Hot news arrives later, so the row is awaited before use.
        Await.until(() -> find(list, "交通事故诉前调解提速") != null);
        assertTrue(find(list, "矛盾纠纷多元化解中心启用") != null);
        click(find(list, "交通事故诉前调解提速"));
        Intent news = next(main);
        assertEquals(NewsWebActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("n09", news.getStringExtra("link"));
        // Hot news rows set type to true; the banner page below sets it to false.
        assertTrue(news.getBooleanExtra("type", false));

        // The banner's pager is the first child of banner_guide_content.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner_guide_content)).getChildAt(0);
        PagerAdapter before = banner.getAdapter();
        assertEquals(3, before.getCount());
        click(banner.getChildAt(0));
        Intent link = next(main);
        assertEquals(NewsWebActivity.class.getName(), link.getComponent().getClassName());
        // The first banner page links to n12 through a link ending in its newsId.
        assertTrue(link.getStringExtra("link").endsWith("newsId=n12"));
        assertFalse(link.getBooleanExtra("type", true));
        drag(list, 10, 400);
        // The refresh shows up as the banner getting a new adapter object, compared by identity.
        Await.until(() -> banner.getAdapter() != before);
        startsFrom(HomeFragment.instance.mIm_classic_case, ClassActivity.class);
        startsFrom(HomeFragment.instance.mIm_mediation_center, MediationCenterActivity.class);
        startsFrom(main.findViewById(R.id.re_more_news), NewsListActivity.class);
        startsFrom(HomeFragment.instance.mIm_mediation_consultation, ChatAdminActivity.class);
    }

    @Test
    public void aVisitorIsSentToRegister() {
        // A signed-in QQ user for the login screen's QQ button.
        ShareSDK.setSignedInUser("qq-openid-9", "游客", "https://mediation.example/arbitrate/uploads/client/1.png");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.tv_qq));
        Await.until(login::isFinishing);
        // The intent the login started is taken and left unchecked.
        shadowOf(login).getNextStartedActivity();
        main = MainTest.open();
        // Both entries send a visitor to RegisterActivity.
        startsFrom(HomeFragment.instance.mIm_want_mediation, RegisterActivity.class);
        startsFrom(HomeFragment.instance.mIm_mediation_center, RegisterActivity.class);
    }

    @Test
    public void anUnverifiedClientIsAskedToVerify() {
        home("13800000002");
        click(HomeFragment.instance.mIm_want_mediation);
        // btn_konw closes the first dialog; a second one then asks for real-name verification.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_konw));
        // Polled until the latest dialog is the one with a right button.
        Await.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right) != null);
        assertEquals("请先实名验证", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString());
        startsFrom(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right), VerificationActivity.class);
    }

    @Test
    public void aVerifiedClientReachesTheApplication() {
        home("13800000001");
        click(HomeFragment.instance.mIm_want_mediation);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_konw));
        Intent apply = next(main);
        assertEquals(ApplyActivity.class.getName(), apply.getComponent().getClassName());
        // The application screen starts with tag 1 and the notice dialog is closed.
        assertEquals(1, apply.getIntExtra("tag", 0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aHotNewsItemAfterOneWhosePictureIsAPlainNameOpensWithItsOwnPicture() {
        home("13800000001");
        RecyclerView list = main.findViewById(R.id.recyclerView);
        click(Screens.row(list, "交通事故诉前调解提速"));
        // The opened item carries its own picture address, not one carried over from the row
        // before it.
        assertEquals("https://mediation.example/arbitrate/uploads/news/n1.png", next(main).getStringExtra("newsimage"));
    }
}
