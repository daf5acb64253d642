/*
 * Holds only the image URL string, which has no setter.
 */
package com.talratix.entities;

/**
 * 保险广告图（count/imgcount）。
 */
public class BaoxianImage {

    private String url;

    public String getUrl() {
        return url;
    }
}
