/*
 * Profile after an edit: sex as an int code, avatar address in pic, and nickname; all read-only.
 */
package com.talratix.entities;

/**
 * 修改用户资料的结果（Ucenter/modifyUinfo）。
 */
public class UpdateUserEntity {

    private int sex;
    private String pic;
    private String nickname;

    public int getSex() {
        return sex;
    }

    public String getPic() {
        return pic;
    }

    public String getNickname() {
        return nickname;
    }
}
