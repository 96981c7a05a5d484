/*
 * Saves a bitmap as a PNG file in a fixed folder on external storage and formats byte counts as
 * readable sizes.
 */
package com.example.administrator.tiaojiezaixian.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileUtils {

    public static String saveBitmap(Bitmap bitmap, String name) {
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/tiaojie/image");
        // Creates the folder when it is missing; if creating it fails, nothing is written and ""
        // is returned.
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        // An existing file with the same name is overwritten.
        File file = new File(dir, name + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // An empty string stands for failure, so callers must check for "" before using the
            // result as a path.
            return "";
        }
    }

    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Below 1024 the plain count is returned with no decimals, for example 1023 gives "1023B";
        // negative sizes also land here.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // For example 1536 gives 1.5, shown as "1.50KB"; the pattern always keeps two
            // decimals, with the separator set by the default locale.
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        // Sizes of 1 GB and more are all shown in GB; there is no larger unit.
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
