/*
 * Read-only tag: an id and the name shown for it, each with a getter only.
 */
package com.talratix.entities;

/**
 * 身边标签（Round/getTagsByChannel）。
 */
public class TagEntity {

    private String id;
    private String tagname;

    public String getId() {
        return id;
    }

    public String getTagname() {
        return tagname;
    }
}
