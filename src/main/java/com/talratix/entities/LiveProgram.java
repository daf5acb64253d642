/*
 * Three strings, theme, start and m3u8, kept as received and exposed through getters only.
 */
package com.talratix.entities;

/**
 * 直播节目单（program.php）。
 */
public class LiveProgram {

    private String theme;
    private String start;
    private String m3u8;

    public String getTheme() {
        return theme;
    }

    public String getStart() {
        return start;
    }

    public String getM3u8() {
        return m3u8;
    }
}
