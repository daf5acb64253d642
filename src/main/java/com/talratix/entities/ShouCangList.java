/*
 * ext is left as text here; callers parse it into the type it came from, such as NewList or
 * Problem.
 */
package com.talratix.entities;

/**
 * 收藏记录（Ucenter/getFavor）。
 */
public class ShouCangList {

    private String id;
    private String favorid;
    private String ext;// 收藏对象的 JSON

    public String getId() {
        return id;
    }

    public String getFavorid() {
        return favorid;
    }

    public String getExt() {
        return ext;
    }
}
