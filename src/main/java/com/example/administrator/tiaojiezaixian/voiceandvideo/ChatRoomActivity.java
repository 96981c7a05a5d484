/*
 * Hosts a ChatRoomFragment for one room. start puts roomId, isCreate and roomName into the intent.
 * onCreate stores the room id in PreferenceManager and adds the fragment, and the first onStart
 * asks the fragment to set up live video. Back presses go to the fragment, and speaker reports are
 * only logged.
 */
package com.example.administrator.tiaojiezaixian.voiceandvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.activity.BaseActivity;
import com.example.administrator.tiaojiezaixian.utils.PreferenceManager;

import java.util.Map;

public class ChatRoomActivity extends BaseActivity implements VideoListener {
    private static final String TAG = "ChatRoomActivity";
    private ChatRoomFragment mFragment;
    /**
     * Makes initLiveVideo run once per activity instance rather than on every return to the
     * foreground.
     */
    private boolean isInit = false;

    public static void start(Context context, String roomId, boolean isCreate, String roomName) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("isCreate", isCreate);
        intent.putExtra("roomName", roomName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room);
        PreferenceManager.getInstance().setRoomId(getIntent().getStringExtra("roomId"));
        mFragment = new ChatRoomFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mFragment).commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!isInit) {
            isInit = true;
            // A missing isCreate extra defaults to false; the third argument is always null here.
            mFragment.initLiveVideo(getIntent().getStringExtra("roomName"), getIntent().getBooleanExtra("isCreate", false), null);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity closes only if the fragment makes it
        // close.
        mFragment.onBackPressed();
    }

    @Override
    public void onReportSpeaker(Map<String, Integer> speakers) {
        Log.d(TAG, "speakers: " + speakers);
    }
}
