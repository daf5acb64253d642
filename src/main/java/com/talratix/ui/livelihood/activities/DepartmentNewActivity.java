/*
 * Lists departments grouped under tabs, loaded from the server by MsDepartNewApi. When the
 * response arrives, onFinishLoading adds one RadioButton per group to tagGroup and collects hot
 * departments. It then checks the first tab, whose listener calls refreshDeptList; that method
 * points departList at the group's departments, feeds their distinct letters to the
 * WordsNavigation, and rebuilds the list adapter and the hot labels. departList is shared state:
 * the adapter, the row click, wordsChange and onScroll all read it, and until a tab is checked it
 * stays null. Tapping a letter scrolls the list to that letter, and scrolling the list highlights
 * the top row's letter.
 */
package com.talratix.ui.livelihood.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.donkingliang.labels.LabelsView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.talratix.R;
import com.talratix.app.BaseActivity;
import com.talratix.entities.CacheEntity;
import com.talratix.entities.MsDepart;
import com.talratix.entities.MsDepartNew;
import com.talratix.http.api.MsDepartNewApi;
import com.talratix.utils.DisplayUtil;
import com.talratix.widgets.WordsNavigation;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DepartmentNewActivity extends BaseActivity  implements WordsNavigation.onWordsChangeListener, AbsListView.OnScrollListener{
    /**
     * Copy of the server response with one entry per tab; entries are added to tagGroup in this
     * order, so a button's child index is its entry index here.
     */
    List<MsDepartNew> allDepartList;
    /**
     * Departments of the currently checked tab. It is null until the first tab is checked, which
     * makes wordsChange and onScroll do nothing before loading.
     */
    List<MsDepart> departList;
    /**
     * Holds at most ten departments with hot == 1, taken across all groups in response order with
     * no equal entries repeated; it is shared by every tab.
     */
    List<MsDepart> hotList;
    DepartsAdapter adapter;
    LinearLayout departmentHuifulv;
    LinearLayout departmentManyidu;
    LabelsView departmentLabels;
    ListView departmentList;
    WordsNavigation departmentNavWords;
    RadioGroup tagGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightMode(this);
        navLayout.setBackgroundColor(Color.WHITE);
        navDivider.setBackgroundColor(getResources().getColor(R.color.divider_color));
        navLeftButton.setImageResource(R.mipmap.btn_back_gray);
        navTitleView.setText("选择部门");
        navTitleView.setTextColor(getResources().getColor(R.color.red_dark));
        navRightButton.setVisibility(View.GONE);
        // Both ranking rows open DepartSortActivity and differ only in the "title" extra.
        departmentHuifulv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DepartmentNewActivity.this, DepartSortActivity.class);
                i.putExtra("title", "回复率排行");
                startActivity(i);
            }
        });
        departmentManyidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DepartmentNewActivity.this, DepartSortActivity.class);
                i.putExtra("title", "满意度排行");
                startActivity(i);
            }
        });
        departmentNavWords.setOnWordsChangeListener(this);
        departmentList.setOnScrollListener(this);
        // The row position indexes departList directly, because the adapter draws row n from
        // departList.get(n).
        departmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(DepartmentNewActivity.this, DepartQuestionsActivity.class);
                i.putExtra("title", departList.get(position).getDepartname());
                i.putExtra("did", departList.get(position).getId());
                startActivity(i);
            }
        });
        // Starts the request that fills the screen; the error toast flag is off here, and onError
        // below shows the exception message itself.
        MsDepartNewApi api = new MsDepartNewApi(departListener, this);
        api.setCache(false);
        api.setShowProgress(true);
        api.setCancel(true);
        api.setShowErrorToast(false);
        HttpManager.getInstance().doHttpDeal(api);
    }




    /**
     * Both the network path and the cache path end in onFinishLoading; the cache path first parses
     * the cached JSON as a CacheEntity wrapper and uses its data.
     */
    HttpOnNextListener<List<MsDepartNew>> departListener = new HttpOnNextListener<List<MsDepartNew>>() {
        @Override
        public void onNext(List<MsDepartNew> departs) {
            onFinishLoading(departs);
        }
        @Override
        public void onCacheNext(String cache) {
            super.onCacheNext(cache);
            Type type = new TypeToken<CacheEntity<List<MsDepartNew>>>() {
            }.getType();
            CacheEntity<List<MsDepartNew>> cacheEntity = new Gson().fromJson(cache, type);
            onFinishLoading(cacheEntity.getData());
        }
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            ToastUtils.showLong(e.getMessage());
        }
    };

    /**
     * Builds the tab buttons and hotList from the response; on null or empty data it shows an
     * error toast, and departList stays null.
     */
    private void onFinishLoading(List<MsDepartNew> data) {
        if (data != null && data.size() > 0) {
            allDepartList = new ArrayList<>(data);
            hotList = new ArrayList<>();
            for (int i = 0; i < allDepartList.size(); i++) {
                RadioButton rb = new RadioButton(DepartmentNewActivity.this);
                rb.setGravity(Gravity.CENTER);
                // Removing the radio drawable and background leaves text color as the only sign of
                // selection; each tab is 70dp wide with 10dp side margins.
                rb.setButtonDrawable(null);
                rb.setBackground(null);
                rb.setChecked(false);
                rb.setText(allDepartList.get(i).getTag());
                rb.setTextColor(getResources().getColor(R.color.dark_gray));
                rb.setTextSize(15);
                RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(DisplayUtil.dip2px(70), RadioGroup.LayoutParams.MATCH_PARENT);
                lp.setMargins(DisplayUtil.dip2px(10), 0, DisplayUtil.dip2px(10), 0);
                rb.setLayoutParams(lp);
                // The RadioGroup unchecks the previous button when another is checked, which fires
                // the else branch, so only the checked tab is red. The index passed on comes from
                // the button's position in tagGroup.
                rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            buttonView.setTextColor(getResources().getColor(R.color.red_dark));
                            refreshDeptList(tagGroup.indexOfChild(buttonView));
                        } else {
                            buttonView.setTextColor(getResources().getColor(R.color.dark_gray));
                        }
                    }
                });
                tagGroup.addView(rb);
                List<MsDepart> dptS = allDepartList.get(i).getDeparts();
                for (int j = 0; j < dptS.size(); j++) {
                    // A department is added only if hot == 1, it is not already in hotList
                    // (List.contains uses equals), and fewer than ten are held. For example, if
                    // the first group has 12 hot departments, its first 10 are taken and later
                    // groups add none.
                    if (dptS.get(j).getHot() == 1 && !hotList.contains(dptS.get(j)) && hotList.size() < 10) {
                        hotList.add(dptS.get(j));
                    }
                }
            }
            ((RadioButton) tagGroup.getChildAt(0)).setChecked(true);
        }else {
            ToastUtils.showLong("服务器数据错误，请稍后再试");
        }
    }

    /**
     * Switches the list to the group at index, which must be a valid index into allDepartList.
     */
    private void refreshDeptList(int index) {
        departList = allDepartList.get(index).getDeparts();
        // Collects letters in order of first appearance. Letters A, A, B, A give [A, B].
        ArrayList<String> words = new ArrayList<String>();
        for (int i = 0; i < departList.size(); i++) {
            if (!words.contains(departList.get(i).getLetter())) {
                words.add(departList.get(i).getLetter());
            }
        }
        departmentNavWords.setWordsSelected(words);
        // For a group whose tag ends with "区" the letter bar is hidden. That visibility is passed
        // to the adapter, so such groups also get no letter headers.
        if (!allDepartList.get(index).getTag().endsWith("区")) {
            departmentNavWords.setVisibility(View.VISIBLE);
        }else {
            departmentNavWords.setVisibility(View.GONE);
        }
        adapter = new DepartsAdapter(this, departmentNavWords.getVisibility() == View.VISIBLE);
        departmentList.setAdapter(adapter);
        // Labels come from hotList, which is the same for every tab, and are rebuilt on each
        // switch. The label text falls back to the full department name when the short name is
        // empty.
        departmentLabels.setLabels(hotList, new LabelsView.LabelTextProvider<MsDepart>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, MsDepart data) {
                if (TextUtils.isEmpty(data.getShortname())) {
                    return data.getDepartname();
                }else {
                    return data.getShortname();
                }
            }
        });
        departmentLabels.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                Intent i = new Intent(DepartmentNewActivity.this, DepartQuestionsActivity.class);
                // position indexes hotList because the labels were built from it in the same
                // order.
                i.putExtra("title", hotList.get(position).getDepartname());
                i.putExtra("did", hotList.get(position).getId());
                startActivity(i);
            }
        });
    }

    /**
     * Bound by the view binding class to both ranking rows; the switch has only a default case, so
     * a click reaching it does nothing.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            default:
                break;

        }
    }

    /**
     * Jumps the list to the first department whose letter equals the tapped one. If none match,
     * the list does not move.
     */
    @Override
    public void wordsChange(String words) {
        if (departList == null) {
            return;
        }
        for (int i = 0; i < departList.size(); i++) {
            if (words.equals(departList.get(i).getLetter())) {
                departmentList.setSelection(i);
                return;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) { }

    /**
     * Keeps the letter bar in step with scrolling by highlighting the letter of the top visible
     * row; the check skips this before loading or for an empty group.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (departList != null && departList.size() > 0) {
            departmentNavWords.setTouchIndex(departList.get(firstVisibleItem).getLetter());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_departmentnew;
    }

    /**
     * Reads the activity's departList on every call rather than holding its own copy, so it must
     * be replaced whenever departList changes, as refreshDeptList does.
     */
    class DepartsAdapter extends BaseAdapter {
        private class ViewHolder {
            private TextView tv_word;
            private TextView tv_name;
        }
        private LayoutInflater inflater;
        /**
         * When false, no row shows a letter header.
         */
        private boolean showNav;

        public DepartsAdapter(Context context, boolean show) {
            inflater = LayoutInflater.from(context);
            showNav = show;
        }

        @Override
        public int getCount() {
            return departList.size();
        }

        @Override
        public Object getItem(int position) {
            return departList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView;
            ViewHolder holder;
            // Inflates a row and its holder only when there is no view to recycle; a recycled row
            // reuses the holder stored in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                itemView = inflater.inflate(R.layout.item_departs_new, null);
                holder.tv_word = (TextView) itemView.findViewById(R.id.tv_word);
                holder.tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                itemView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
                itemView = convertView;
            }
            String word = departList.get(position).getLetter();
            holder.tv_word.setText(word);
            holder.tv_name.setText(departList.get(position).getDepartname());
            // The letter header is only shown on the first item of each letter group
            if (position == 0) {
                holder.tv_word.setVisibility(showNav ? View.VISIBLE : View.GONE);
            }else {
                // Comparing with the previous row's letter assumes rows with the same letter are
                // adjacent. Letters A, A, B give a header on rows 0 and 2 but not on row 1.
                if (word.equals(departList.get(position - 1).getLetter())) {
                    holder.tv_word.setVisibility(View.GONE);
                }else {
                    holder.tv_word.setVisibility(showNav ? View.VISIBLE : View.GONE);
                }
            }
            return itemView;
        }
    }
}
