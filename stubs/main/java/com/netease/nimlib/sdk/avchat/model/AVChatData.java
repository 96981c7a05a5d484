// Stand-in for the NIM audio/video SDK: the call made by joining a room.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatData {
    private final long chatId;

    public AVChatData(long chatId) {
        this.chatId = chatId;
    }

    public long getChatId() {
        return chatId;
    }

    public String getExtra() {
        return "";
    }
}
