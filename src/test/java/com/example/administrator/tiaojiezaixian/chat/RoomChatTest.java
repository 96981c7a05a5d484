package com.example.administrator.tiaojiezaixian.chat;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.tiaojiezaixian.Await;
import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.activity.AppealPointActivity;
import com.example.administrator.tiaojiezaixian.activity.ChatActivity;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.utils.PreferenceManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import okhttp3.FormBody;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoomChatTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        login("13800000001");
    }

    /** Logs in on the backend (the session cookie lands in the app's client) and stores what the login screen stores. */
    static void login(final String phone) throws Exception {
        final JsonObject[] answer = new JsonObject[1];
        Thread t = new Thread(() -> {
            try {
                FormBody body = new FormBody.Builder().add("code", "wapApiClientController_login")
                        .add("inbo", "{\"account\":\"" + phone + "\",\"passwd\":\"123456\"}").build();
                Request request = new Request.Builder().url("https://mediation.example/arbitrate/app/client/apic.shtml").post(body).build();
                answer[0] = new JsonParser().parse(OkHttpManager.getClient().newCall(request).execute().body().string()).getAsJsonObject();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        t.start();
        t.join();
        JsonObject client = new JsonParser().parse(answer[0].get("outbo").getAsString()).getAsJsonObject();
        PreferenceManager p = PreferenceManager.getInstance();
        p.setclientid(client.get("id").getAsString());
        p.setIdentifyName(client.get("identifyName").getAsString());
        p.setClientType("Normal");
        p.setHeadImgFile(client.get("headImgFile").getAsString());
    }

    static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The case screen of k2, then its chat room entry. */
    static ChatActivity openRoom() {
        AppealPointActivity point = Robolectric.buildActivity(AppealPointActivity.class,
                new Intent().putExtra("caseId", "k2")).setup().get();
        Await.until(() -> point.findViewById(R.id.re_chat).getVisibility() == View.VISIBLE);
        click(point.findViewById(R.id.re_chat));
        Intent intent = shadowOf(point).getNextStartedActivity();
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /** Lays the list out and gives the row that shows this text, once there is one. */
    static View row(final RecyclerView list, final String text) {
        final View[] found = new View[1];
        Await.until(() -> (found[0] = find(list, text)) != null);
        return found[0];
    }

    static View find(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void roomHistoryThenATextSentAndShown() {
        ChatActivity room = openRoom();
        RecyclerView list = room.findViewById(R.id.lv_chat_list);
        row(list, "好的，我来起草协议书。");
        assertEquals(10, room.mData.size());
        ((EditText) room.findViewById(R.id.chat_content)).setText("我同意这个方案");
        click(room.findViewById(R.id.tv_chat_send));
        View mine = row(list, "我同意这个方案");
        Await.until(() -> room.mData.get(10).getSendSuccess() == 1);
        assertEquals("张伟(申请人)", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
    }
}
