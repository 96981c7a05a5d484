package com.example.administrator.tiaojiezaixian.chat;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.tiaojiezaixian.Await;
import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.Screens;
import com.example.administrator.tiaojiezaixian.fragment.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J23: the consultation with the administrator, from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationTest {

    @Test
    public void aConsultationMessageIsSentAfterTheHistory() throws Exception {
        Screens.fresh();
        Screens.login("13800000001");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        Screens.click(host.findViewById(R.id.re_information));
        Intent intent = shadowOf(host).getNextStartedActivity();
        ChatAdminActivity admin = Robolectric.buildActivity(ChatAdminActivity.class, intent).setup().get();

        Dialog welcome = ShadowDialog.getLatestDialog();
        Screens.click(welcome.findViewById(R.id.btn_dialog_left));
        assertFalse(welcome.isShowing());
        RecyclerView list = admin.findViewById(R.id.lv_chat_list);
        Screens.row(list, "实名认证后在首页点“我要调解”即可。");
        assertEquals("调解咨询", ((TextView) admin.findViewById(R.id.title)).getText().toString());

        ((EditText) admin.findViewById(R.id.chat_content)).setText("邻居噪音怎么调解？");
        Screens.click(admin.findViewById(R.id.tv_chat_send));
        Screens.row(list, "邻居噪音怎么调解？");
        Await.until(() -> RoomChatTest.last(admin.mData).getSendSuccess() == 1);
        assertEquals(4, admin.mData.size());
    }
}
