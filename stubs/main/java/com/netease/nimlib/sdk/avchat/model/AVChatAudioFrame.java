// Stand-in for the NIM audio/video SDK: an audio frame (opaque).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatAudioFrame {
}
