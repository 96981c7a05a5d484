/*
 * Tests ChatAdminActivity, the chat with the administrator, for client 13800000001. Each test
 * calls Screens.fresh and Screens.login instead of Cases.login, so no login screen or MainActivity
 * takes part. The first test reaches the chat from MineFragment, closes the welcome dialog, finds
 * the seeded history and sends a question. The second posts a message straight to the server, then
 * reloads through a new intent and checks the list was replaced rather than appended to. The last
 * two cover a picked image whose URI has no file path, and deleting a lone closing bracket in both
 * keyboards.
 */
package com.example.administrator.tiaojiezaixian.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.example.administrator.tiaojiezaixian.Await;
import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.Screens;
import com.example.administrator.tiaojiezaixian.fragment.MineFragment;
import com.example.administrator.tiaojiezaixian.utils.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The consultation with the administrator, from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationTest {

    @Test
    public void aConsultationMessageIsSentAfterTheHistory() throws Exception {
        Screens.fresh();
        Screens.login("13800000001");
        // MineFragment is hosted in a bare AppCompatActivity under android.R.id.content. commitNow
        // makes its views exist before the entry is tapped.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        Screens.click(host.findViewById(R.id.re_information));
        Intent intent = shadowOf(host).getNextStartedActivity();
        ChatAdminActivity admin = Robolectric.buildActivity(ChatAdminActivity.class, intent).setup().get();

        // The chat opens with a welcome dialog, and its left button has to close it before the
        // list can be checked.
        Dialog welcome = ShadowDialog.getLatestDialog();
        Screens.click(welcome.findViewById(R.id.btn_dialog_left));
        assertFalse(welcome.isShowing());
        RecyclerView list = admin.findViewById(R.id.lv_chat_list);
        Screens.row(list, "实名认证后在首页点“我要调解”即可。");
        assertEquals("调解咨询", ((TextView) admin.findViewById(R.id.title)).getText().toString());

        ((EditText) admin.findViewById(R.id.chat_content)).setText("邻居噪音怎么调解？");
        Screens.click(admin.findViewById(R.id.tv_chat_send));
        Screens.row(list, "邻居噪音怎么调解？");
        // A send counts as done when the last message's getSendSuccess reaches 1; these tests see
        // 2 after a failed send.
        Await.until(() -> RoomChatTest.last(admin.mData).getSendSuccess() == 1);
        // The seeded history holds three messages, so the sent question makes four.
        assertEquals(4, admin.mData.size());
    }

    @Test
    public void aNotificationReloadsTheHistoryWithoutRepeatingIt() throws Exception {
        Screens.fresh();
        Screens.login("13800000001");
        ActivityController<ChatAdminActivity> controller = Robolectric.buildActivity(ChatAdminActivity.class).setup();
        ChatAdminActivity admin = controller.get();
        Screens.row(admin.findViewById(R.id.lv_chat_list), "实名认证后在首页点“我要调解”即可。");
        // Adds one message from client c1001 to the administrator on the server, behind the open
        // screen's back.
        Screens.post("chat", "wapApiChatMessageController_sendMessage", "{\"sendclientid\":\"c1001\",\"receiveid\":\"1\","
                + "\"rectype\":\"Admin\",\"contenttype\":\"Text\",\"content\":\"还有一个问题\",\"caseid\":\"\"}");
        // Pausing, delivering an intent with isInit set to true, then resuming makes the activity
        // load the history again.
        controller.pause().newIntent(new Intent().putExtra("isInit", true)).resume();
        // Before the reload the list holds 3 messages. Replacing it yields 4, while appending the
        // reload would yield 3 + 4 = 7, which the equality check that follows rejects.
        Await.until(() -> admin.mData.size() >= 4);
        assertEquals(4, admin.mData.size());
    }

    @Test
    public void aPickedImageWithoutAPathIsRefused() throws Exception {
        Screens.fresh();
        Screens.login("13800000001");
        ChatAdminActivity admin = Robolectric.buildActivity(ChatAdminActivity.class).setup().get();
        // The storage permissions are granted first, so the photo button starts the picker instead
        // of asking for them.
        shadowOf(admin.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.click(admin.findViewById(R.id.btn_photo));
        ShadowActivity.IntentForResult pick = shadowOf(admin).getNextStartedActivityForResult();
        // The result is a content URI that the test backs with no file, so no path is found for
        // it.
        shadowOf(admin).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("图片不存在", ShadowToast.getTextOfLatestToast());
        // Refusing the image must not leave a loading dialog on screen.
        assertFalse(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
    }

    /** A bracket typed without its opening one is deleted as one character, on the screen and in the keyboard view. */
    @Test
    public void deletingALoneClosingBracketTakesOneCharacter() throws Exception {
        Screens.fresh();
        Screens.login("13800000001");
        ChatAdminActivity admin = Robolectric.buildActivity(ChatAdminActivity.class).setup().get();
        // A second keyboard is built directly with the activity as its context. It is given a
        // 480x800 size so it is laid out like the activity's own.
        ChatKeyBoardActivity keys = new ChatKeyBoardActivity(admin);
        admin.addContentView(keys, new ViewGroup.LayoutParams(480, 800));
        // Both roots run the same steps: the keyboard inside the activity's layout, and the
        // standalone one.
        for (ViewGroup root : new ViewGroup[]{admin.findViewById(R.id.key_board), keys}) {
            EditText input = root.findViewById(R.id.chat_content);
            input.setText("好]");
            // The cursor is placed after "]", at index 2 of the two-character text.
            input.setSelection(2);
            Screens.click(root.findViewById(R.id.iv_chat_expression));
            // The expression panel is set up by posted work, so the main looper is advanced 200 ms
            // to run it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            ViewPager pager = root.findViewById(R.id.vp_contains);
            // The pager's children are walked until getChildAt returns null, and the first
            // GridView found is used.
            for (int i = 0; pager.getChildAt(i) != null; i++) {
                if (pager.getChildAt(i) instanceof GridView) {
                    ((GridView) pager.getChildAt(i)).performItemClick(null, 20, 20);
                    break;
                }
            }
            assertEquals("好", input.getText().toString());
        }
    }
}
