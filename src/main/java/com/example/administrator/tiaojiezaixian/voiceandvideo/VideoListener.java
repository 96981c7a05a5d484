/*
 * Receives speaker reports; ChatRoomActivity, which implements it, only logs them.
 */
package com.example.administrator.tiaojiezaixian.voiceandvideo;

import java.util.Map;

public interface VideoListener {
    void onReportSpeaker(Map<String, Integer> speakers);
}
