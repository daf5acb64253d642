/*
 * Carries only acode, which has no setter.
 */
package com.talratix.entities;

/**
 * 提问结果（jdtt/doQuestion）。
 */
public class MsDoQuestion {

    private String acode;// 问题编号

    public String getAcode() {
        return acode;
    }
}
