// Stand-in for the NIM audio/video SDK: settings for the room joined.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatParameters {
    public static final String KEY_AUDIO_REPORT_SPEAKER = "audio_report_speaker";

    public void setBoolean(String key, boolean value) {
    }
}
