/*
 * An area with id and areaname; because toString returns areaname, an ArrayAdapter shows that name
 * as the row text.
 */
package com.talratix.entities;

/**
 * 问政区域（jdtt/getArea）。
 */
public class MsArea {

    private String id;
    private String areaname;

    public String getId() {
        return id;
    }

    public String getAreaname() {
        return areaname;
    }

    /**
     * Text shown by the picker.
     */
    @Override
    public String toString() {
        return areaname;
    }
}
