// Stand-in for ShareSDK's cn.sharesdk.framework.authorize.AuthorizeAdapter: sign-in is not available, so
// no authorization page is ever opened and an adapter is never attached to one.
package cn.sharesdk.framework.authorize;

import android.app.Activity;

import cn.sharesdk.framework.TitleLayout;

public class AuthorizeAdapter {
    public void onCreate() {
    }

    public Activity getActivity() {
        return null;
    }

    public String getPlatformName() {
        return null;
    }

    public TitleLayout getTitleLayout() {
        return null;
    }
}
