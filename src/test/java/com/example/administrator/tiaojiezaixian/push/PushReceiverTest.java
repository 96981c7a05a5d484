/*
 * Drives the app's push handling end to end under Robolectric: each test starts from a fresh
 * login, sends broadcasts built by Push, and then checks one of two outcomes. Either an open
 * screen shows the pushed content, or a notification appears with the expected title, text and
 * target intent. Push.background switches the app between foreground and background. The tests
 * expect foreground pushes of the chat, room, refusal and agreement types to post no notification,
 * while background ones do.
 */
package com.example.administrator.tiaojiezaixian.push;

import android.app.Notification;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.tiaojiezaixian.Await;
import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.Screens;
import com.example.administrator.tiaojiezaixian.activity.AppealPointActivity;
import com.example.administrator.tiaojiezaixian.activity.ChatActivity;
import com.example.administrator.tiaojiezaixian.activity.DialogActivity;
import com.example.administrator.tiaojiezaixian.activity.MediationCenterActivity;
import com.example.administrator.tiaojiezaixian.chat.ChatAdminActivity;
import com.example.administrator.tiaojiezaixian.chat.ChatOneActivity;
import com.example.administrator.tiaojiezaixian.fragment.ApplyingFragment;
import com.example.administrator.tiaojiezaixian.fragment.OverFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Each push type MyReceiver handles reaches its open screen or a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    /**
     * Static fields are not reset between tests, so each instance reference is nulled before the
     * test builds only the screens it needs.
     */
    @Before
    public void setUp() throws Exception {
        Screens.fresh();
        Screens.login("13800000001");
        ChatActivity.instance = null;
        ChatOneActivity.instance = null;
        ChatAdminActivity.instance = null;
        AppealPointActivity.instance = null;
        ApplyingFragment.instance = null;
        OverFragment.instance = null;
    }

    /**
     * The isInit extra defaults to false here, so a notification whose intent lacks it fails, just
     * as a wrong target class does.
     */
    private static void assertOpens(Class<?> screen, Notification n) {
        assertEquals(screen.getName(), Push.opens(n).getComponent().getClassName());
        assertTrue(Push.opens(n).getBooleanExtra("isInit", false));
    }

    @Test
    public void chatMessagesReachTheOpenChatScreens() {
        // Opens case k2's room through its case screen, so RoomChat pushes addressed to case k2
        // and room r2 have a screen to land in.
        ChatActivity room = Push.openCaseChat();
        Push.receive("RoomChat", Push.chat("房产证在我这里", "k2", "r2", "m2001"));
        Await.until(() -> Screens.find((ViewGroup) room.findViewById(R.id.lv_chat_list), "房产证在我这里") != null);
        // The same payload is sent again as a revocation; Push.chat uses the content as
        // chatMessageId, so this targets the message just shown and the list then shows the recall
        // notice.
        Push.receive("RevocateMessage", Push.chat("房产证在我这里", "k2", "r2", "m2001"));
        Await.until(() -> Screens.find((ViewGroup) room.findViewById(R.id.lv_chat_list), "对方已撤回一条消息") != null);

        // The right-hand title button starts the one-to-one chat, and Push.started waits for that
        // start before the screen is built from its intent.
        Screens.click(room.findViewById(R.id.right_text));
        ChatOneActivity whisper = Robolectric.buildActivity(ChatOneActivity.class, Push.started(ChatOneActivity.class)).setup().get();
        // A one-to-one message carries an empty chatRoomId, unlike the room message above.
        Push.receive("OneChat", Push.chat("单独聊聊补偿款", "k2", "", "m2001"));
        Await.until(() -> Screens.find((ViewGroup) whisper.findViewById(R.id.lv_chat_list), "单独聊聊补偿款") != null);

        ChatAdminActivity admin = Robolectric.buildActivity(ChatAdminActivity.class,
                new Intent(Push.app(), ChatAdminActivity.class).putExtra("tag", "1")).setup().get();
        // An admin message has empty case and room ids, with sender id "1".
        Push.receive("AdminChat", Push.chat("请补充证据材料", "", "", "1"));
        Await.until(() -> Screens.find((ViewGroup) admin.findViewById(R.id.lv_chat_list), "请补充证据材料") != null);
        // All four pushes were shown by open screens, so none of them posted a notification.
        assertTrue(Push.notifications().isEmpty());
    }

    @Test
    public void chatMessagesInTheBackgroundNotify() {
        // In the foreground, a room message posts no notification even though no chat screen is
        // open in this test.
        Push.receive("RoomChat", Push.chat("前台收到", "k2", "r2", "m2001"));
        assertTrue(Push.notifications().isEmpty());

        Push.background(true);
        Push.receive("OneChat", Push.chat("后台私聊", "k2", "", "m2001"));
        Notification n = Push.lastNotification();
        // The title is the payload's sendClientName and the text is a fixed phrase; receiveid
        // carries the sender id m2001.
        assertEquals("王调解", Push.title(n));
        assertEquals("您有一条新消息", Push.text(n));
        assertOpens(ChatOneActivity.class, n);
        assertEquals("m2001", Push.opens(n).getStringExtra("receiveid"));
        assertEquals("k2", Push.opens(n).getStringExtra("caseId"));

        Push.receive("AdminChat", Push.chat("后台咨询", "", "", "1"));
        assertOpens(ChatAdminActivity.class, Push.lastNotification());

        Push.receive("RoomChat", Push.chat("后台群聊", "k2", "r2", "m2001"));
        // In the background, a room message opens the case screen for its caseId rather than the
        // chat room.
        assertOpens(AppealPointActivity.class, Push.lastNotification());
        assertEquals("k2", Push.opens(Push.lastNotification()).getStringExtra("caseId"));
        // Three notifications: the one-to-one, admin and room messages sent in the background; the
        // foreground one at the start added none.
        assertEquals(3, Push.notifications().size());
    }

    @Test
    public void roomPauseAndOpenReachTheChatRoom() {
        ChatActivity room = Push.openCaseChat();
        // The message part is spliced unquoted into the JSON, so an empty value must be passed as
        // the JSON string "\"\"".
        Push.receive("PauseChatRoom", "\"\"");
        assertEquals(View.VISIBLE, room.findViewById(R.id.chatstatus).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.key_board).getVisibility());
        Push.receive("OpenChatRoom", "\"\"");
        assertEquals(View.GONE, room.findViewById(R.id.chatstatus).getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.key_board).getVisibility());

        // With the room closed and the app in the background, the pause becomes a notification
        // titled with the alertmessage that Push.receive builds from the push type.
        room.finish();
        Push.background(true);
        Push.receive("PauseChatRoom", "\"\"");
        assertEquals("提醒:PauseChatRoom", Push.title(Push.lastNotification()));
    }

    @Test
    public void refusedApplicationRefreshesBothListsAndNotifies() throws Exception {
        MediationCenterActivity center = Robolectric.buildActivity(MediationCenterActivity.class).setup().get();
        ((ViewPager) center.findViewById(R.id.pager)).setCurrentItem(1);
        Await.until(() -> ApplyingFragment.instance != null && OverFragment.instance != null
                && Screens.find((ViewGroup) ApplyingFragment.instance.getView(), "邻居装修噪音扰民") != null);
        // Precondition: case k0 starts in the applying list only.
        assertFalse(Screens.find((ViewGroup) OverFragment.instance.getView(), "邻居装修噪音扰民") != null);
        // Gives up case k0 on the backend first, so the refreshed lists find it in the over list
        // instead of the applying list.
        Screens.post("mediation", "wapApiMediationCaseController_giveupMediation", "{\"caseid\":\"k0\",\"clientid\":\"c1001\"}");

        Push.receive("RefuseMediation", "{\"caseId\":\"k0\"}");
        Await.until(() -> Screens.find((ViewGroup) ApplyingFragment.instance.getView(), "邻居装修噪音扰民") == null
                && Screens.find((ViewGroup) OverFragment.instance.getView(), "邻居装修噪音扰民") != null);
        assertTrue(Push.notifications().isEmpty());

        Push.background(true);
        Push.receive("RefuseMediation", "{\"caseId\":\"k0\"}");
        // In the background, the refusal opens the case screen with type "refuse" and the case id.
        Intent opens = Push.opens(Push.lastNotification());
        assertEquals(AppealPointActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("refuse", opens.getStringExtra("type"));
        assertEquals("k0", opens.getStringExtra("caseId"));
    }

    @Test
    public void agreementAndInvitationWaitInNotificationsInTheBackground() {
        // The message here is the bare case id as a JSON string.
        Push.receive("MediateProtocol", "\"k5\"");
        assertTrue(Push.notifications().isEmpty());

        Push.background(true);
        Push.receive("MediateProtocol", "\"k5\"");
        assertEquals("提醒:MediateProtocol", Push.title(Push.lastNotification()));
        assertOpens(AppealPointActivity.class, Push.lastNotification());
        assertEquals("k5", Push.opens(Push.lastNotification()).getStringExtra("caseId"));

        // The chatroomid and caseexplain fields arrive on the dialog screen's intent as roomId and
        // roomTitle.
        Push.receive("OpenNeteaseChat", "{\"caseId\":\"k2\",\"chatroomid\":\"r2\",\"caseexplain\":\"离婚财产分割争议\"}");
        Intent opens = Push.opens(Push.lastNotification());
        assertEquals(DialogActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("r2", opens.getStringExtra("roomId"));
        assertEquals("k2", opens.getStringExtra("caseId"));
        assertEquals("离婚财产分割争议", opens.getStringExtra("roomTitle"));
    }

    @Test
    public void otherPushesShowTheirAlert() {
        // The app is left in the foreground here, yet each of these types, including the unknown
        // "SomethingNew", posts a notification titled with its alert and with no content intent.
        for (String type : new String[]{"CloseNeteaseChat", "MediateState", "NotifyToSignProtocol", "SomethingNew"}) {
            Push.receive(type, "\"\"");
            assertEquals("提醒:" + type, Push.title(Push.lastNotification()));
            assertNull(Push.lastNotification().contentIntent);
        }
        // A push whose customdata is null is still shown, titled with its alertmessage.
        Push.receive("{\"alertmessage\":\"系统维护通知\",\"customdata\":null}");
        assertEquals("系统维护通知", Push.title(Push.lastNotification()));
        // Five in total: the four types from the loop plus the null-customdata push.
        assertEquals(5, Push.notifications().size());
    }
}
