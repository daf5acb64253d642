/*
 * Update info: version text, notes to show, the download address in filename, and its size.
 */
package com.talratix.entities;

/**
 * 版本更新信息（Update/checkVersion）。
 */
public class UpdateEntity {

    private String version;
    private String description;
    private String filename;// 下载地址
    /**
     * A long, so values beyond int range still fit.
     */
    private long filesize;

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getFilename() {
        return filename;
    }

    public long getFilesize() {
        return filesize;
    }
}
