// Stand-in for ShareSDK's cn.sharesdk.framework.authorize.AuthorizeAdapter: the sign-in stand-in (see Platform)
// opens no authorization page, so an adapter is never attached to one.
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
