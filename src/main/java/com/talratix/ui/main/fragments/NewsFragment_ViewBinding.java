/*
 * Assigns NewsFragment's five view fields from the inflated layout by resource id in the
 * constructor and clears them in unbind, which may be called only once.
 */
package com.talratix.ui.main.fragments;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.talratix.R;

public class NewsFragment_ViewBinding implements Unbinder {
  private NewsFragment target;

  public NewsFragment_ViewBinding(NewsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or has another type; the
    // quoted field name appears only in that error message.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", XTabLayout.class);
    target.addChannelIv = Utils.findRequiredViewAsType(source, R.id.add_channel_iv, "field 'addChannelIv'", ImageView.class);
    target.newsViewPager = Utils.findRequiredViewAsType(source, R.id.news_view_pager, "field 'newsViewPager'", ViewPager.class);
    target.newsFab = Utils.findRequiredViewAsType(source, R.id.news_fab, "field 'newsFab'", FloatingActionButton.class);
    target.redpoint = Utils.findRequiredViewAsType(source, R.id.redPoint, "field 'redpoint'", ImageView.class);
  }

  @Override
  public void unbind() {
    NewsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are nulled, so a second unbind hits the check above
    // and throws instead of running again.
    this.target = null;

    target.mTabLayout = null;
    target.addChannelIv = null;
    target.newsViewPager = null;
    target.newsFab = null;
    target.redpoint = null;
  }
}
