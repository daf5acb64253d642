/*
 * A third-party login profile made of five strings, each with a getter and setter; being
 * Serializable, it can be put into an Intent or Bundle extra.
 */
package com.talratix.entities;

import java.io.Serializable;

/**
 * 第三方登录得到的用户资料。
 */
public class LoginUserInfo implements Serializable {

    private String loginUserId;// 第三方平台的用户id
    private String nickname;
    private String pic;
    private String sex;// 1 男，0 女
    private String platform;// qq 或 wx

    public String getLoginUserId() {
        return loginUserId;
    }

    /**
     * Setters do not validate, so values outside the codes noted for sex and platform are accepted
     * as they are.
     */
    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
