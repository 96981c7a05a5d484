/*
 * Fills in and submits a new mediation application on ApplyActivity, opened with tag 1 after
 * logging in. Pickers that the form starts for a result are run by answer, which builds the picker
 * from the queued intent, taps a view or list row in it and hands its result code and intent back
 * to the form. The case style comes from a dialog list, and parties are added through an inline
 * form. The first test ends by finding the new case on the first page of MediationCenterActivity;
 * the second checks the order the form enforces and that a repeated party is refused.
 */
package com.example.administrator.tiaojiezaixian.cases;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.tiaojiezaixian.Await;
import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.Screens;
import com.example.administrator.tiaojiezaixian.activity.ApplyActivity;
import com.example.administrator.tiaojiezaixian.activity.IntroduceActivity;
import com.example.administrator.tiaojiezaixian.activity.MediationCenterActivity;
import com.example.administrator.tiaojiezaixian.activity.SearchResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A new application with its category, style, agency and parties, and the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class ApplyTest {

    /**
     * The form under test, rebuilt by setUp for each test.
     */
    private ApplyActivity apply;

    @Before
    public void setUp() throws Exception {
        Cases.login("13800000001");
        Context context = RuntimeEnvironment.getApplication();
        apply = Robolectric.buildActivity(ApplyActivity.class, new Intent(context, ApplyActivity.class).putExtra("tag", 1)).setup().get();
    }

    private String text(int id) {
        return ((TextView) apply.findViewById(id)).getText().toString();
    }

    /** Runs the screen that apply started for a result and hands its result back. */
    private void answer(Class<? extends Activity> screen, int view, String row) {
        ShadowActivity.IntentForResult started = shadowOf(apply).getNextStartedActivityForResult();
        // Fails unless the form actually started the expected picker.
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(screen, started.intent).setup().get();
        // With a null row, the view id itself is clicked; otherwise it names a RecyclerView, and
        // row is the text of the row to click.
        Screens.click(row == null ? picker.findViewById(view) : Screens.row((RecyclerView) picker.findViewById(view), row));
        Await.until(picker::isFinishing);
        // Passes the picker's result code and intent back, so the form's onActivityResult fills in
        // the field.
        shadowOf(apply).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private void addParty(String name, String phone, String address) {
        // The add button sits inside the list row for adding a party, so that row has to be found
        // first.
        Screens.click(Screens.row((RecyclerView) apply.findViewById(R.id.rl), "+ 添加对方当事人").findViewById(R.id.btn_add));
        ((EditText) apply.findViewById(R.id.edt_name)).setText(name);
        ((EditText) apply.findViewById(R.id.edt_phone)).setText(phone);
        ((EditText) apply.findViewById(R.id.edt_address)).setText(address);
        Screens.click(apply.findViewById(R.id.btn_ok));
    }

    @Test
    public void aNewApplicationIsSubmittedAndListed() {
        assertEquals("申请人:张伟", text(R.id.tv_name));
        // The applicant's phone is shown masked.
        assertEquals("138*****001", text(R.id.tv_phone));
        Screens.click(apply.findViewById(R.id.tv_case_type));
        answer(IntroduceActivity.class, R.id.im_people, null);
        assertEquals("人民调解", text(R.id.tv_case_type));
        // The style row becomes visible once a category is chosen.
        assertEquals(View.VISIBLE, apply.findViewById(R.id.re_case_style).getVisibility());

        Screens.click(apply.findViewById(R.id.tv_case_style));
        Screens.click(Screens.row((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), "邻里纠纷"));
        assertEquals("邻里纠纷", text(R.id.tv_case_style));

        Application application = RuntimeEnvironment.getApplication();
        // Location permission is granted and a GPS fix simulated before the agency picker is
        // opened, so a location is available to it.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.28);
        here.setLongitude(120.16);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Screens.click(apply.findViewById(R.id.tv_organization));
        answer(SearchResultActivity.class, R.id.recyclerView, "城区人民调解委员会");
        assertEquals("城区人民调解委员会", text(R.id.tv_organization));

        ((EditText) apply.findViewById(R.id.edt_appeal_point)).setText("楼上漏水损坏吊顶");
        addParty("王五", "13700000099", "城东区1号");
        addParty("赵六", "13700000098", "城东区2号");
        RecyclerView parties = apply.findViewById(R.id.rl);
        Screens.click(Screens.row(parties, "赵六").findViewById(R.id.im_delete));
        // The test waits for the deleted row to vanish instead of checking at once, then confirms
        // the other party is still listed.
        Await.until(() -> Screens.find(parties, "赵六") == null);
        assertNotNull(Screens.find(parties, "王五"));

        Screens.click(apply.findViewById(R.id.btn_submit));
        Await.until(apply::isFinishing);
        assertEquals("申请已提交，我们将在2个工作日内受理您的纠纷，请耐心等待。受理进度您也可以到我的调解模块查询。", ShadowToast.getTextOfLatestToast());

        MediationCenterActivity center = Robolectric.buildActivity(MediationCenterActivity.class).setup().get();
        // The new case is found on page 0 by its appeal text, with a pending state and the
        // remaining party's name.
        View row = Screens.row(MediationCenterTest.page(center, 0), "楼上漏水损坏吊顶");
        assertEquals("申请中", Screens.text(row, R.id.tv_state));
        assertEquals("王五", Screens.text(row, R.id.tv_name));
    }

    @Test
    public void theFormAsksForStyleAndPartyAndRefusesTheSamePartyTwice() {
        Screens.click(apply.findViewById(R.id.tv_organization));
        // Picking an agency before a category is refused with a toast; after a category is chosen,
        // the missing style is reported next.
        assertEquals("请选择调解类别", ShadowToast.getTextOfLatestToast());
        Screens.click(apply.findViewById(R.id.tv_case_type));
        answer(IntroduceActivity.class, R.id.im_judicial, null);
        Screens.click(apply.findViewById(R.id.tv_organization));
        assertEquals("请选择调解类型", ShadowToast.getTextOfLatestToast());

        ((EditText) apply.findViewById(R.id.edt_appeal_point)).setText("借款未还");
        Screens.click(apply.findViewById(R.id.tv_case_style));
        Screens.click(Screens.row((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), "民间借贷"));
        Screens.click(apply.findViewById(R.id.btn_submit));
        // With no party added, the form is still incomplete.
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());

        addParty("刘某", "13700000061", "城北区");
        // The second party has the same name and phone but a different address, and it is still
        // refused as a repeat.
        addParty("刘某", "13700000061", "城南区");
        assertEquals("请勿重复添加", ShadowToast.getTextOfLatestToast());
    }
}
