// Stand-in for ShareSDK's Wechat platform, cn.sharesdk.wechat.friends.Wechat (see Platform; its error is that no WeChat client is installed).
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }

    @Override
    protected Throwable notAvailable() {
        return new WechatClientNotExistException();
    }
}
