// Stand-in for the NIM audio/video SDK (the cloud's rooms, the device's camera and microphone): joins
// and leaves rooms by name for the signed-in account, keeps mute states, sends control commands to
// the room and tells the registered observers, on the main thread, what a real room would: the join
// result, members joining and leaving, and each member's first video frame. Other members are
// other devices: a test or run brings them in with remoteUserJoined/remoteUserLeft and sends their
// commands with remoteControlCommand.
package com.netease.nimlib.sdk.avchat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatOptionalConfig;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoRender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AVChatManager {
    private static final AVChatManager instance = new AVChatManager();
    private static final long FIRST_FRAME_DELAY = 300;

    private final HashMap<String, Set<String>> roomMembers = new HashMap<>();
    private final List<AVChatStateObserver> stateObservers = new ArrayList<>();
    private final List<Observer<AVChatControlEvent>> controlObservers = new ArrayList<>();
    private final Set<String> remoteVideoMuted = new HashSet<>();
    private final List<Byte> sentCommands = new ArrayList<>();
    private String room;
    private long chatId;
    private boolean localVideoMuted;

    public static AVChatManager getInstance() {
        return instance;
    }

    public static List<String> checkPermission(Context context) {
        List<String> missing = new ArrayList<>();
        for (String permission : new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    private static void post(Runnable task, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delay);
    }

    private Set<String> members(String name) {
        Set<String> members = roomMembers.get(name);
        if (members == null) {
            members = new LinkedHashSet<>();
            roomMembers.put(name, members);
        }
        return members;
    }

    private List<AVChatStateObserver> observers() {
        return new ArrayList<>(stateObservers);
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        stateObservers.remove(observer);
        if (register) {
            stateObservers.add(observer);
        }
    }

    public void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register) {
        controlObservers.remove(observer);
        if (register) {
            controlObservers.add(observer);
        }
    }

    public void joinRoom(final String name, AVChatType type, AVChatOptionalConfig config,
                         final AVChatCallback<AVChatData> callback) {
        if (TextUtils.isEmpty(name) || room != null || NIMClient.getService(AuthService.class).getAccount() == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed(room != null ? 2 : 1);
                }
            }, 0);
            return;
        }
        room = name;
        chatId++;
        localVideoMuted = false;
        remoteVideoMuted.clear();
        sentCommands.clear();
        final AVChatData data = new AVChatData(chatId);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(data);
                for (AVChatStateObserver observer : observers()) {
                    observer.onJoinedChannel(200, null, null);
                    observer.onCallEstablished();
                }
                for (String member : new ArrayList<>(members(name))) {
                    userJoined(member);
                }
            }
        }, 0);
    }

    public void leaveRoom(String name, final AVChatCallback<Void> callback) {
        final boolean inRoom = room != null && room.equals(name);
        if (inRoom) {
            room = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (!inRoom) {
                    callback.onFailed(1);
                    return;
                }
                for (AVChatStateObserver observer : observers()) {
                    observer.onLeaveChannel();
                }
                callback.onSuccess(null);
            }
        }, 0);
    }

    public void setParameters(AVChatParameters parameters) {
    }

    public boolean setupLocalVideoRender(AVChatVideoRender render, boolean mirror, int scalingType) {
        return room != null && render != null;
    }

    public boolean setupRemoteVideoRender(String account, AVChatVideoRender render, boolean mirror, int scalingType) {
        return room != null && render != null && members(room).contains(account);
    }

    public boolean isLocalVideoMuted() {
        return localVideoMuted;
    }

    public void muteLocalVideo(boolean mute) {
        localVideoMuted = mute;
    }

    public void muteRemoteVideo(String account, boolean mute) {
        if (mute) {
            remoteVideoMuted.add(account);
        } else {
            remoteVideoMuted.remove(account);
        }
    }

    public void sendControlCommand(long id, final byte command, final AVChatCallback<Void> callback) {
        final boolean sent = room != null && id == chatId;
        if (sent) {
            sentCommands.add(command);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (sent) {
                    callback.onSuccess(null);
                } else {
                    callback.onFailed(1);
                }
            }
        }, 0);
    }

    public String getCurrentRoom() {
        return room;
    }

    public List<Byte> getSentControlCommands() {
        return new ArrayList<>(sentCommands);
    }

    public void remoteUserJoined(String name, String account) {
        if (members(name).add(account) && name.equals(room)) {
            userJoined(account);
        }
    }

    public void remoteUserLeft(String name, String account) {
        if (members(name).remove(account) && name.equals(room)) {
            for (AVChatStateObserver observer : observers()) {
                observer.onUserLeave(account, 0);
            }
        }
    }

    public void remoteControlCommand(String name, String account, byte command) {
        if (name.equals(room) && members(name).contains(account)) {
            AVChatControlEvent event = new AVChatControlEvent(account, command);
            for (Observer<AVChatControlEvent> observer : new ArrayList<>(controlObservers)) {
                observer.onEvent(event);
            }
        }
    }

    private void userJoined(final String account) {
        for (AVChatStateObserver observer : observers()) {
            observer.onUserJoined(account);
        }
        final String joined = room;
        post(new Runnable() {
            @Override
            public void run() {
                if (joined.equals(room) && members(joined).contains(account) && !remoteVideoMuted.contains(account)) {
                    for (AVChatStateObserver observer : observers()) {
                        observer.onFirstVideoFrameAvailable(account);
                    }
                }
            }
        }, FIRST_FRAME_DELAY);
    }
}
