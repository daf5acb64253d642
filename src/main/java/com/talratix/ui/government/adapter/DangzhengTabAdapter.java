/*
 * Gives the pager a list of fragments built elsewhere and titles each page with the name of the
 * channel at the same index.
 */
package com.talratix.ui.government.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talratix.entities.NewsChannelEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of DangZhengItemActivity, one fragment per channel; the tab titles are the channel names.
 */
public class DangzhengTabAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments;
    ArrayList<NewsChannelEntity> nameList;

    public DangzhengTabAdapter(FragmentManager fm, List<Fragment> fragments, ArrayList<NewsChannelEntity> nameList) {
        super(fm);
        this.fragments = fragments;
        this.nameList = nameList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes only from fragments, so nameList must have at least as many
        // entries, or getPageTitle throws for the extra pages.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return nameList.get(position).getChannelname();
    }
}
