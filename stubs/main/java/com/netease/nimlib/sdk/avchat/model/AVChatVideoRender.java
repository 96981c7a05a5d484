// Stand-in for the NIM audio/video SDK: a surface a member's video is shown on (a plain
// SurfaceView here; the camera and the stream are outside).
package com.netease.nimlib.sdk.avchat.model;

import android.content.Context;
import android.view.SurfaceView;

public class AVChatVideoRender extends SurfaceView {
    public AVChatVideoRender(Context context) {
        super(context);
    }
}
