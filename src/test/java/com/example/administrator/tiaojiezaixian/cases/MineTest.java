/*
 * Tests the Mine tab of MainActivity for three kinds of user, each test logging in for itself and
 * then opening the tab through Screens.main. Client 13800000001 has no application yet; it submits
 * one and then sees it under review. Client 13800000002 holds a refused application and may apply
 * again. A QQ visitor is sent to registration from each of the three entries. click() pairs a tap
 * on the host with the next intent it started, which a test either checks or builds into the
 * target activity. The last test detaches and reattaches the fragment and checks that the rebuilt
 * view is filled again.
 */
package com.example.administrator.tiaojiezaixian.cases;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.tiaojiezaixian.Await;
import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.Screens;
import com.example.administrator.tiaojiezaixian.activity.ApplyAdjusterActivity;
import com.example.administrator.tiaojiezaixian.activity.ApplyDetailActivity;
import com.example.administrator.tiaojiezaixian.activity.MainActivity;
import com.example.administrator.tiaojiezaixian.activity.MediationCenterActivity;
import com.example.administrator.tiaojiezaixian.activity.RegisterActivity;
import com.example.administrator.tiaojiezaixian.activity.VerificationActivity;
import com.example.administrator.tiaojiezaixian.fragment.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Becoming a mediator from the Mine tab, and the tab's visitor and real-name checks. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * Taps a view of the host and returns the intent that tap started, so the caller can check it
     * or build the activity from it.
     */
    private Intent click(MainActivity host, int id) {
        Screens.click(host.findViewById(id));
        return Screens.next(host);
    }

    @Test
    public void applyToBecomeAMediatorThenSeeTheState() throws Exception {
        Cases.login("13800000001");
        MainActivity host = Screens.main(R.id.fragment_mine);
        assertEquals("张伟", ((TextView) host.findViewById(R.id.tv_name)).getText().toString());

        // With no application yet, the mediator entry opens the form. After the form is submitted,
        // the same entry opens the detail screen at the second click below, so the target depends
        // on the stored application.
        Intent apply = click(host, R.id.re_adjuster);
        assertEquals(ApplyAdjusterActivity.class.getName(), apply.getComponent().getClassName());
        // The form is built from the captured intent so that it receives the extras the tab put
        // there.
        ApplyAdjusterActivity form = Robolectric.buildActivity(ApplyAdjusterActivity.class, apply).setup().get();
        // The eleven-digit phone is shown as its first three digits, five stars and its last
        // three: 13800000001 becomes 138*****001.
        assertEquals("138*****001", ((TextView) form.findViewById(R.id.tv_phone)).getText().toString());
        // With the reason still empty, submitting only raises a toast and leaves the form open.
        Screens.click(form.findViewById(R.id.btn_submit));
        assertEquals("请输入理由", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edt_reason)).setText("熟悉社区纠纷");
        Screens.click(form.findViewById(R.id.btn_submit));
        // The submission completes asynchronously, so the test waits for the form to finish before
        // reading the success toast.
        Await.until(form::isFinishing);
        assertEquals("申请已提交", ShadowToast.getTextOfLatestToast());

        Intent detail = click(host, R.id.re_adjuster);
        ApplyDetailActivity state = Robolectric.buildActivity(ApplyDetailActivity.class, detail).setup().get();
        assertEquals("审核中", ((TextView) state.findViewById(R.id.tv_apply_result)).getText().toString());
        assertEquals("熟悉社区纠纷", ((TextView) state.findViewById(R.id.tv_apply_reason)).getText().toString());
        // While an application is under review the apply-again button stays hidden. The refused
        // applicant in the next test does get to press it.
        assertEquals(View.GONE, state.findViewById(R.id.btn_again).getVisibility());
    }

    @Test
    public void aRefusedApplicantMayApplyAgainButNotVerifyWithoutRealName() throws Exception {
        Cases.login("13800000002");
        MainActivity host = Screens.main(R.id.fragment_mine);
        // The second seeded client already holds a refused application, so the entry opens the
        // detail screen directly.
        ApplyDetailActivity state = Robolectric.buildActivity(ApplyDetailActivity.class, click(host, R.id.re_adjuster)).setup().get();
        assertEquals("未通过", ((TextView) state.findViewById(R.id.tv_apply_result)).getText().toString());
        Screens.click(state.findViewById(R.id.btn_again));
        assertEquals(ApplyAdjusterActivity.class.getName(), Screens.next(state).getComponent().getClassName());

        // For this client the two other entries lead straight to their screens rather than to
        // registration.
        assertEquals(VerificationActivity.class.getName(), click(host, R.id.re_authentication).getComponent().getClassName());
        assertEquals(MediationCenterActivity.class.getName(), click(host, R.id.re_mediate).getComponent().getClassName());
    }

    @Test
    public void aVisitorIsSentToRegister() throws Exception {
        // A null phone makes Cases.login sign in through QQ as a visitor.
        Cases.login(null);
        MainActivity host = Screens.main(R.id.fragment_mine);
        for (int id : new int[]{R.id.re_adjuster, R.id.re_authentication, R.id.re_mediate}) {
            Screens.click(host.findViewById(id));
            // The shadow is read right after each tap, so each iteration checks the intent started
            // by its own entry.
            Intent started = shadowOf(host).getNextStartedActivity();
            assertEquals(RegisterActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("register", started.getStringExtra("flag"));
        }
        // Each tap started exactly one screen, so nothing is left in the queue.
        assertTrue(shadowOf(host).getNextStartedActivity() == null);
    }

    @Test
    public void theTabCanMakeItsViewAgain() throws Exception {
        Cases.login("13800000001");
        MainActivity host = Screens.main(R.id.fragment_mine);
        FragmentManager fm = host.getSupportFragmentManager();
        // The loop keeps the MineFragment among the attached fragments. If none were found, mine
        // would stay null and detach would fail.
        Fragment mine = null;
        for (Fragment f : fm.getFragments()) {
            if (f instanceof MineFragment) mine = f;
        }
        // commitNow applies each transaction at once. Detaching drops the fragment's view and
        // attaching builds it again, so the name must be filled in a second time.
        fm.beginTransaction().detach(mine).commitNow();
        fm.beginTransaction().attach(mine).commitNow();
        assertEquals("张伟", ((TextView) mine.getView().findViewById(R.id.tv_name)).getText().toString());
    }
}
