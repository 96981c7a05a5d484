// Stand-in for the NIM audio/video SDK: options for joining a room.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatOptionalConfig {
    public AVChatOptionalConfig enableAudienceRole(boolean enable) {
        return this;
    }
}
