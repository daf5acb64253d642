/*
 * A read-only record of two strings, path and targetid; with no setters or constructor, they stay
 * null unless filled reflectively.
 */
package com.talratix.entities;

/**
 * 启动页广告（Adv/getAdv）。
 */
public class AdvEntity {

    private String path;// 图片相对路径
    private String targetid;// 点击目标

    public String getPath() {
        return path;
    }

    public String getTargetid() {
        return targetid;
    }
}
