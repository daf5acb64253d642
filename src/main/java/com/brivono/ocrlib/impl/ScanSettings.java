package com.brivono.ocrlib.impl;

/**
 * 扫描设置，由启动扫描界面的一方在启动前写入
 */
public class ScanSettings {

    // 扫描模式：1 为正面，2 为反面
    public static int mode = 1;

    // 返回图片的 JPEG 质量（0-100）
    public static int quality = 100;
}
