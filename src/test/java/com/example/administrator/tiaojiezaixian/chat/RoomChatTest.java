/*
 * Tests the case chat screens for client 13800000001 on case k2: the group room ChatActivity, the
 * whisper ChatOneActivity with mediator m2001, the image viewer ImageMaxActivity and
 * ChatMoreActivity. setUp starts each test from a fresh install and logs in without the login
 * screen. openRoom enters the room through the case screen so the room gets the intent that screen
 * builds, and openWhisper continues from the room's right title button. History loads
 * asynchronously, so most tests first wait for a known seeded message, then act and read mData,
 * the activity's message list. A send is treated as done when the last message's getSendSuccess is
 * 1, and 2 marks a failed send.
 */
package com.example.administrator.tiaojiezaixian.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.tiaojiezaixian.Await;
import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.Screens;
import com.example.administrator.tiaojiezaixian.activity.AppealPointActivity;
import com.example.administrator.tiaojiezaixian.activity.ChatActivity;
import com.example.administrator.tiaojiezaixian.activity.ChatMoreActivity;
import com.example.administrator.tiaojiezaixian.activity.ImageMaxActivity;
import com.example.administrator.tiaojiezaixian.model.mediatorClient;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.voiceandvideo.ChatRoomActivity;
import com.example.administrator.tiaojiezaixian.utils.BaseUtil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import static com.example.administrator.tiaojiezaixian.Screens.click;
import static com.example.administrator.tiaojiezaixian.Screens.find;
import static com.example.administrator.tiaojiezaixian.Screens.login;
import static com.example.administrator.tiaojiezaixian.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The case chat room, the whisper, the image viewer, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class RoomChatTest {

    /**
     * Runs before every test, so tests share no login or stored state with one another.
     */
    @Before
    public void setUp() throws Exception {
        Screens.fresh();
        login("13800000001");
    }

    /** The case screen of k2, then its chat room entry. */
    static ChatActivity openRoom() {
        // The case screen is opened for case k2 only; the chat entry it offers then supplies the
        // room's other extras.
        AppealPointActivity point = Robolectric.buildActivity(AppealPointActivity.class,
                new Intent().putExtra("caseId", "k2")).setup().get();
        // The chat entry is shown only after the case has loaded, so the click waits for it to
        // become visible.
        Await.until(() -> point.findViewById(R.id.re_chat).getVisibility() == View.VISIBLE);
        click(point.findViewById(R.id.re_chat));
        // This intent also carries the "list" extra, which a later test reuses to open
        // ChatMoreActivity.
        Intent intent = shadowOf(point).getNextStartedActivity();
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /**
     * Fills the input and taps send. The caller waits for getSendSuccess to confirm the send.
     */
    static void send(ChatActivity room, String text) {
        ((EditText) room.findViewById(R.id.chat_content)).setText(text);
        click(room.findViewById(R.id.tv_chat_send));
    }

    /**
     * Returns the newest message; an empty list makes get throw IndexOutOfBoundsException.
     */
    static ChatMessage last(List<ChatMessage> data) {
        return data.get(data.size() - 1);
    }

    /** Pulls the list down from its top, as a finger does. */
    static void pull(RecyclerView list) {
        // find is called with an empty string before the list is touched, as the test does again
        // before reading view holders by position.
        find(list, "");
        // A press near the top at y = 10, a move to y = 1000 and a release there drag the list 990
        // pixels downward, with event times of 0, 10 and 20 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 1000, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 1000, 0));
    }

    @Test
    public void roomHistoryThenATextSentAndShown() {
        ChatActivity room = openRoom();
        RecyclerView list = room.findViewById(R.id.lv_chat_list);
        row(list, "好的，我来起草协议书。");
        // The room's first page holds 10 messages.
        assertEquals(10, room.mData.size());
        send(room, "我同意这个方案");
        View mine = row(list, "我同意这个方案");
        Await.until(() -> last(room.mData).getSendSuccess() == 1);
        // Own messages are labelled with the sender's name and the role suffix "(申请人)".
        assertEquals("张伟(申请人)", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void anImageAndAVoiceAreUploadedSentAndPlayed() throws Exception {
        ChatActivity room = openRoom();
        RecyclerView list = room.findViewById(R.id.lv_chat_list);
        row(list, "好的，我来起草协议书。");
        shadowOf(room.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // A real 60x60 PNG in the cache directory gives the picked URI an existing file, unlike
        // the content URIs that the refusal tests use.
        File picture = new File(room.getCacheDir(), "picture.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // The photo button sits in the add panel. Running the main looper 200 ms lets that panel
        // show before the button is tapped.
        click(room.findViewById(R.id.btn_chat_add));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        click(room.findViewById(R.id.btn_photo));
        ShadowActivity.IntentForResult pick = shadowOf(room).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(room).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Tag 2 marks an image message, and the test waits until it is both appended and
        // acknowledged.
        Await.until(() -> last(room.mData).getTag() == 2 && last(room.mData).getSendSuccess() == 1);

        // The camera branch needs external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(room.findViewById(R.id.btn_camera));
        ShadowActivity.IntentForResult shot = shadowOf(room).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // Without an output URI the camera returns a thumbnail bitmap in the "data" extra, which
        // is what this result carries.
        shadowOf(room).receiveResult(shot.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        // The 10 history messages plus the picked image and the photo make 12.
        Await.until(() -> room.mData.size() == 12 && last(room.mData).getTag() == 2 && last(room.mData).getSendSuccess() == 1);

        click(room.findViewById(R.id.iv_chat_voice));
        AudioRecordButton record = room.findViewById(R.id.recordButton);
        assertEquals(View.VISIBLE, record.getVisibility());
        // The button is held for 3 seconds of looper time, so the recording has a length before
        // the release sends it.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 10, 10, 0));
        // Tag 3 marks a voice message, and its content is the uploaded .mp3 name.
        Await.until(() -> last(room.mData).getTag() == 3 && last(room.mData).getSendSuccess() == 1);
        assertTrue(last(room.mData).getContent().endsWith(".mp3"));

        // The voice row shows its length in seconds, here 3".
        View voice = row(list, "3\"");
        String path = new JSONObject(last(room.mData).getVoiceContent()).getString("filePath");
        // ShadowMediaPlayer needs media info registered for this data source in order to play it:
        // 3000 ms long, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        click(voice.findViewById(R.id.rl_chat));
        // Tapping the voice row starts the recorder animation on that row.
        assertTrue(((AnimationDrawable) voice.findViewById(R.id.id_recorder_anim).getBackground()).isRunning());
    }

    @Test
    public void aSentTextIsCopiedAndRecalled() {
        ChatActivity room = openRoom();
        RecyclerView list = room.findViewById(R.id.lv_chat_list);
        row(list, "好的，我来起草协议书。");
        send(room, "发错了");
        Await.until(() -> last(room.mData).getSendSuccess() == 1);

        // A long press on own text opens a popup, and the popup is read from the application
        // shadow.
        row(list, "发错了").findViewById(R.id.tv_chat_content).performLongClick();
        PopupWindow popup = shadowOf(room.getApplication()).getLatestPopupWindow();
        click(popup.getContentView().findViewById(R.id.tv_copy));
        ClipboardManager clipboard = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("发错了", clipboard.getText().toString());

        // The row is looked up again, because the first long press came before the copy and the
        // view may have been rebound.
        row(list, "发错了").findViewById(R.id.tv_chat_content).performLongClick();
        click(shadowOf(room.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_cancel));
        // A recalled message leaves a notice row in its place, and the original text is no longer
        // found.
        row(list, "你已撤回一条消息");
        assertEquals("撤回成功", ShadowToast.getTextOfLatestToast());
        assertNull(find(list, "发错了"));
    }

    /**
     * Opens the whisper from the room's right title button and waits for its seeded message.
     */
    static ChatOneActivity openWhisper(ChatActivity room) {
        click(room.findViewById(R.id.right_text));
        ChatOneActivity whisper = Robolectric.buildActivity(ChatOneActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
        row(whisper.findViewById(R.id.lv_chat_list), "张先生，协议草稿已发出，请查看。");
        return whisper;
    }

    @Test
    public void theWhisperOpensAPrivateChatWithTheMediator() {
        ChatOneActivity whisper = openWhisper(openRoom());
        // The title joins the mediator's name, the role in brackets and "悄悄话".
        assertEquals("王调解(调解员)悄悄话", ((TextView) whisper.findViewById(R.id.title)).getText().toString());
        ((EditText) whisper.findViewById(R.id.chat_content)).setText("好的，我看一下");
        click(whisper.findViewById(R.id.tv_chat_send));
        row(whisper.findViewById(R.id.lv_chat_list), "好的，我看一下");
        Await.until(() -> last(whisper.mData).getSendSuccess() == 1);
    }

    @Test
    public void aChatImageOpensFullScreen() {
        ChatActivity room = openRoom();
        RecyclerView list = room.findViewById(R.id.lv_chat_list);
        View image = row(list, "这是房产证复印件，请确认。");
        // The image row is taken as the child laid out just before the row holding the text that
        // follows it, which holds only while both are on screen.
        int index = list.indexOfChild(image) - 1;
        click(list.getChildAt(index).findViewById(R.id.iv_chat_image));
        Intent intent = shadowOf(room).getNextStartedActivity();
        assertEquals(ImageMaxActivity.class.getName(), intent.getComponent().getClassName());
        ImageMaxActivity max = Robolectric.buildActivity(ImageMaxActivity.class, intent).setup().get();
        ImageView shown = max.findViewById(R.id.image);
        // The viewer loads the image asynchronously, so the test waits for a drawable before
        // tapping it.
        Await.until(() -> shown.getDrawable() != null);
        // Tapping the full-screen image finishes the viewer.
        click(shown);
        assertTrue(max.isFinishing());
    }

    @Test
    public void pagingStopsAtTheTotal() {
        ChatActivity room = openRoom();
        RecyclerView list = room.findViewById(R.id.lv_chat_list);
        row(list, "好的，我来起草协议书。");
        // The first pull loads the older page: 2 more messages, 12 in all, with the oldest at
        // index 0.
        pull(list);
        row(list, "各位好，调解室已开启。");
        assertEquals(12, room.mData.size());
        assertEquals("各位好，调解室已开启。", room.mData.get(0).getContent());
        // A second pull finds nothing more, shows the loaded-everything toast and leaves the size
        // at 12.
        pull(list);
        assertEquals("加载完成", ShadowToast.getTextOfLatestToast());
        assertEquals(12, room.mData.size());
    }

    @Test
    public void aFailedSendIsMarkedAndRetriedInItsOwnChat() throws Exception {
        ChatActivity room = openRoom();
        ChatOneActivity whisper = openWhisper(room);
        RecyclerView list = whisper.findViewById(R.id.lv_chat_list);
        // Saves a JSESSIONID with an empty value and an expiry in the past for the server's
        // domain. The send that follows then fails with the session-expired toast.
        OkHttpManager.getClient().cookieJar().saveFromResponse(HttpUrl.parse("https://mediation.example/"), Collections.singletonList(
                new Cookie.Builder().name("JSESSIONID").value("").domain("mediation.example").expiresAt(1).build()));
        ((EditText) whisper.findViewById(R.id.chat_content)).setText("还在吗");
        click(whisper.findViewById(R.id.tv_chat_send));
        // A failed send is marked with 2 and shows the retry icon on its row.
        Await.until(() -> last(whisper.mData).getSendSuccess() == 2);
        assertEquals("登录已失效,请重新登陆", ShadowToast.getTextOfLatestToast());
        View retry = row(list, "还在吗").findViewById(R.id.iv_refresh);
        assertEquals(View.VISIBLE, retry.getVisibility());

        // Logging in again restores the session, so the retry from the whisper now succeeds.
        login("13800000001");
        click(retry);
        Await.until(() -> last(whisper.mData).getSendSuccess() == 1);
        // After the retry the message carries the id given by the server, which begins with
        // "msg-".
        assertTrue(last(whisper.mData).getKeyId().startsWith("msg-"));
        // The room still holds its 10 messages, so the retried message went only to the whisper.
        assertEquals(10, room.mData.size());
    }

    @Test
    public void emojiCodesBecomeImagesAndAreDeletedWhole() {
        ChatActivity room = openRoom();
        RecyclerView list = room.findViewById(R.id.lv_chat_list);
        row(list, "好的，我来起草协议书。");
        EditText input = room.findViewById(R.id.chat_content);
        input.setText("你好");
        input.setSelection(2);
        click(room.findViewById(R.id.iv_chat_expression));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, room.findViewById(R.id.ll_facechoose).getVisibility());
        GridView grid = null;
        ViewPager pager = room.findViewById(R.id.vp_contains);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof GridView) {
                grid = (GridView) pager.getChildAt(i);
            }
        }
        // Grid position 0 inserts the code "[微笑]" at the cursor, and the code is drawn as a single
        // ImageSpan.
        grid.performItemClick(null, 0, 0);
        assertEquals("你好[微笑]", input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
        // Position 20 deletes the whole code before the cursor: "你好[微笑]" becomes "你好". The next
        // delete takes one character, leaving "你", and position 1 then adds "[大笑]".
        grid.performItemClick(null, 20, 20);
        assertEquals("你好", input.getText().toString());
        grid.performItemClick(null, 20, 20);
        grid.performItemClick(null, 1, 1);
        assertEquals("你[大笑]", input.getText().toString());

        click(room.findViewById(R.id.tv_chat_send));
        TextView shown = row(list, "你[大笑]").findViewById(R.id.tv_chat_content);
        Spanned text = (Spanned) shown.getText();
        ImageSpan[] faces = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, faces.length);
        // In the sent row the one face starts at index 1, right after "你".
        assertEquals(1, text.getSpanStart(faces[0]));
    }

    @Test
    public void aPushedVoiceShowsUnreadOnlyWhenTheServerSaysSo() {
        ChatActivity room = openRoom();
        RecyclerView list = room.findViewById(R.id.lv_chat_list);
        row(list, "好的，我来起草协议书。");
        // Two voices are pushed, the first with readflag "1" and the second with "0". Each has its
        // own content and message id.
        for (String readflag : new String[]{"1", "0"}) {
            String voice = "{\"content\":\"v" + readflag + ".mp3\",\"contentType\":\"Voice\",\"pushTime\":{\"time\":\"" + System.currentTimeMillis()
                    + "\"},\"caseId\":\"k2\",\"sendClientImage\":\"m2001.png\",\"sendClientName\":\"王调解\",\"chatRoomId\":\"r2\","
                    + "\"sendClientDesc\":\"调解员\",\"receiveClientId\":\"c1001\",\"chatMessageId\":\"v" + readflag
                    + "\",\"sendClientId\":\"m2001\",\"readflag\":\"" + readflag + "\"}";
            // The broadcast uses the JPush received-message action. Its pushtype "RoomChat"
            // addresses the open room, and the message sits under customdata.
            room.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.MESSAGE",
                    "{\"alertmessage\":\"语音\",\"customdata\":{\"pushtype\":\"RoomChat\",\"message\":" + voice + "}}"));
        }
        // The 10 history messages plus the two pushed voices make 12.
        Await.until(() -> room.mData.size() == 12);
        find(list, "");
        // Here adapter positions run one ahead of mData indexes: the readflag "1" voice at index
        // 10 shows at position 11, the readflag "0" voice at position 12. Only the "0" one shows
        // the unread dot.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.remind).getVisibility());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(12).itemView.findViewById(R.id.remind).getVisibility());
    }

    @Test
    public void theWhisperEntersTheCaseVideoRoomOncePermitted() {
        ChatOneActivity whisper = openWhisper(openRoom());
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        shadowOf(whisper.getApplication()).grantPermissions(asked);
        // The permission answer is delivered directly with request code 10 and two grant results
        // of 0, the value of PERMISSION_GRANTED. This starts the video room with the case id k2 as
        // its roomId.
        whisper.onRequestPermissionsResult(10, asked, new int[]{0, 0});
        Intent started = shadowOf(whisper).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("k2", started.getStringExtra("roomId"));
    }

    @Test
    public void aWhisperImageThatCannotBeSentLeavesNoWaitDialog() throws Exception {
        ChatOneActivity whisper = openWhisper(openRoom());
        shadowOf(whisper.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(whisper.findViewById(R.id.btn_photo));
        ShadowActivity.IntentForResult pick = shadowOf(whisper).getNextStartedActivityForResult();
        // The first pick has no file path and is refused with a toast, before any upload.
        shadowOf(whisper).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("图片不存在", ShadowToast.getTextOfLatestToast());

        File picture = new File(whisper.getCacheDir(), "picture.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // With the session cookie replaced by an expired empty one, the upload of the real file
        // fails. The loading dialog shown for it must then close.
        OkHttpManager.getClient().cookieJar().saveFromResponse(HttpUrl.parse("https://mediation.example/"), Collections.singletonList(
                new Cookie.Builder().name("JSESSIONID").value("").domain("mediation.example").expiresAt(1).build()));
        click(whisper.findViewById(R.id.btn_photo));
        pick = shadowOf(whisper).getNextStartedActivityForResult();
        shadowOf(whisper).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Await.until(() -> !loading.isShowing());
    }

    @Test
    public void aReplyMarksItsOwnMessageWhenOlderHistoryCameFirst() throws Exception {
        ChatActivity room = openRoom();
        // Ten of the client's own whisper messages to m2001 on case k2 are posted before the
        // whisper opens, so they fill its first page of 10.
        for (int i = 0; i < 10; i++) {
            Screens.post("chat", "wapApiChatMessageController_sendMessage", "{\"sendclientid\":\"c1001\",\"receiveid\":\"m2001\","
                    + "\"rectype\":\"Client\",\"contenttype\":\"Text\",\"caseid\":\"k2\",\"content\":\"第" + i + "条\"}");
        }
        click(room.findViewById(R.id.right_text));
        ChatOneActivity whisper = Robolectric.buildActivity(ChatOneActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
        Await.until(() -> whisper.mData.size() == 10);
        // onRefresh loads the older page. The loop sleeps while the main looper is idle, that is,
        // until the refresh's result has queued work on it.
        whisper.onRefresh();
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(10);
        }
        ((EditText) whisper.findViewById(R.id.chat_content)).setText("收到");
        whisper.findViewById(R.id.tv_chat_send).performClick();
        // The 12 are the first page of 10, the one message the refresh added, and the sent reply;
        // the reply must still be matched to its own entry and marked sent.
        Await.until(() -> whisper.mData.size() == 12 && last(whisper.mData).getSendSuccess() == 1);
    }

    @Test
    public void aRoomOpenedByItsIdsKeepsItsCaseAndOpensTheWhisper() {
        // The room is built directly from its ids instead of through the case screen, with tag
        // "4", room r2, case k2 and mediator m2001.
        ChatActivity room = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("tag", "4")
                .putExtra("receiveid", "r2").putExtra("caseId", "k2").putExtra("scid", "m2001")).setup().get();
        row(room.findViewById(R.id.lv_chat_list), "好的，我来起草协议书。");
        ChatOneActivity whisper = openWhisper(room);
        // The whisper is closed before the push, so the whisper notice has to reach the room.
        whisper.finish();
        String message = "{\"content\":\"在吗\",\"contentType\":\"Text\",\"pushTime\":{\"time\":\"" + System.currentTimeMillis()
                + "\"},\"caseId\":\"k2\",\"sendClientImage\":\"m2001.png\",\"sendClientName\":\"王调解\",\"chatRoomId\":\"\","
                + "\"sendClientDesc\":\"调解员\",\"receiveClientId\":\"c1001\",\"chatMessageId\":\"w9\",\"sendClientId\":\"m2001\",\"readflag\":\"0\"}";
        // A pushtype "OneChat" message from the mediator on case k2 must light the reminder dot in
        // the room's title bar.
        room.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.MESSAGE",
                "{\"alertmessage\":\"悄悄话\",\"customdata\":{\"pushtype\":\"OneChat\",\"message\":" + message + "}}"));
        View remind = room.findViewById(R.id.easeTitleBar).findViewById(R.id.remind);
        Await.until(() -> remind.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPickedImageWithoutAPathIsRefused() {
        ChatActivity room = openRoom();
        row(room.findViewById(R.id.lv_chat_list), "好的，我来起草协议书。");
        shadowOf(room.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(room.findViewById(R.id.btn_photo));
        ShadowActivity.IntentForResult pick = shadowOf(room).getNextStartedActivityForResult();
        // A content URI from the gallery app with no file path behind it.
        shadowOf(room).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.example/images/1")));
        assertEquals("图片不存在", ShadowToast.getTextOfLatestToast());
        // BaseUtil.loadingDialog is static and stays null until something creates it, so null also
        // counts as not showing.
        assertTrue(BaseUtil.loadingDialog == null || !BaseUtil.loadingDialog.isShowing());
        // The refused image adds nothing to the room's 10 messages.
        assertEquals(10, room.mData.size());
    }

    @Test
    public void theOtherChatScreenKeepsAfternoonTimes() {
        // The default time zone is global to the JVM. It is set to UTC for the exact millisecond
        // checks and restored in finally, so other tests do not run in UTC.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            ChatMoreActivity more = Robolectric.buildActivity(ChatMoreActivity.class, new Intent().putExtra("tag", "1")).setup().get();
            row(more.findViewById(R.id.lv_chat_list), "您好，有什么可以帮您？");
            assertEquals(1714500000000L, more.mData.get(0).getDate().getTime());
            // A message with what 258 on changeHandler delivers a push. The Bundle carries
            // content, contentType and pushTime as milliseconds in a string.
            Message push = Message.obtain(more.changeHandler, 258);
            Bundle data = new Bundle();
            data.putString("content", "还有问题吗？");
            data.putString("contentType", "Text");
            data.putString("pushTime", "1714500180000");
            push.setData(data);
            push.sendToTarget();
            Await.until(() -> more.mData.size() == 4);
            // The pushed message keeps pushTime exactly: 1714500180000 ms is 180000 ms, three
            // minutes, after the first message.
            assertEquals(1714500180000L, last(more.mData).getDate().getTime());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theOtherChatScreenSendsAVoiceAndRefusesAnImageWithoutAPath() {
        // Tag "1" opens ChatMoreActivity with the greeting as its first message.
        ChatMoreActivity more = Robolectric.buildActivity(ChatMoreActivity.class, new Intent().putExtra("tag", "1")).setup().get();
        row(more.findViewById(R.id.lv_chat_list), "您好，有什么可以帮您？");
        click(more.findViewById(R.id.btn_photo));
        ShadowActivity.IntentForResult pick = shadowOf(more).getNextStartedActivityForResult();
        shadowOf(more).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.example/images/1")));
        assertEquals("图片不存在", ShadowToast.getTextOfLatestToast());

        click(more.findViewById(R.id.iv_chat_voice));
        AudioRecordButton record = more.findViewById(R.id.recordButton);
        // Two seconds are held between press and release, so the recording has a length and is
        // sent as a voice with tag 3.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, 10, 0));
        Await.until(() -> last(more.mData).getTag() == 3 && last(more.mData).getSendSuccess() == 1);
        assertTrue(last(more.mData).getContent().endsWith(".mp3"));
    }

    @Test
    public void theOtherChatScreensWhisperOpensThePrivateChat() {
        // The room's "list" extra is reused here, and the mediator is a mediatorClient parsed by
        // Gson from only its id, m2001.
        Intent intent = new Intent().putExtra("tag", "2").putExtra("list", openRoom().getIntent().getParcelableArrayListExtra("list"))
                .putExtra("mediatorClient", new Gson().fromJson("{\"id\":\"m2001\"}", mediatorClient.class));
        ChatMoreActivity more = Robolectric.buildActivity(ChatMoreActivity.class, intent).setup().get();
        row(more.findViewById(R.id.lv_chat_list), "好的，我来起草协议书。");
        click(more.findViewById(R.id.right_text));
        ChatOneActivity whisper = Robolectric.buildActivity(ChatOneActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
        row(whisper.findViewById(R.id.lv_chat_list), "张先生，协议草稿已发出，请查看。");
    }

    @Test
    public void aVoiceRecordedAfterAPictureIsSentAsVoice() throws Exception {
        ChatActivity room = openRoom();
        row(room.findViewById(R.id.lv_chat_list), "好的，我来起草协议书。");
        shadowOf(room.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        File picture = new File(room.getCacheDir(), "picture.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        AudioRecordButton record = room.findViewById(R.id.recordButton);
        // The recorder is made visible first if needed, so that a picture is sent while voice mode
        // is on.
        if (record.getVisibility() != View.VISIBLE) {
            click(room.findViewById(R.id.iv_chat_voice));
        }
        click(room.findViewById(R.id.btn_chat_add));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        click(room.findViewById(R.id.btn_photo));
        shadowOf(room).receiveResult(shadowOf(room).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Await.until(() -> last(room.mData).getTag() == 2 && last(room.mData).getSendSuccess() == 1);

        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, 10, 0));
        // After the picture, a recording must still be sent with tag 3 and not take the picture's
        // type.
        Await.until(() -> last(room.mData).getTag() == 3 && last(room.mData).getSendSuccess() == 1);
        click(room.findViewById(R.id.iv_chat_voice));
        // Reads page 1 of the room's history from the server. outbo is a JSON string within the
        // response, so it is parsed a second time, and row 0 of it is the newest message.
        JsonObject page = Screens.post("chat", "wapApiChatMessageController_getMessageListByClientAndPage",
                "{\"recid\":\"r2\",\"rectype\":\"ChatRoom\",\"caseid\":\"k2\",\"page\":1}");
        JsonObject newest = new JsonParser().parse(page.get("outbo").getAsString()).getAsJsonObject().getAsJsonArray("rows").get(0).getAsJsonObject();
        assertEquals("Voice", newest.get("contentType").getAsString());
    }
}
