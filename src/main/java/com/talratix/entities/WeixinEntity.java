/*
 * Read-only WeChat profile: openid identifies the user, nickname and headimgurl give the name and
 * avatar, and sex is an int code.
 */
package com.talratix.entities;

/**
 * 微信 sns/userinfo 返回的用户资料。
 */
public class WeixinEntity {

    private String openid;
    private String nickname;
    private int sex;
    private String headimgurl;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
