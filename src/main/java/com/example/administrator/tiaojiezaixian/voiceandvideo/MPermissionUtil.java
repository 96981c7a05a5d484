/*
 * Joins permission names with commas, keeping the text after each last dot:
 * android.permission.CAMERA and android.permission.RECORD_AUDIO give CAMERA,RECORD_AUDIO.
 */
package com.example.administrator.tiaojiezaixian.voiceandvideo;

import java.util.List;

public class MPermissionUtil {

    public static String toString(List<String> permissions) {
        StringBuilder sb = new StringBuilder();
        for (String permission : permissions) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(permission.substring(permission.lastIndexOf('.') + 1));
        }
        return sb.toString();
    }
}
