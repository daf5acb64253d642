/*
 * Binds each department ranking row: the department name and total count are always set, then
 * columns 2 and 3 come from either the answer figures or the good-answer figures, chosen once by
 * the type given to the constructor.
 */
package com.talratix.ui.livelihood.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talratix.R;
import com.talratix.entities.MsDeptSort;

import java.util.List;

/**
 * Des：排行榜adapter，type 0 显示回答数，type 1 显示优质回答数
 */

public class SortAdapter extends BaseQuickAdapter<MsDeptSort,BaseViewHolder>{

    /**
     * Fixed for the adapter's life; 0 selects answer count and percent, and 1 selects good count
     * and percent.
     */
    int type;
    public SortAdapter(int type,List<MsDeptSort> data) {
        super(R.layout.item_departsort,data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, MsDeptSort item) {
        viewHolder.setText(R.id.item_deptsort_dept,item.getDepartname());
        viewHolder.setText(R.id.column1_value,""+item.getTotalCount());
        if (type == 0){
            viewHolder.setText(R.id.column2_value,""+item.getAnswerCount());
            viewHolder.setText(R.id.column3_value,""+item.getAnswerPercent());
        }else if (type == 1){
            viewHolder.setText(R.id.column2_value,""+item.getGoodCount());
            viewHolder.setText(R.id.column3_value,""+item.getGoodPercent());
        }
    }
}
