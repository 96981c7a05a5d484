/*
 * Robolectric tests of ChatRoomActivity, the audio/video room of case k2. A room is entered
 * through a push invitation accepted in DialogActivity or through the case chat's video button,
 * then nim is driven with remote joins, leaves and control commands while the test checks which
 * layouts hold video views. rooms collects every room controller so tearDown can destroy them
 * after leaving the room and removing the remote users, leaving nim without them for the next
 * test.
 */
package com.example.administrator.tiaojiezaixian.push;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.tiaojiezaixian.Await;
import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.Screens;
import com.example.administrator.tiaojiezaixian.activity.ChatActivity;
import com.example.administrator.tiaojiezaixian.activity.DialogActivity;
import com.example.administrator.tiaojiezaixian.voiceandvideo.ChatRoomActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The audio/video room, entered from a push invitation and from the case chat room. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {
    /**
     * Push payload for case k2; %s takes the room id, and caseexplain becomes the room's title.
     */
    private static final String INVITE = "{\"caseId\":\"k2\",\"chatroomid\":\"%s\",\"caseexplain\":\"离婚财产分割争议\"}";
    private final AVChatManager nim = AVChatManager.getInstance();
    /**
     * Every room controller built, so tearDown destroys each one.
     */
    private final List<ActivityController<ChatRoomActivity>> rooms = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Screens.fresh();
        Screens.login("13800000001");
        // Camera and audio are granted up front so an accepted invitation goes straight into the
        // room; one test denies them again.
        Push.grantRoomPermissions();
    }

    @After
    public void tearDown() {
        // Leaves only when a room is still joined; the callback ignores every outcome.
        if (nim.getCurrentRoom() != null) {
            nim.leaveRoom(nim.getCurrentRoom(), new AVChatCallback<Void>() {
                public void onSuccess(Void v) {
                }

                public void onFailed(int code) {
                }

                public void onException(Throwable t) {
                }
            });
        }
        for (ActivityController<ChatRoomActivity> room : rooms) {
            room.destroy();
        }
        // Removes, for k2, each remote user the tests join.
        nim.remoteUserLeft("k2", "client_c1002");
        nim.remoteUserLeft("k2", "client_c1003");
        nim.remoteUserLeft("k2", "mediator_m2001");
        // Drains what the leaves and destroys posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DialogActivity invitation(String roomId) {
        // The push starts DialogActivity; its intent is then built into a running activity.
        Push.receive("OpenNeteaseChat", String.format(INVITE, roomId));
        Intent dialog = Push.started(DialogActivity.class);
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class, dialog).setup().get();
        // The left dialog button accepts the invitation.
        Screens.dialogButton(R.id.btn_dialog_left);
        return activity;
    }

    private ChatRoomActivity room(Intent intent) {
        ActivityController<ChatRoomActivity> room = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup();
        rooms.add(room);
        // Idles so work posted by the join runs before the room is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return room.get();
    }

    private ChatRoomActivity enter() {
        DialogActivity dialog = invitation("r2");
        ChatRoomActivity room = room(Push.started(ChatRoomActivity.class));
        assertTrue(dialog.isFinishing());
        return room;
    }

    private static ViewGroup tile(RecyclerView list, int position) {
        // An exact 1080 px width and at most 2000 px of height make the list lay out its rows, so
        // getChildAt finds the tile.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return (ViewGroup) list.getChildAt(position).findViewById(R.id.video_layout);
    }

    @Test
    public void invitationEntersTheCaseRoomWithItsMembers() {
        ChatRoomActivity room = enter();
        assertEquals("k2", nim.getCurrentRoom());
        // Entering logs in with the account client_c1001.
        assertEquals("client_c1001", NIMClient.getService(AuthService.class).getAccount());
        assertEquals("离婚财产分割争议", ((TextView) room.findViewById(R.id.title)).getText().toString());
        // The local preview is attached to me_video_layout.
        assertEquals(1, ((ViewGroup) room.findViewById(R.id.me_video_layout)).getChildCount());

        RecyclerView list = room.findViewById(R.id.recyclerView);
        nim.remoteUserJoined("k2", "client_c1002");
        shadowOf(Looper.getMainLooper()).idle();
        // A joined member's tile is empty at first; its video view is added only after 300 ms.
        assertEquals(0, tile(list, 0).getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, tile(list, 0).getChildCount());
        // Command 4 from a member removes its video view and command 3 puts it back; these are the
        // same bytes the camera button sends.
        nim.remoteControlCommand("k2", "client_c1002", (byte) 4);
        assertEquals(0, tile(list, 0).getChildCount());
        nim.remoteControlCommand("k2", "client_c1002", (byte) 3);
        assertEquals(1, tile(list, 0).getChildCount());

        ViewGroup master = room.findViewById(R.id.master_video_layout);
        nim.remoteUserJoined("k2", "mediator_m2001");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The mediator's video goes to master_video_layout and gets no tile: the list still has 1
        // item.
        assertEquals(1, master.getChildCount());
        assertEquals(1, list.getAdapter().getItemCount());

        nim.remoteUserLeft("k2", "mediator_m2001");
        shadowOf(Looper.getMainLooper()).idle();
        // The mediator leaving closes the room: a toast, the room left, the screen finishing.
        assertEquals("调解员关闭音视频会议室", ShadowToast.getTextOfLatestToast());
        assertNull(nim.getCurrentRoom());
        assertTrue(room.isFinishing());
    }

    @Test
    public void cameraTurnsOffAndOnForTheRoom() {
        ChatRoomActivity room = enter();
        ViewGroup me = room.findViewById(R.id.me_video_layout);
        Screens.click(room.findViewById(R.id.im_camera));
        // The first tap mutes local video and removes the preview; the second restores both.
        assertTrue(nim.isLocalVideoMuted());
        assertEquals(0, me.getChildCount());
        Screens.click(room.findViewById(R.id.im_camera));
        assertTrue(!nim.isLocalVideoMuted());
        assertEquals(1, me.getChildCount());
        assertEquals(Arrays.asList((byte) 4, (byte) 3), nim.getSentControlCommands());
    }

    @Test
    public void leavingByTheButtonOrBackAfterConfirming() {
        ChatRoomActivity room = enter();
        Screens.click(room.findViewById(R.id.im_out));
        assertNull(nim.getCurrentRoom());
        // im_out leaves the room and also logs the account out.
        assertNull(NIMClient.getService(AuthService.class).getAccount());
        assertTrue(room.isFinishing());

        room = enter();
        room.onBackPressed();
        // The right button of the back dialog stays in k2; the left one leaves.
        Screens.dialogButton(R.id.btn_dialog_right);
        assertEquals("k2", nim.getCurrentRoom());
        room.onBackPressed();
        Screens.dialogButton(R.id.btn_dialog_left);
        assertNull(nim.getCurrentRoom());
        assertTrue(room.isFinishing());
    }

    @Test
    public void roomNotOpenYetKeepsTheInvitationWaiting() {
        DialogActivity dialog = invitation("r3");
        // Room r3 is not open yet: a toast asks to wait, nothing is started and the invitation
        // stays open.
        Await.until(() -> "请等待调解员开启!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(Push.app()).getNextStartedActivity());
        assertTrue(!dialog.isFinishing());
    }

    @Test
    public void missingPermissionsAreAskedBeforeEntering() {
        shadowOf(Push.app()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        DialogActivity dialog = invitation("r2");
        // Awaited because the request is made only after the invitation is accepted.
        Await.until(() -> shadowOf(dialog).getLastRequestedPermission() != null);
        String[] asked = shadowOf(dialog).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), Arrays.asList(asked));
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Request code 10 with both permissions denied only shows a toast; the room is not
        // entered.
        dialog.onRequestPermissionsResult(10, asked, denied);
        assertEquals("Some Permission is Denied", ShadowToast.getTextOfLatestToast());

        Push.grantRoomPermissions();
        // With both granted, answering again enters the room.
        dialog.onRequestPermissionsResult(10, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        room(Push.started(ChatRoomActivity.class));
        assertEquals("k2", nim.getCurrentRoom());
    }

    @Test
    public void videoButtonOfTheCaseChatRoomEntersTheRoom() {
        ChatActivity chatRoom = Push.openCaseChat();
        Screens.click(chatRoom.findViewById(R.id.btn_video));
        room(Push.started(ChatRoomActivity.class));
        assertEquals("k2", nim.getCurrentRoom());
    }

    @Test
    public void membersLeavingTakeTheirOwnTiles() {
        ChatRoomActivity room = enter();
        RecyclerView list = room.findViewById(R.id.recyclerView);
        nim.remoteUserJoined("k2", "client_c1002");
        nim.remoteUserJoined("k2", "client_c1003");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Two members give two tiles, the second one filled after the delay.
        assertEquals(1, tile(list, 1).getChildCount());
        nim.remoteUserLeft("k2", "client_c1002");
        // A member leaving removes its own tile at once, without idling the looper.
        assertEquals(1, list.getAdapter().getItemCount());
        nim.remoteUserLeft("k2", "client_c1003");
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void theCameraButtonWaitsForTheJoin() {
        invitation("r2");
        ActivityController<ChatRoomActivity> controller = Robolectric.buildActivity(ChatRoomActivity.class, Push.started(ChatRoomActivity.class));
        rooms.add(controller);
        controller.create().start();
        // Before resume the room has not joined yet, so the camera tap leaves video unmuted.
        controller.get().findViewById(R.id.im_camera).performClick();
        assertTrue(!nim.isLocalVideoMuted());
        controller.resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        // After resume and idling the join is done and the tap mutes.
        Screens.click(controller.get().findViewById(R.id.im_camera));
        assertTrue(nim.isLocalVideoMuted());
    }
}
