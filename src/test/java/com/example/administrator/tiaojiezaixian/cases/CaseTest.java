/*
 * Follows single cases from the mediation center into AppealPointActivity and on to the change
 * form, the agreement and the chat room, and also opens cases from push intents. setUp logs in and
 * keeps the center's controller so a test can later deliver a new intent to the running center.
 * Robolectric only queues started activities, so each step builds the next screen from the queued
 * intent. Results travel back by hand through receiveResult, in the reverse order of opening. The
 * tests look for pending cases on page 0, cases in mediation on page 1 and a refused case on page
 * 2.
 */
package com.example.administrator.tiaojiezaixian.cases;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.example.administrator.tiaojiezaixian.Await;
import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.Screens;
import com.example.administrator.tiaojiezaixian.activity.AgreementActivity;
import com.example.administrator.tiaojiezaixian.activity.AppealPointActivity;
import com.example.administrator.tiaojiezaixian.activity.ApplyActivity;
import com.example.administrator.tiaojiezaixian.activity.ChatActivity;
import com.example.administrator.tiaojiezaixian.activity.MediationCenterActivity;
import com.example.administrator.tiaojiezaixian.model.ChatMemberBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static com.example.administrator.tiaojiezaixian.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One case, its change form, its agreement and its chat room. */
@RunWith(RobolectricTestRunner.class)
public class CaseTest {

    /**
     * Kept beside the activity so a test can hand an intent to the already running center with
     * newIntent.
     */
    private ActivityController<MediationCenterActivity> centerController;
    private MediationCenterActivity center;

    @Before
    public void setUp() throws Exception {
        Cases.login("13800000001");
        centerController = Robolectric.buildActivity(MediationCenterActivity.class).setup();
        center = centerController.get();
    }

    private static AppealPointActivity point(Intent intent) {
        AppealPointActivity point = Robolectric.buildActivity(AppealPointActivity.class, intent).setup().get();
        // Waits until the case type is filled in, which marks the case details as loaded; text
        // reads from the decor view, so ids anywhere in the window are found.
        Await.until(() -> text(point.getWindow().getDecorView(), R.id.tv_case_type).length() > 0);
        return point;
    }

    private static Intent push(String caseId) {
        // The case id together with isInit set to true, as the push tests open a case.
        return new Intent(RuntimeEnvironment.getApplication(), AppealPointActivity.class).putExtra("isInit", true).putExtra("caseId", caseId);
    }

    @Test
    public void aRefusedCaseIsEditedAndResubmitted() {
        // The refused case is listed on page 2.
        RecyclerView over = MediationCenterTest.page(center, 2);
        Screens.click(Screens.row(over, "朋友借款未还"));
        ShadowActivity.IntentForResult open = shadowOf(center).getNextStartedActivityForResult();
        AppealPointActivity point = point(open.intent);
        View screen = point.getWindow().getDecorView();
        assertEquals("未通过", text(screen, R.id.tv_state));
        assertEquals("刘某", text(screen, R.id.tv_names));
        // A refused case offers neither the agreement nor the chat.
        assertEquals(View.GONE, point.findViewById(R.id.btn_agreement).getVisibility());
        assertEquals(View.GONE, point.findViewById(R.id.re_chat).getVisibility());

        Screens.click(point.findViewById(R.id.btn_change));
        ShadowActivity.IntentForResult change = shadowOf(point).getNextStartedActivityForResult();
        // The change button opens ApplyActivity in change mode, and the form comes up filled from
        // the case.
        assertEquals("change", change.intent.getStringExtra("type"));
        ApplyActivity apply = Robolectric.buildActivity(ApplyActivity.class, change.intent).setup().get();
        View form = apply.getWindow().getDecorView();
        assertEquals("司法调解", text(form, R.id.tv_case_type));
        assertEquals("民间借贷", text(form, R.id.tv_case_style));
        RecyclerView parties = apply.findViewById(R.id.rl);
        Screens.click(Screens.row(parties, "刘某").findViewById(R.id.im_delete));
        Await.until(() -> Screens.find(parties, "刘某") == null);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        Screens.click(Screens.row(parties, "+ 添加对方当事人").findViewById(R.id.btn_add));
        ((EditText) apply.findViewById(R.id.edt_name)).setText("刘二");
        ((EditText) apply.findViewById(R.id.edt_phone)).setText("13700000062");
        ((EditText) apply.findViewById(R.id.edt_address)).setText("城北区上塘路10号");
        Screens.click(apply.findViewById(R.id.btn_ok));
        ((EditText) apply.findViewById(R.id.edt_appeal_point)).setText("朋友借款三万元未还");
        Screens.click(apply.findViewById(R.id.btn_submit));
        Await.until(apply::isFinishing);
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());

        // After saving, the form also starts MediationCenterActivity; that intent is replayed into
        // the running center below.
        Intent back = shadowOf(apply).getNextStartedActivity();
        assertEquals(MediationCenterActivity.class.getName(), back.getComponent().getClassName());
        // The form's result goes to the case screen, which then finishes; the case screen's result
        // goes to the center, which drops the case from page 2.
        shadowOf(point).receiveResult(change.intent, shadowOf(apply).getResultCode(), null);
        assertTrue(point.isFinishing());
        shadowOf(center).receiveResult(open.intent, shadowOf(point).getResultCode(), null);
        Await.until(() -> Screens.find(over, "朋友借款未还") == null);
        // After newIntent, the resubmitted case shows on page 0 as pending with the new party.
        centerController.newIntent(back);
        View row = Screens.row(MediationCenterTest.page(center, 0), "朋友借款三万元未还");
        assertEquals("申请中", text(row, R.id.tv_state));
        assertEquals("刘二", text(row, R.id.tv_name));
    }

    @Test
    public void anAgreementIsAgreedToAndTheCaseMovesOn() {
        RecyclerView mediating = MediationCenterTest.page(center, 1);
        Screens.click(Screens.row(mediating, "离婚财产分割争议"));
        AppealPointActivity point = point(Screens.next(center));
        assertEquals("进行中", text(point.getWindow().getDecorView(), R.id.tv_state));
        Screens.click(point.findViewById(R.id.btn_agreement));
        Intent read = Screens.next(point);
        // With no wait extra, the agreement opens with the write option checked and btn_ok
        // enabled, as asserted below.
        assertNull(read.getStringExtra("wait"));
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, read).setup().get();
        View paper = agreement.getWindow().getDecorView();
        assertEquals("人民调解协议书", text(paper, R.id.edt_title));
        assertEquals("王调解", text(paper, R.id.tv_mediatorName));
        assertTrue(((RadioButton) agreement.findViewById(R.id.radio_write)).isChecked());
        assertTrue(agreement.findViewById(R.id.btn_ok).isEnabled());

        Screens.click(agreement.findViewById(R.id.btn_ok));
        Await.until(agreement::isFinishing);
        assertEquals("您已同意该调解协议", ShadowToast.getTextOfLatestToast());
        // Agreeing also finishes the case screen.
        assertTrue(point.isFinishing());
        // Both conditions are waited on together, so the case row is read only once the refreshed
        // list shows its new state.
        Await.until(() -> Screens.find(mediating, "待签署") != null
                && text(Screens.find(mediating, "离婚财产分割争议"), R.id.tv_state).equals("待签署"));
    }

    @Test
    public void theChatRoomOpensWithItsMembersAndANewMessageIsMarked() {
        Context context = RuntimeEnvironment.getApplication();
        AppealPointActivity point = point(new Intent(context, AppealPointActivity.class).putExtra("tag", 1).putExtra("caseId", "k2"));
        View mark = point.findViewById(R.id.im_mark);
        for (String caseId : new String[]{"k3", "k2"}) {
            // Posts a message with what 257 and a case id straight to the screen's changeHandler;
            // idling the main looper runs it before the check.
            Message message = Message.obtain(point.changeHandler, 257);
            message.getData().putString("caseId", caseId);
            message.sendToTarget();
            shadowOf(Looper.getMainLooper()).idle();
            // The mark is visible only after the message for k2, the case this screen shows; the
            // k3 message leaves it hidden.
            assertEquals(caseId.equals("k2"), mark.getVisibility() == View.VISIBLE);
        }
        Screens.click(point.findViewById(R.id.re_chat));
        // Opening the chat clears the mark.
        assertEquals(View.GONE, mark.getVisibility());
        Intent chat = Screens.next(point);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries tag as the string "2", the receiver id, the room state and the
        // member list, whose first member holds the room id and the case id.
        assertEquals("2", chat.getStringExtra("tag"));
        assertEquals("m2001", chat.getStringExtra("receiveid"));
        assertEquals("Open", chat.getStringExtra("roomState"));
        ArrayList<ChatMemberBean> members = chat.getParcelableArrayListExtra("list");
        assertEquals("r2", members.get(0).getChatRoomId());
        assertEquals("k2", members.get(0).getCaseid());
    }

    @Test
    public void aPushOpensTheRefusedCaseAndThenAnother() {
        // A push whose type is refuse opens a refused case, which shows the change button.
        ActivityController<AppealPointActivity> controller = Robolectric.buildActivity(AppealPointActivity.class, push("k6").putExtra("type", "refuse")).setup();
        AppealPointActivity point = controller.get();
        Await.until(() -> point.findViewById(R.id.btn_change).getVisibility() == View.VISIBLE);
        assertEquals("未通过", text(point.getWindow().getDecorView(), R.id.tv_state));

        // The second push reaches the same running screen through newIntent; the screen reloads,
        // so the agreement button appears and the change button is no longer visible.
        controller.newIntent(push("k3"));
        Await.until(() -> point.findViewById(R.id.btn_agreement).getVisibility() == View.VISIBLE);
        assertEquals("待签署", text(point.getWindow().getDecorView(), R.id.tv_state));
        assertFalse(point.findViewById(R.id.btn_change).getVisibility() == View.VISIBLE);
    }
    @Test
    public void aSignedAgreementIsOnlyReadButCallsTheMediatorAndIsSharedAsAnImage() {
        // This case on page 1 has an agreement that is already signed.
        Screens.click(Screens.row(MediationCenterTest.page(center, 1), "租房押金退还纠纷"));
        AppealPointActivity point = point(Screens.next(center));
        Screens.click(point.findViewById(R.id.btn_agreement));
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, Screens.next(point)).setup().get();
        // The signed agreement hides the linear block.
        assertEquals(View.GONE, agreement.findViewById(R.id.linear).getVisibility());

        Screens.click(agreement.findViewById(R.id.btn_phone));
        // Calling first asks for CALL_PHONE; Robolectric does not answer the request, so the test
        // grants the permission and passes the result in by hand.
        ShadowActivity.PermissionsRequest request = shadowOf(agreement).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        agreement.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = Screens.next(agreement);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call is placed directly with ACTION_CALL to the mediator's number.
        assertEquals("tel:13900000003", call.getDataString());

        Screens.click(agreement.findViewById(R.id.right_layout));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wechat));
        Await.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // Sharing writes the agreement as an image under tiaojie/image on external storage;
        // exactly one non-empty file must be there.
        File[] images = new File(Environment.getExternalStorageDirectory(), "tiaojie/image").listFiles();
        assertEquals(1, images.length);
        assertTrue(images[0].length() > 0);
    }
}
