/*
 * Three read-only ints, IS_ASK, ASK_PIC_NUM and ASK_AGAIN_NUM; being Serializable, the object can
 * go into a Bundle.
 */
package com.talratix.entities;

import java.io.Serializable;

/**
 * 问政配置（jdtt/getMsConfig）。
 */
public class MsConfig implements Serializable {

    private int IS_ASK;// 1 表示可以提问
    private int ASK_PIC_NUM;
    private int ASK_AGAIN_NUM;

    public int getIS_ASK() {
        return IS_ASK;
    }

    public int getASK_PIC_NUM() {
        return ASK_PIC_NUM;
    }

    public int getASK_AGAIN_NUM() {
        return ASK_AGAIN_NUM;
    }
}
