// Stand-in for ShareSDK's cn.sharesdk.framework.Platform: no platform is reached and nothing is sent anywhere.
// The system property stub.signin ("id,nickname,picture") names the platform account the user signs in with:
// set, authorize and showUser complete with that account in getDb() (valid until removeAccount) and share
// completes; unset, all three report an error ("not available"). Either way to the caller's listener on the
// main thread. A sign-in (authorize, or showUser before one) with the account set takes the screen, as the
// platform's sign-in page does: it starts AuthorizeActivity, which completes it and closes at once.
package cn.sharesdk.framework;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_AUTHORIZING = 1;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;
    private boolean valid;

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
        return valid;
    }

    public PlatformDb getDb() {
        return new PlatformDb(valid ? account() : null);
    }

    public void removeAccount() {
        valid = false;
    }

    public void removeAccount(boolean removeCookie) {
        valid = false;
    }

    public void authorize() {
        signIn(ACTION_AUTHORIZING);
    }

    public void showUser(String account) {
        signIn(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        answer(ACTION_SHARE);
    }

    /** The error reported for this platform. */
    protected Throwable notAvailable() {
        return new IllegalStateException(name + " not available");
    }

    /** The account stub.signin names (id, nickname, picture), or null when it is unset. */
    private static String[] account() {
        String value = System.getProperty("stub.signin");
        return value == null || value.trim().isEmpty() ? null : value.split(",", 3);
    }

    /** Signs in on the sign-in page, which answers the action; signed in already, or no account, answers at once. */
    private void signIn(int action) {
        if (valid || account() == null) {
            answer(action);
            return;
        }
        Context app = ActivityThread.currentApplication();
        app.startActivity(new Intent(app, AuthorizeActivity.class).putExtra("platform", name)
                .putExtra("action", action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    void answer(final int action) {
        final PlatformActionListener l = listener;
        final boolean signedIn = account() != null;
        new Handler(Looper.getMainLooper()).post(() -> {
            valid |= signedIn;
            if (l == null) return;
            if (signedIn) {
                l.onComplete(this, action, new HashMap<String, Object>());
            } else {
                l.onError(this, action, notAvailable());
            }
        });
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
