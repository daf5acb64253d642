// Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WechatClientNotExistException: no WeChat client.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
    public WechatClientNotExistException() {
        super("WeChat client not available");
    }
}
