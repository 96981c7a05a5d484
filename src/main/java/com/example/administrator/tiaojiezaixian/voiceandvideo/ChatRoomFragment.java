/*
 * Runs a multi-party video room screen: the host activity calls initLiveVideo to join the room
 * whose id is stored in PreferenceManager, and this fragment renders the participants' video as
 * the AV module reports them. Observers for AV state and for control notifications are registered
 * in onActivityCreated and removed in onDestroy, and the callbacks they receive drive all
 * rendering. An account must be in userJoinedList before any render is set up for it. Own video
 * goes to the me layout, accounts containing "mediator" go to the master layout, and everyone else
 * becomes a tile in mData shown by MyAdapter. Leaving through the exit button, the back dialog, a
 * mediator leaving, a server disconnect or destroy all end in clearChatRoom, which finishes the
 * activity and logs out.
 */
package com.example.administrator.tiaojiezaixian.voiceandvideo;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.adapter.OnRecyclerViewOnClickListener;
import com.example.administrator.tiaojiezaixian.fragment.BaseFragment;
import com.example.administrator.tiaojiezaixian.model.VideoVoiceBean;
import com.example.administrator.tiaojiezaixian.utils.PreferenceManager;
import com.example.administrator.tiaojiezaixian.utils.ShowDialogUtil;
import com.example.administrator.tiaojiezaixian.widget.EaseTitleBar;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatOptionalConfig;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoRender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives the AV module's state callbacks because registerObservers passes this instance to
 * observeAVChatState; many of the overridden callbacks are left empty.
 */
public class ChatRoomFragment extends BaseFragment implements AVChatStateObserver {
    private final String TAG = "ChatRoomFragment";
    @BindView(R.id.easeTitleBar)
    EaseTitleBar mEaseTitleBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.me_video_layout)
    FrameLayout mMeVideoLayout;
    @BindView(R.id.master_video_layout)
    FrameLayout masterVideoLayout;
    @BindView(R.id.im_camera)
    ImageView mCamera;
    @BindView(R.id.im_out)
    ImageView mOut;
    /**
     * Screen width in pixels, read in initRecyclerView; each tile is set to half of it, so a 1080
     * px screen gives 540 px tiles, two per row.
     */
    private int mWidth;
    /**
     * Set when joinRoom succeeds and null before that; its chat id is where camera on/off commands
     * are sent.
     */
    private AVChatData avChatDataChat;
    private boolean disconnected = false;
    private final int LIVE_PERMISSION_REQUEST_CODE = 100;
    /**
     * Camera and microphone, requested together under LIVE_PERMISSION_REQUEST_CODE; MPermission
     * routes the result to the annotated handlers below.
     */
    private static final String[] LIVE_PERMISSIONS = new String[]{
            permission.CAMERA,
            permission.RECORD_AUDIO,
    };
    /**
     * Read by the delayed check in onActivityCreated, which calls requestPermissionMembers while
     * this is false.
     */
    private boolean isPermissionInit = false;
    /**
     * Host activity stored in onAttach; used to finish the screen and as the context for toasts.
     */
    private Activity activity;
    private MyAdapter mAdapter;
    private AVChatParameters avChatParameters;
    /**
     * Set to true when the mediator's video starts; while false, addIntoMasterPreviewLayout shows
     * the placeholder image instead of attaching the surface.
     */
    private boolean masterView;
    private boolean isBackLayoutShow = true;
    private boolean isCreate = false;
    /**
     * Read from PreferenceManager in initLiveVideo rather than taken from its arguments; onDestroy
     * leaves the room only when this is non-null.
     */
    private String roomId;
    /**
     * Accounts known to be in the room, including the own account once onCallEstablished fires;
     * showView and onMasterJoin set up a render only for accounts found here.
     */
    private List<String> userJoinedList = new ArrayList<>();
    private ArrayList<SurfaceView> dataList = new ArrayList<>();
    /**
     * Created lazily in onMasterJoin and reused each time the mediator's video starts again.
     */
    AVChatVideoRender masterRender;
    /**
     * The host activity cast in onAttach; it receives the speaker energy maps from
     * onReportSpeaker.
     */
    private VideoListener videoListener;
    private ShowDialogUtil mShowDialogUtil;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_room_fragment1, container, false);
        // The binding is kept in the base class field so the views can be unbound there.
        bind = ButterKnife.bind(this, view);
        initTitleBar();
        initRecyclerView();
        return view;
    }

    private void initTitleBar() {
        mEaseTitleBar.setLeftLayoutVisibility(View.VISIBLE);
        mEaseTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                点击退出
                outDialog();
            }
        });
    }

    /**
     * Lays out tiles in horizontal rows with scrolling disabled, so tiles wrap onto new rows
     * instead of scrolling.
     */
    private void initRecyclerView() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        mWidth = wm.getDefaultDisplay().getWidth();
        ChipsLayoutManager spanLayoutManager = ChipsLayoutManager.newBuilder(getActivity())
                .setOrientation(ChipsLayoutManager.HORIZONTAL)
                .setScrollingEnabled(false)
                .build();
        mRecyclerView.setLayoutManager(spanLayoutManager);
        // The adapter's count starts at zero and grows only as showView adds tiles.
        mAdapter = new MyAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Observers are registered before any room is joined so that join and user callbacks are
        // not missed; onDestroy unregisters them.
        registerObservers(true);
        // After 5000 ms, calls requestPermissionMembers if isPermissionInit is still false.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!isPermissionInit)
                    requestPermissionMembers();
            }
        }, 5000);
        // Camera and microphone are requested immediately, independent of the delayed check above.
        requestLivePermission();
    }


    @Override
    protected void initView() {

    }

    @Override
    protected void setUpView() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a ChatRoomActivity that also implements VideoListener; otherwise these
        // casts throw ClassCastException at attach time.
        activity = (ChatRoomActivity) context;
        videoListener = (VideoListener) context;
    }

    private void requestPermissionMembers() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first stops further callbacks from touching this fragment while it is torn
        // down.
        registerObservers(false);
        // A null roomId means initLiveVideo never ran, so there is no room to leave.
        if (roomId != null) {
            clearChatRoom();
        }
    }

    /**
     * Public so the host activity can route its back key here; it asks for confirmation instead of
     * closing at once.
     */
    public void onBackPressed() {
        outDialog();
    }

    /**
     * A new dialog is built on every call; its left button starts leaving and its right button
     * just dismisses. On confirm the dialog stays up until leaveRoom succeeds, when clearChatRoom
     * dismisses it.
     */
    private void outDialog() {
        String content = "是否退出音视频会议室!";
        mShowDialogUtil = new ShowDialogUtil(getActivity(), content, "确定", "取消");
        mShowDialogUtil.show();
        mShowDialogUtil.setClickLeftlistener(new ShowDialogUtil.ClickLeftListenerInterface() {
            @Override
            public void doOk() {
                doOut(mShowDialogUtil);
            }
        });
        mShowDialogUtil.setClickRightlistener(new ShowDialogUtil.ClickRightListenerInterface() {
            @Override
            public void doCancel() {
                mShowDialogUtil.dismiss();
            }
        });
    }

    /**
     * Leaving goes through logoutChatRoom; the dialog passed in is dismissed later by
     * clearChatRoom on success.
     */
    private void doOut(ShowDialogUtil showDialogUtil) {
        logoutChatRoom();
    }

    /**
     * Finishes the host directly, without calling leaveRoom or logging out.
     */
    public void onKickOut() {
        activity.finish();
    }

    private void logoutChatRoom() {
        clearChatRoom();
    }

    // 清理房间信息
    private void clearChatRoom() {
        // leaveRoom is asynchronous; only its success callback finishes the activity, dismisses
        // the exit dialog if one was created and logs out of the IM service. The failure and
        // exception callbacks do nothing, so the screen stays open in those cases.
        AVChatManager.getInstance().leaveRoom(roomId, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                activity.finish();
                if (mShowDialogUtil != null) {
                    mShowDialogUtil.dismiss();
                }
                NIMClient.getService(AuthService.class).logout();
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable throwable) {
            }
        });
    }

    /**
     * Called by the host once the room is known: sets the title to channelName, stores isCreate,
     * and joins the stored room as a video call. Tiles are not created here; they appear later
     * through onUserJoined and onCallEstablished.
     */
    public void initLiveVideo(String channelName, boolean isCreate, String shareUrl) {
        this.isCreate = isCreate;
        avChatParameters = new AVChatParameters();
//        设置话题
        mEaseTitleBar.setTitle(channelName);
        this.roomId = PreferenceManager.getInstance().getRoomId();

//        加入房间
        AVChatOptionalConfig avChatOptionalParam = new AVChatOptionalConfig();
        // Joining with the audience role disabled makes this client a full participant that sends
        // its own audio and video.
        avChatOptionalParam.enableAudienceRole(false);
        AVChatManager.getInstance().joinRoom(this.roomId, AVChatType.VIDEO, avChatOptionalParam, new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData avChatData) {
                // Stored so that the camera button can send control commands to this chat.
                avChatDataChat = avChatData;
                Log.e(TAG, "join channel success, extra:" + avChatData.getExtra() + avChatData);
                // Speaker reporting is enabled after the join so that onReportSpeaker starts
                // receiving per-account energy maps, which are passed on to the host.
                AVChatParameters avChatParameters = new AVChatParameters();
                avChatParameters.setBoolean(AVChatParameters.KEY_AUDIO_REPORT_SPEAKER, true);
                AVChatManager.getInstance().setParameters(avChatParameters);
            }

            @Override
            public void onFailed(int code) {
                Toast.makeText(activity, "join channel failed, code:" + code, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(Throwable throwable) {
            }
        });
    }

    private void requestLivePermission() {
        // The result arrives in onRequestPermissionsResult and is dispatched by MPermission to the
        // method annotated for this request code.
        MPermission.with(this).addRequestCode(LIVE_PERMISSION_REQUEST_CODE).permissions(
                LIVE_PERMISSIONS).request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermission is given the result first so it can call the granted, denied or
        // never-ask-again handler for code 100.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @OnMPermissionGranted(LIVE_PERMISSION_REQUEST_CODE)
    public void onLivePermissionGranted() {
        Toast.makeText(activity, "授权成功", Toast.LENGTH_SHORT).show();
    }

    @OnMPermissionDenied(LIVE_PERMISSION_REQUEST_CODE)
    public void onLivePermissionDenied() {
        // Lists which of the two live permissions were refused so the toast can name them.
        List<String> deniedPermissions = MPermission.getDeniedPermissions(this, LIVE_PERMISSIONS);
        String tip = "您拒绝了权限" + MPermissionUtil.toString(deniedPermissions) + "，无法开启直播";
        Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
    }

    @OnMPermissionNeverAskAgain(LIVE_PERMISSION_REQUEST_CODE)
    public void onLivePermissionDeniedAsNeverAskAgain() {
        // Splits the refused permissions into those the system can still ask for and those marked
        // never ask again; the message names the latter and adds the retry hint only when the
        // former list is non-empty.
        List<String> deniedPermissions = MPermission.getDeniedPermissionsWithoutNeverAskAgain(this, LIVE_PERMISSIONS);
        List<String> neverAskAgainPermission = MPermission.getNeverAskAgainPermissions(this, LIVE_PERMISSIONS);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("无法开启直播，请到系统设置页面开启权限");
        stringBuilder.append(MPermissionUtil.toString(neverAskAgainPermission));
        if (deniedPermissions != null && !deniedPermissions.isEmpty()) {
            stringBuilder.append(",");
            stringBuilder.append("下次询问请授予权限");
            stringBuilder.append(MPermissionUtil.toString(deniedPermissions));
        }
        // A long toast, since this message can name two groups of permissions.
        Toast.makeText(activity, stringBuilder.toString(), Toast.LENGTH_LONG).show();
    }

    /**
     * **************************** 音视频监听 ***************************************
     */

    /**
     * 监听音视频模块的回调，具体通知内容查阅AVChatStateObserver
     */
    private void registerObservers(boolean register) {

        // The same flag registers or unregisters both the state observer and the control
        // notification observer, keeping them paired.
        AVChatManager.getInstance().observeAVChatState(this, register);
        AVChatManager.getInstance().observeControlNotification(callControlObserver, register);
    }

    /**
     * Control commands from other participants arrive here and are handled on the same switch as
     * in handleCallControl.
     */
    Observer<AVChatControlEvent> callControlObserver = new Observer<AVChatControlEvent>() {
        @Override
        public void onEvent(AVChatControlEvent netCallControlNotification) {
            handleCallControl(netCallControlNotification);
        }
    };

    /**
     * Needs avChatDataChat, which is set only after joinRoom succeeds; the camera button calls
     * this only once it is set.
     */
    private void VoiceOrVideo(final byte avchatcontrolcommand) {
        // Sends the byte to the chat joined in initLiveVideo; the camera button sends 3 when
        // turning video on and 4 when turning it off, the same values handleCallControl acts on.
        // Success only logs, and failures are not reported.
        AVChatManager.getInstance().sendControlCommand(avChatDataChat.getChatId(), avchatcontrolcommand, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (avchatcontrolcommand == 3) {
                    Log.e(TAG, "开启3");
                } else {
                    Log.e(TAG, "关闭4");
                }
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    private void handleCallControl(AVChatControlEvent notification) {
        // Commands 8, 5 and 6 are only logged. Commands 3 and 4 change what is shown: a mediator
        // account switches the master layout, any other account flips the show flag of its tiles.
        // For example, command 4 from account "user1" sets that tile's show flag to false, and the
        // refresh makes onBindViewHolder remove its surface and show the placeholder.
        switch (notification.getControlCommand()) {
            case 8: //视频转语音
                Log.e(TAG, "NOTIFY_VIDEO_OFF SWITCH_VIDEO_TO_AUDIO");
                break;
            case 5: //语音转视频
                Log.e(TAG, "NOTIFY_VIDEO_OFF SWITCH_AUDIO_TO_VIDEO");
                break;
            case 6: //朋友同意开启视频
                Log.e(TAG, "NOTIFY_VIDEO_OFF SWITCH_AUDIO_TO_VIDEO_AGREE");
                break;
            case 3:// 视频打开
                String account1 = notification.getAccount();
                // Any account whose name contains "mediator" is treated as the master view rather
                // than a tile.
                if (account1.contains("mediator")) {
                    setMasterView(false, account1);
                } else {
                    // Every tile with a matching account is updated, since the loop does not stop
                    // at the first match.
                    for (int i = 0; i < mData.size(); i++) {
                        if (account1.equals(mData.get(i).getAccount())) {
                            mData.get(i).setShow(true);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case 4: //视频关闭
                String account = notification.getAccount();
                if (account.contains("mediator")) {
                    setMasterView(true, account);
                } else {
                    for (int i = 0; i < mData.size(); i++) {
                        if (account.equals(mData.get(i).getAccount())) {
                            mData.get(i).setShow(false);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
                Log.e(TAG, "关闭了");
                break;
            default:
                break;
        }
    }

    /**
     * Turning off clears the master layout and shows the placeholder; turning on sets masterView
     * and reattaches the mediator's surface through onMasterJoin.
     */
    private void setMasterView(boolean off, String account) {
        if (off) {
            masterVideoLayout.removeAllViews();
            masterVideoLayout.setBackgroundResource(R.drawable.icon_unshow);
        } else {
            masterView = true;
            onMasterJoin(account);
        }
    }

    @Override
    public void onTakeSnapshotResult(String account, boolean success, String file) {

    }

    @Override
    public void onConnectionTypeChanged(int netType) {

    }

    @Override
    public void onAVRecordingCompletion(String account, String filePath) {

    }

    @Override
    public void onAudioRecordingCompletion(String filePath) {

    }

    @Override
    public void onLowStorageSpaceWarning(long availableSize) {

    }

    /**
     * Starts the master layout when the mediator's first frame arrives; onMasterJoin still
     * requires the mediator to be in userJoinedList.
     */
    @Override
    public void onFirstVideoFrameAvailable(String account) {
//        MasterLayout 开始
        if (account.contains("mediator")) {
            masterView = true;
            onMasterJoin(account);
        }
        // The tile is found by account in mData, whether or not it has been bound yet; the own
        // account and the mediator are skipped here.
        if (!account.equals(PreferenceManager.getInstance().getWyyxAccid()) && !account.contains("mediator")) {
            for (int i = 0; i < mData.size(); i++) {
                if (account.equals(mData.get(i).getAccount())) {
                    mData.get(i).setShow(true);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps each remote account to the adapter position it was last bound at; written in
     * onBindViewHolder.
     */
    private HashMap<String, Integer> userList = new HashMap<>();

    @Override
    public void onVideoFpsReported(String account, int fps) {

    }

    /**
     * ********************* 实时通话回调 ***************
     */

    @Override
    public void onJoinedChannel(int code, String audioFile, String videoFile) {
        // Codes other than 200 are shown as a toast; a 200 code shows nothing.
        if (code != 200) {
            Toast.makeText(activity, "joined channel:" + code, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLeaveChannel() {
        // Drops the own account that onCallEstablished added, so a later showView for it no longer
        // sets up a render.
        userJoinedList.remove(PreferenceManager.getInstance().getWyyxAccid());
    }

    /**
     * Remote non-mediator tiles in the order their renders were set up; a tile's index here is its
     * adapter position.
     */
    public ArrayList<VideoVoiceBean> mData = new ArrayList<>();

    @Override
    public void onUserJoined(String account) {
//      user加入的地方，
        userJoinedList.add(account);
        // The account is added to userJoinedList first because onMasterJoin and showView both
        // check membership; the mediator gets the master render, while the own account and the
        // mediator get no tile.
        onMasterJoin(account);
        if (!account.equals(PreferenceManager.getInstance().getWyyxAccid()) && !account.contains("mediator")) {
            onVideoOn(account);
        }
    }

    @Override
    public void onUserLeave(String account, int event) {
        // When the mediator leaves, this client shows a toast and leaves too, finishing the screen
        // once leaveRoom succeeds.
        if (account.contains("mediator")) {
            Toast.makeText(getActivity(), "调解员关闭音视频会议室", Toast.LENGTH_SHORT).show();
            clearChatRoom();
        } else {
            userJoinedList.remove(account);
            // The tile is found by account in mData; an account without a tile removes nothing.
            for (int i = 0; i < mData.size(); i++) {
                if (account.equals(mData.get(i).getAccount())) {
                    // Removing the entry and lowering the adapter's count together keeps
                    // getItemCount equal to mData.size().
                    mData.remove(i);
                    mAdapter.removeFromPreviewLayout();
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onProtocolIncompatible(int status) {
    }

    @Override
    public void onDisconnectServer() {
        // A lost server connection is handled like the exit button: leave the room and finish.
        logoutChatRoom();
    }

    @Override
    public void onNetworkQuality(String account, int quality) {

    }

    @Override
    public void onCallEstablished() {
        // The own account must be in userJoinedList before onMeVideoOn, or showView would set up
        // no render; the own preview goes to the me layout.
        userJoinedList.add(PreferenceManager.getInstance().getWyyxAccid());
        onMeVideoOn(PreferenceManager.getInstance().getWyyxAccid());
    }

    @Override
    public void onDeviceEvent(int code, String desc) {
    }

    @Override
    public void onFirstVideoFrameRendered(String account) {

    }

    @Override
    public void onVideoFrameResolutionChanged(String account, int width, int height, int rotate) {

    }

    @Override
    public boolean onVideoFrameFilter(AVChatVideoFrame avChatVideoFrame) {
        return false;
    }

    @Override
    public boolean onAudioFrameFilter(AVChatAudioFrame frame) {
        return false;
    }

    @Override
    public void onAudioDeviceChanged(int device) {
    }

    @Override
    public void onReportSpeaker(Map<String, Integer> map, int mixedEnergy) {
        // Only the per-account map is passed to the host; mixedEnergy is dropped.
        videoListener.onReportSpeaker(map);
    }

    @Override
    public void onAudioMixingEvent(int event) {
        /**
         * 混音时间回调
         * @param event 事件，参见AVChatAudioMixingEvent
         */

    }

    /**
     * Acts only for accounts that are both in userJoinedList and contain "mediator"; for the
     * mediator, it sets up the shared masterRender and attaches it when setup succeeds.
     */
    private void onMasterJoin(String account) {
        if (userJoinedList != null && userJoinedList.contains(account)) {
            if (account.contains("mediator")) {
                if (masterRender == null) {
                    masterRender = new AVChatVideoRender(getActivity());
                }
                boolean isSetup = setupMasterRender(account, 2);
                if (isSetup && masterRender != null) {
                    addIntoMasterPreviewLayout(masterRender);
                }
            }
        }
    }

    /**
     * Uses the local render call when the account is the own account and the remote one otherwise.
     * An empty account or an exception from the SDK yields false, so the caller skips attaching.
     */
    private boolean setupMasterRender(String account, int type) {
        boolean isSetup = false;
        if (!TextUtils.isEmpty(account)) {
            try {
                if (account.equals(PreferenceManager.getInstance().getWyyxAccid())) {
                    isSetup = AVChatManager.getInstance().setupLocalVideoRender(masterRender, false, type);
                } else {
                    isSetup = AVChatManager.getInstance().setupRemoteVideoRender(account, masterRender, false, type);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSetup;
    }

    private void addIntoMasterPreviewLayout(SurfaceView surfaceView) {
        // A View can have only one parent, so the surface is detached from any earlier layout
        // before addView, which would otherwise throw IllegalStateException.
        if (surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        // While masterView is false the surface is left detached and the placeholder image is
        // shown instead.
        if (!masterView) {
            masterVideoLayout.setBackgroundResource(R.drawable.icon_unshow);
        } else {
            masterVideoLayout.addView(surfaceView);
            // Places this surface above other SurfaceViews in the window so the video is not
            // hidden behind them.
            surfaceView.setZOrderMediaOverlay(true);
        }
    }


    public void onMeVideoOn(String account) {
        showView(account);
    }


    public void onVideoOn(String account) {
//        显示View
        showView(account);
    }

    /**
     * Builds a new render on each call. A remote account whose setup succeeds becomes a new tile
     * that starts hidden; otherwise the render is attached to the me layout.
     */
    private void showView(String account) {
        if (userJoinedList != null && userJoinedList.contains(account)) {
            int i = 0;
            if (i < userJoinedList.size()) {
                AVChatVideoRender render = new AVChatVideoRender(getActivity());
                boolean isSetup = false;
                try {
                    if (PreferenceManager.getInstance().getWyyxAccid().equals(account)) {
                        isSetup = AVChatManager.getInstance().setupLocalVideoRender(render, false, 2);
                    } else {
                        isSetup = AVChatManager.getInstance().setupRemoteVideoRender(account, render, false, 2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isSetup && render != null && !PreferenceManager.getInstance().getWyyxAccid().equals(account)) {
                    VideoVoiceBean videoVoiceBean = new VideoVoiceBean();
                    // The tile stays hidden until its first frame arrives or command 3 is received
                    // for its account.
                    videoVoiceBean.setShow(false);
                    videoVoiceBean.setSurfaceView(render);
                    videoVoiceBean.setAccount(account);
                    mData.add(videoVoiceBean);
                    // The count increment is paired with the add above before the refresh, so the
                    // new position is bound.
                    mAdapter.addIntoPreviewLayout();
                    mAdapter.notifyDataSetChanged();
                } else {
                    addIntoMePreviewLayout(render);
                }
            }
        }
    }

    private void addIntoMePreviewLayout(SurfaceView surfaceView) {
        if (surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        mMeVideoLayout.addView(surfaceView);
        surfaceView.setZOrderMediaOverlay(true);
    }

    /**
     * The exit button leaves the room directly, without the confirmation dialog used by back and
     * the title bar.
     */
    @OnClick({R.id.im_out, R.id.im_camera})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_out:
                logoutChatRoom();
                break;
            case R.id.im_camera:
                // Before the join succeeds there is no chat to tell, so the tap does nothing.
                if (avChatDataChat == null) {
                    break;
                }
                // If local video is muted, it is unmuted, the own preview is rebuilt and command 3
                // is sent; otherwise it is muted, the placeholder is shown and command 4 is sent.
                // The icon is swapped to match in each branch.
                if (AVChatManager.getInstance().isLocalVideoMuted()) {
                    mCamera.setBackgroundResource(R.drawable.icon_camera_on);
                    AVChatManager.getInstance().muteLocalVideo(false);
                    AVChatManager.getInstance().muteRemoteVideo(PreferenceManager.getInstance().getWyyxAccid(), true);
                    setMyView(false);
                    VoiceOrVideo((byte) 3);
                } else {
                    mCamera.setBackgroundResource(R.drawable.icon_camera_off);
                    AVChatManager.getInstance().muteLocalVideo(true);
                    AVChatManager.getInstance().muteRemoteVideo(PreferenceManager.getInstance().getWyyxAccid(), true);
                    setMyView(true);
                    VoiceOrVideo((byte) 4);
                }
                break;
        }
    }

    /**
     * Turning off clears the me layout; turning on builds a fresh render through onMeVideoOn,
     * which depends on the own account still being in userJoinedList.
     */
    private void setMyView(boolean off) {
        if (off) {
            mMeVideoLayout.removeAllViews();
            mMeVideoLayout.setBackgroundResource(R.drawable.icon_unshow);
        } else {
            onMeVideoOn(PreferenceManager.getInstance().getWyyxAccid());
        }
    }

    /**
     * Grid of remote participants. The visible count comes from the size counter, not from
     * mData.size(), so every mData.add must be paired with addIntoPreviewLayout and every
     * mData.remove with removeFromPreviewLayout.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.AdapterHolder> {
        /**
         * The item count reported to RecyclerView, changed only by addIntoPreviewLayout and
         * removeFromPreviewLayout.
         */
        private int size;

        private final LayoutInflater mInflater;
        private Context mContext;
        private OnRecyclerViewOnClickListener mListener;

        public MyAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        public void setItemClickListener(OnRecyclerViewOnClickListener listener) {
            mListener = listener;
        }


        @Override
        public AdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the tile's size comes from the layout params set in
            // onBindViewHolder.
            View layout = mInflater.inflate(R.layout.grid_video, null);
            AdapterHolder holder = new AdapterHolder(layout, mListener);
            return holder;
        }

        @Override
        public void onBindViewHolder(AdapterHolder holder, int position) {
            // Records the account's current position on each bind, so userList follows the latest
            // layout.
            userList.put(mData.get(position).getAccount(), position);
            ViewGroup.LayoutParams params = holder.mVideo_layout.getLayoutParams();
            // Half the screen width gives two tiles per row under the non-scrolling chips layout.
            params.width = (mWidth / 2);
            holder.mVideo_layout.setLayoutParams(params);
            SurfaceView surfaceView = mData.get(position).getSurfaceView();
            boolean show = mData.get(position).isShow();
            // A hidden tile clears its container and shows the placeholder; a shown tile moves its
            // surface into this holder, detaching it first because a recycled holder or an earlier
            // bind may still hold it.
            if (!show) {
                holder.mVideo_layout.removeAllViews();
                holder.mVideo_layout.setBackgroundResource(R.drawable.icon_unshow);
            } else {
                if (surfaceView.getParent() != null) {
                    ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
                }
                holder.mVideo_layout.addView(surfaceView);
                surfaceView.setZOrderMediaOverlay(true);
            }
        }

        @Override
        public int getItemCount() {
            return size;
        }

        private void addIntoPreviewLayout() {
            size++;
        }

        public void removeFromPreviewLayout() {
            size--;
        }

        /**
         * Holds the container that a tile's surface or placeholder is put into.
         */
        public class AdapterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final ViewGroup mVideo_layout;

            public AdapterHolder(View itemView, OnRecyclerViewOnClickListener listener) {
                super(itemView);
                mVideo_layout = itemView.findViewById(R.id.video_layout);

            }

            @Override
            public void onClick(View v) {

            }
        }
    }
}
