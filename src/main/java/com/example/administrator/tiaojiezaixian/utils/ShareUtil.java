/*
 * Sends shares through ShareSDK. Each helper fills platform-specific ShareParams and passes them
 * to share. share attaches a listener that reports success, failure or cancellation as a toast on
 * the main thread.
 */
package com.example.administrator.tiaojiezaixian.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareUtil {

    public static void sinaShare(Context context, String text, String imageUrl) {
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setText(text);
        // The image URL is set only when non-empty, so a text-only post leaves it unset.
        if (!TextUtils.isEmpty(imageUrl)) {
            sp.setImageUrl(imageUrl);
        }
        share(context, ShareSDK.getPlatform(SinaWeibo.NAME), sp);
    }

    /**
     * The params already carry the page link or the image path given as pathOrUrl.
     */
    public static void shareQQ(Context context, String pathOrUrl, Platform qq, QQ.ShareParams sp) {
        // The caller supplies both the QQ platform instance and fully built params; nothing is
        // added here.
        share(context, qq, sp);
    }

    /**
     * Shares to a WeChat friend; type is a Platform share type (2 an image, 4 a web page).
     */
    public static void WechatShare(Context context, boolean friends, int type, String title, String imagePath) {
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setTitle(title);
        sp.setImagePath(imagePath);
        sp.setShareType(type);
        share(context, ShareSDK.getPlatform(Wechat.NAME), sp);
    }

    public static void share(Context context, Platform platform, Platform.ShareParams sp) {
        // The application context is captured, so the listener, which can fire after the share
        // screen is gone, holds no activity.
        final Context appContext = context.getApplicationContext();
        // One listener handles all three outcomes, and each shows a short toast message.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                toast(appContext, "分享成功");
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                toast(appContext, "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                toast(appContext, "取消分享");
            }
        });
        platform.share(sp);
    }

    private static void toast(final Context context, final String text) {
        // Posting to the main looper shows the toast on the main thread, whichever thread the
        // listener is called on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
