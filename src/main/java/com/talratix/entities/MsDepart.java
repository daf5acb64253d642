/*
 * A department with full and short names, an index letter and a hot flag; toString returns
 * departname, so pickers show the full name rather than shortname.
 */
package com.talratix.entities;

/**
 * 问政部门（jdtt/getDepts）。
 */
public class MsDepart {

    private String id;
    private String departname;
    private String shortname;
    private String letter;// 索引字母
    private int hot;// 1 表示热门

    public String getId() {
        return id;
    }

    public String getDepartname() {
        return departname;
    }

    public String getShortname() {
        return shortname;
    }

    public String getLetter() {
        return letter;
    }

    public int getHot() {
        return hot;
    }

    /**
     * Text shown by the picker.
     */
    @Override
    public String toString() {
        return departname;
    }
}
