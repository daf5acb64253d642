/*
 * Shows a grid of department labels and routes each tap through the parent LivelihoodActivity,
 * which getParent() must return for the casts to succeed. The first fourteen cells map by position
 * onto dept_codes. Tapping one of them stores that code on the parent, refreshes the parent's
 * RelatedQuesActivity and moves the parent pager to page "2". The last cell is a "more" entry that
 * only moves the pager to page "1". The button opens ReportQuestionActivity.
 */
package com.talratix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.talratix.frameActivity.JDActivity;

public class LivelihoodIndexActivity extends JDActivity implements AdapterView.OnItemClickListener {

    GridView gridView;
    Button commitBtn;

    /**
     * Labels shown in the grid. The final entry has no department code and must stay last, because
     * position strs.length - 1 is the cell that onItemClick and getView treat as the "more" cell.
     */
    private String[] strs = {"教育", "公安", "交警", "交通", "公交", "法院", "人社", "住建", "规划", "城管",
            "环保", "工商", "物价", "公积金", "  ···"};

    /**
     * Department codes in the same order as strs. The array has one entry fewer than strs, so
     * positions 0 to 13 index it directly and position 14 never reaches it.
     */
    private String[] dept_codes = {"JYJ", "GAJ", "jjzd", "JTJ", "gjjtgs", "ZJFY",
            "RSJ", "JSJ", "GHJ", "cgzf", "HBJ", "GSHJ", "WJJ", "ZFGJJ"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.livelihoodindex);

        gridView = (GridView) findViewById(R.id.index_gridview);
        GridAdapter gridAdapter = new GridAdapter(this);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);

        commitBtn = (Button) findViewById(R.id.index_tiwen_button);
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LivelihoodIndexActivity.this, ReportQuestionActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The code is stored on the parent before refresh() is called on the related-questions
     * activity, and the pager switch comes last.
     */
    protected void queryByDeptCode(String deptCode) {
        LivelihoodActivity activity = ((LivelihoodActivity) getParent());
        RelatedQuesActivity relatedQuesActivity = activity.getRelatedQuesActivity();
        activity.setDeptCode(deptCode);
        relatedQuesActivity.refresh();
        activity.setPagerCurrentItem("2");
    }

    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        // With 15 labels, position 14 is the "more" cell. For example, position 2 ("交警") queries
        // "jjzd".
        if (position == strs.length - 1) {
            ((LivelihoodActivity) getParent()).setPagerCurrentItem("1");
        } else {
            queryByDeptCode(dept_codes[position]);
        }
    }
    class GridAdapter extends BaseAdapter {
        private Context mContext;
        LayoutInflater inflater;

        public GridAdapter(Context context) {
            mContext = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return strs.length;
        }
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView,ViewGroup parent) {

            View view = convertView;

            if (view == null) {
                TextView tv = new TextView(mContext);
                view = tv;
                tv.setTextSize(20);
            }
            TextView tv = (TextView) view;
            tv.setText(strs[position]);
            // setFlags replaces every paint flag with the underline flag alone, which also drops
            // the fake-bold flag that a recycled last cell may carry.
            if (position != strs.length -1) {
                //给tv添加下划线
                tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            }else {
                // The last cell is drawn bold and without underline, so it stands apart from the
                // department cells.
                tv.getPaint().setUnderlineText(false);
                tv.getPaint().setFakeBoldText(true);
            }
            return view;
        }
    }
}
