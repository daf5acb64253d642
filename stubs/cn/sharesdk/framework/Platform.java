// Stand-in for ShareSDK's cn.sharesdk.framework.Platform: sharing and sign-in are not available, so
// authorize, showUser and share report an error ("not available") to the caller's listener on the main
// thread; nothing is sent anywhere and no account is ever valid.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_AUTHORIZING = 1;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disabled) {
    }

    public boolean isValid() {
        return false;
    }

    public PlatformDb getDb() {
        return new PlatformDb();
    }

    public void removeAccount() {
    }

    public void removeAccount(boolean removeCookie) {
    }

    public void authorize() {
        fail(ACTION_AUTHORIZING);
    }

    public void showUser(String account) {
        fail(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        fail(ACTION_SHARE);
    }

    /** The error reported for this platform. */
    protected Throwable notAvailable() {
        return new IllegalStateException(name + " not available");
    }

    private void fail(final int action) {
        final PlatformActionListener l = listener;
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(() -> l.onError(this, action, notAvailable()));
    }

    public static class ShareParams {
        public String text;
        public String title;
        public String titleUrl;
        public String imageUrl;
        public String comment;
        public String site;
        public String siteUrl;
        private String url;
        private String imagePath;
        private int shareType;

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
