/*
 * Asks the user whether to enter an audio and video meeting room and, if they confirm, runs a
 * chain of server calls before opening the room. Room id, title and case id come from the
 * launching intent. Confirming asks whether the video room is open. An open room leads to a
 * request for chat account credentials, which are stored and used to log in to NIMClient. Any
 * missing audio or video permissions are then requested before ChatRoomActivity starts and this
 * activity finishes. The cancel button also dismisses the dialog and finishes.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.Toast;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.tools.ParseRequestCallBack;
import com.example.administrator.tiaojiezaixian.tools.RequestBaseParse;
import com.example.administrator.tiaojiezaixian.utils.PreferenceManager;
import com.example.administrator.tiaojiezaixian.utils.ShowDialogUtil;
import com.example.administrator.tiaojiezaixian.voiceandvideo.ChatRoomActivity;
import com.example.administrator.tiaojiezaixian.voiceandvideo.NETEASEBean;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.xu.xiong.publiclibrary.tools.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

public class DialogActivity extends BaseActivity {

    /**
     * Set to the newest instance in onCreate, and nothing in this class clears it.
     */
    public static DialogActivity instance;
    /**
     * Created in showDialogAlert and dismissed later by createOrEnterRoom, so it must exist before
     * that path can run.
     */
    private ShowDialogUtil mShowDialogUtil;
    private String roomId;
    private String mCaseId;
    private String roomTitle;
    /**
     * Links onRequestPermissionsResult to the requests made in requestPermissions.
     */
    private static final int PERMISSION_REQUEST_CODE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        instance = this;

        showDialogAlert();

    }

    public void showDialogAlert() {
        Intent intent = getIntent();
        // These extras are used later: roomId by getRoomStatus, and caseId and roomTitle by
        // createOrEnterRoom. A missing extra just stays null.
        roomId = intent.getStringExtra("roomId");
        roomTitle = intent.getStringExtra("roomTitle");
        mCaseId = intent.getStringExtra("caseId");
        String content = "是否进入音视频会议室";
        mShowDialogUtil = new ShowDialogUtil(this, content, "确定", "取消");
        mShowDialogUtil.show();

        mShowDialogUtil.setCancel();
        mShowDialogUtil.setClickLeftlistener(
                new ShowDialogUtil.ClickLeftListenerInterface() {
                    @Override
                    public void doOk() {
                        // Only the video room is checked, and the dialog stays on screen until
                        // createOrEnterRoom or cancel dismisses it.
                        getRoomStatus("video");
                    }

                }
        );
        mShowDialogUtil.setClickRightlistener(
                new ShowDialogUtil.ClickRightListenerInterface() {
                    @Override
                    public void doCancel() {
                        mShowDialogUtil.dismiss();
                        finish();
                    }
                }
        );
    }


    /**
     * Asks the server whether the room given by roomId and type is open. Only "video" leads
     * anywhere when it is open.
     */
    private void getRoomStatus(final String type) {
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiChatRoomController_getMediaChatRoomState");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("roomid", roomId);
        hashMap.put("roomtype", type);
        // The endpoint takes the operation name in "code" and all arguments as one JSON string in
        // "inbo".
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/chat/apic.shtml", formbody.build(), new ParseRequestCallBack() {

            @Override
            public void onParseFailure(String result) {
                Toast.makeText(DialogActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }


            // A response with no data is ignored, so the dialog stays up with no feedback.
            @Override
            public void onFailureNoData(String result) {

            }
            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                Toast.makeText(DialogActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                String outbo = parse.getOutbo();
                // Boolean.valueOf gives true only for the text "true", in any letter case. Null or
                // any other outbo, such as "1", counts as closed and shows the wait message.
                Boolean status = Boolean.valueOf(outbo);
                // In every handler here, resultstate 0 means success, and any other value shows
                // the server's message.
                if (resultstate == 0) {
                    if (status) {
                        // The only caller passes "video". Any other type with an open room would
                        // do nothing.
                        if (type.equals("video")) {
                            VideoChat();
                        }

                    } else {
                        Toast.makeText(DialogActivity.this, "请等待调解员开启!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(DialogActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Checks the current permission state again instead of reading grantResults, so
                // the room opens only when no audio or video permission is still missing.
                if (AVChatManager.checkPermission(this).size() == 0) {
                    createOrEnterRoom();
                } else {
                    Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Gets chat credentials for the stored client id, saves them in preferences and logs in before
     * going on to the room.
     */
    private void VideoChat() {
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiChatRoomController_createNeteaseCloudAccount");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("clientid", PreferenceManager.getInstance().getclientid());
        formbody.add("inbo", new Gson().toJson(hashMap));

        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/chat/apic.shtml",
                formbody.build(), new ParseRequestCallBack() {

                    @Override
                    public void onParseFailure(String result) {
                        Toast.makeText(DialogActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailureNoData(String result) {
                    }

                    @Override
                    public void onParseSuccess(RequestBaseParse parse) {
                        int resultstate = parse.getResultstate();
                        if (resultstate == 0) {
                            // outbo holds the account's accid and token as JSON.
                            NETEASEBean neteaseBean = JSONUtil.getInstance().JsonToBean(parse.getOutbo(), NETEASEBean.class);
                            PreferenceManager.getInstance().setWyyxAccid(neteaseBean.getAccid());
                            PreferenceManager.getInstance().setWyyxToken(neteaseBean.getToken());
                            // The login result is not awaited. The permission check runs right
                            // after the call.
                            NIMClient.getService(AuthService.class).login(new LoginInfo(neteaseBean.getAccid(), neteaseBean.getToken()));

                            // 权限检查
                            if (!checkPermission()) {
                                // After a request, the room is entered from
                                // onRequestPermissionsResult, not here.
                                requestPermissions();
                            } else {
                                createOrEnterRoom();
                            }

                        } else {
                            Toast.makeText(DialogActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    private void createOrEnterRoom() {
        ChatRoomActivity.start(DialogActivity.this, mCaseId, false,roomTitle);
        mShowDialogUtil.dismiss();
        // Finishing takes this screen out of the back stack once the room has started.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are consumed here and never reach the superclass, so back does not close
        // this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    private boolean checkPermission() {
        // The returned list holds the permissions that are still missing. An empty list means all
        // are granted.
        List<String> missed = AVChatManager.checkPermission(this);
        if (missed.size() == 0) {
            return true;
        }
        return false;
    }



    private void requestPermissions() {
        final List<String> missed = AVChatManager.checkPermission(this);
        List<String> showRationale = new ArrayList<>();
        for (String permission : missed) {
            // shouldShowRequestPermissionRationale is true for a permission the user has denied
            // before without choosing not to be asked again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                showRationale.add(permission);
            }
        }

        // If any missing permission needs a rationale, the request waits for OK. Cancel sends no
        // request, and the meeting dialog stays up.
        if (showRationale.size() > 0) {
            new AlertDialog.Builder(this)
                    .setMessage("You need to allow some permission")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // missed is final so this handler requests the same list that was
                            // built above.
                            ActivityCompat.requestPermissions(DialogActivity.this, missed.toArray(new String[missed.size()]), PERMISSION_REQUEST_CODE);
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, missed.toArray(new String[missed.size()]), PERMISSION_REQUEST_CODE);
        }
    }
}
