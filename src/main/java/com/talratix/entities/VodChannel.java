/*
 * Read-only on-demand column: id, name, last update time kept as text, and the address of its
 * index picture.
 */
package com.talratix.entities;

/**
 * 点播栏目（ccolumn.php）。
 */
public class VodChannel {

    private String id;
    private String name;
    private String content_update_timeString;
    private String indexPicUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent_update_timeString() {
        return content_update_timeString;
    }

    public String getIndexPicUrl() {
        return indexPicUrl;
    }
}
