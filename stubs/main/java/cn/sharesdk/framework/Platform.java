// Stand-in for the ShareSDK sign-in and sharing services: a platform whose sign-in (showUser)
// completes on the main thread with the user set by ShareSDK.setSignedInUser (onError without one),
// and whose share reports completion to its listener (what is shared goes to the outside service).
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    private static final int ACTION_USER_INFOR = 2;
    private static final int ACTION_SHARE = 3;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The account argument is ignored and no authorisation screen is shown; the user comes from
     * ShareSDK.setSignedInUser, read when this is called.
     */
    public void showUser(String account) {
        final String id = ShareSDK.userId;
        final String userName = ShareSDK.userName;
        final String icon = ShareSDK.userIcon;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (id == null) {
                    if (listener != null) {
                        listener.onError(Platform.this, ACTION_USER_INFOR, new IllegalStateException("no signed-in user"));
                    }
                    return;
                }
                db.userId = id;
                db.userName = userName;
                db.userIcon = icon;
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, new HashMap<String, Object>());
                }
            }
        });
    }

    public void share(ShareParams params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    /**
     * These setters keep nothing, unlike ShareSDK's ShareParams, which store each value for the
     * share.
     */
    public static class ShareParams {
        public void setTitle(String title) {
        }

        public void setTitleUrl(String titleUrl) {
        }

        public void setText(String text) {
        }

        public void setUrl(String url) {
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setImagePath(String imagePath) {
        }

        public void setSite(String site) {
        }

        public void setSiteUrl(String siteUrl) {
        }

        public void setShareType(int shareType) {
        }
    }
}
