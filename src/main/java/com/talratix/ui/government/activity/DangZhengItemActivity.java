/*
 * Builds a tabbed screen of three news channels, chosen by the judgeId string from the launching
 * intent. Each group sets the title and a channel name with its id. For each channel, one tab and
 * one DangZhengItemFragment for that id are added in the same order. The fragments and channel
 * list then go to a pager adapter, and the TabLayout is linked to the ViewPager so that swiping
 * and tab taps stay in step. The nameList extra is read into a field that the shown code does not
 * otherwise use.
 */
package com.talratix.ui.government.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talratix.R;
import com.talratix.app.BaseActivity;
import com.talratix.entities.NewsChannelEntity;
import com.talratix.ui.government.adapter.DangzhengTabAdapter;
import com.talratix.ui.government.fragment.DangZhengItemFragment;

import java.util.ArrayList;
import java.util.List;

public class DangZhengItemActivity extends BaseActivity {

    List<Fragment> fragments;

    ArrayList<String> stringArrayList;
    /**
     * Compared with "xinxi" and "xuexi"; any other value selects the third group.
     */
    String judgeId;

    TabLayout tabLayout;


    ViewPager viewPager;

    DangzhengTabAdapter adapter;

    @Override
    public int getLayoutId() {

        return R.layout.activity_dang_zheng_item;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragments = new ArrayList<>();
        stringArrayList = getIntent().getStringArrayListExtra("nameList");
        judgeId = getIntent().getStringExtra("judgeId");
        init();
    }

    public void init() {

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        navRightButton.setVisibility(View.GONE);

        ArrayList<NewsChannelEntity> nameList = new ArrayList<>();
        if (judgeId.equals("xinxi")) {
            navTitleView.setText("信息");
            nameList.add(new NewsChannelEntity("组织建设", 2017001000000000L));
            nameList.add(new NewsChannelEntity("干部队伍", 2017002000000000L));
            nameList.add(new NewsChannelEntity("作风建设", 2017003000000000L));
        } else if (judgeId.equals("xuexi")) {
            navTitleView.setText("学习");
            nameList.add(new NewsChannelEntity("读书频道", 2017004000000000L));
            nameList.add(new NewsChannelEntity("党史党政", 2017005000000000L));
            nameList.add(new NewsChannelEntity("影视文艺", 2017006000000000L));
        } else {
            navTitleView.setText("人才");
            nameList.add(new NewsChannelEntity("他山之石", 2017007000000000L));
            nameList.add(new NewsChannelEntity("政策文件", 2017008000000000L));
            nameList.add(new NewsChannelEntity("人才风采", 2017009000000000L));
        }
        // Tab i and fragment i both come from nameList.get(i), so pager page order matches channel
        // order.
        for (int i = 0; i < nameList.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(nameList.get(i).getChannelname()));
            fragments.add(DangZhengItemFragment.newInstance(nameList.get(i).getChannelid()));
        }

        adapter = new DangzhengTabAdapter(getSupportFragmentManager(), fragments, nameList);
        viewPager.setAdapter(adapter);
        // setupWithViewPager removes the existing tabs and creates new ones from the adapter's
        // page titles. The tabs added in the loop are therefore replaced, and their text comes
        // from DangzhengTabAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }
}
