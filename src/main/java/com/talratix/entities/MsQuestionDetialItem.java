/*
 * Wraps one entry of a question's detail for a multi-type list; the adapter picks each row's
 * layout from getItemType().
 */
package com.talratix.entities;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 问题详情列表的一行。
 */
public class MsQuestionDetialItem implements MultiItemEntity {

    private int itemType;// 1 问题本身，2 追问
    private MsQuestionDetail.MoreBean dataEntity;

    public MsQuestionDetialItem(int itemType, MsQuestionDetail.MoreBean dataEntity) {
        this.itemType = itemType;
        this.dataEntity = dataEntity;
    }

    /**
     * Fixed at construction with no setter, so a row never changes its type after it is added.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public MsQuestionDetail.MoreBean getDataEntity() {
        return dataEntity;
    }
}
