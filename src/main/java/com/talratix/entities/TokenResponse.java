/*
 * Token reply. expires_in is a lifetime in seconds, and expired_time is the only writable field,
 * filled in locally from it.
 */
package com.talratix.entities;

/**
 * 评论服务的 token（Config/getToken）。
 */
public class TokenResponse {

    private String access_token;
    private int expires_in;// 有效秒数
    private String expired_time;// 本地计算的过期时间 yyyy-MM-dd HH:mm:ss

    public String getAccess_token() {
        return access_token;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public String getExpired_time() {
        return expired_time;
    }

    /**
     * The only setter, so the expiry is written by the caller and never comes from the reply.
     */
    public void setExpired_time(String expired_time) {
        this.expired_time = expired_time;
    }
}
