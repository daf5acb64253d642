/*
 * A question type with id and typename; toString returns typename, which is null if it was never
 * filled in.
 */
package com.talratix.entities;

/**
 * 问政类型（jdtt/getAtype）。
 */
public class MsAtype {

    private String id;
    private String typename;

    public String getId() {
        return id;
    }

    public String getTypename() {
        return typename;
    }

    /**
     * Text shown by the picker.
     */
    @Override
    public String toString() {
        return typename;
    }
}
