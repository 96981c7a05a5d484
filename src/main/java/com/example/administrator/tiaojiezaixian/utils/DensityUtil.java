/*
 * Small helpers for the screen width and the length of a media file.
 */
package com.example.administrator.tiaojiezaixian.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import java.util.HashMap;

public class DensityUtil {

    /**
     * Width in raw pixels of the current display, not in dp.
     */
    public static int getSystemWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The length in whole seconds of the audio at url, or 0 when it cannot be read.
     */
    public static int getDuration(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The header map is empty; this form of setDataSource accepts a network URL as well as
            // a local path.
            retriever.setDataSource(url, new HashMap<String, String>());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Duration metadata is milliseconds as text; for example "61499" gives 61.499 and
            // rounds to 61, while "61500" gives 61.5 and rounds to 62.
            return duration == null ? 0 : Math.round(Long.parseLong(duration) / 1000f);
        } catch (Exception e) {
            // Any failure, such as an unreadable source or non-numeric metadata, gives 0, the same
            // as when the metadata is missing.
            return 0;
        } finally {
            try {
                // Always released so the native retriever is freed; an error during release is
                // ignored so it cannot hide the result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
