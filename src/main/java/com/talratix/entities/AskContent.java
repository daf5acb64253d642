/*
 * A single int field, computed, which is 0 until filled reflectively.
 */
package com.talratix.entities;

/**
 * 追问结果（Jdms/doSecondQuestion）。
 */
public class AskContent {

    private int computed;

    public int getComputed() {
        return computed;
    }
}
