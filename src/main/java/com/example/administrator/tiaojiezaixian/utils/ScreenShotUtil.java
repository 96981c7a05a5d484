/*
 * Renders a ScrollView's full content to a bitmap, shrinks bitmaps by stepping down JPEG quality,
 * and writes bitmaps as JPEG files under tiaojie/image on external storage.
 */
package com.example.administrator.tiaojiezaixian.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.widget.ScrollView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenShotUtil {

    public static Bitmap getBitmapByView(ScrollView scrollView) {
        // Child heights are summed because the ScrollView's own height covers only the visible
        // part of its content.
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        // Each side is at least 1 pixel, since createBitmap rejects a zero size, as with an empty
        // or unlaid-out view.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(scrollView.getWidth(), 1), Math.max(height, 1), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // A new RGB_565 bitmap has no alpha and starts black, so painting white first gives
        // undrawn areas a white background.
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        return bitmap;
    }

    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality drops by 10 per pass while the JPEG is at least 101 KB (integer division),
        // stopping at quality 10 at most. That means up to nine re-encodes, with 100, 90 and so
        // on.
        while (baos.toByteArray().length / 1024 > 100 && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // The result is decoded again, so it keeps the original pixel size and only carries the
        // JPEG quality loss.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
    }

    public static String savePic(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/tiaojie/image");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The millisecond timestamp names each file, so two saves in the same millisecond use the
        // same name.
        File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even when writing threw; the IOException is only printed.
        return file.getAbsolutePath();
    }
}
