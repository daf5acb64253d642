/*
 * One group of departments: a tag string and the MsDepart list under it, both read-only.
 */
package com.talratix.entities;

import java.util.List;

/**
 * 问政部门分组（jdtt/departs）。
 */
public class MsDepartNew {

    private String tag;
    private List<MsDepart> departs;

    public String getTag() {
        return tag;
    }

    public List<MsDepart> getDeparts() {
        return departs;
    }
}
