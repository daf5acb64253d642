/*
 * One ranking row: total, answered and good counts as ints, with the answer and good percentages
 * held as strings, so nothing here does arithmetic on them.
 */
package com.talratix.entities;

/**
 * 部门排行（jdtt/huifupaihang、jdtt/haopingpaihang）。
 */
public class MsDeptSort {

    private String departname;
    private int totalCount;
    private int answerCount;
    private String answerPercent;
    private int goodCount;
    private String goodPercent;

    public String getDepartname() {
        return departname;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public String getAnswerPercent() {
        return answerPercent;
    }

    public int getGoodCount() {
        return goodCount;
    }

    public String getGoodPercent() {
        return goodPercent;
    }
}
