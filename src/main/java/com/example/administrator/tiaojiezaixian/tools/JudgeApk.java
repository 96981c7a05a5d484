/*
 * Decides whether the app's main process is not in the foreground by searching the running process
 * list for the process named after the package.
 */
package com.example.administrator.tiaojiezaixian.tools;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class JudgeApk {

    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // A null list means the app's process could not be found, so it is treated as background.
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly after the package counts; extra processes of the same
            // app, with a suffix after the name, are skipped.
            if (process.processName.equals(context.getPackageName())) {
                // Any importance other than foreground, visible included, counts as background.
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // No matching process found, so background.
        return true;
    }
}
