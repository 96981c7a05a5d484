// Stand-in for the NIM audio/video SDK: a video frame (opaque).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatVideoFrame {
}
