/*
 * Finds the recycler view and refresh layout in the inflated view by id and assigns them to
 * NewFragment's fields; findRequiredViewAsType fails if a view is missing or of another type.
 */
package com.talratix.ui.news.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talratix.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class NewFragment_ViewBinding implements Unbinder {
  private NewFragment target;

  public NewFragment_ViewBinding(NewFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.news_recylerview, "field 'recyclerView'", RecyclerView.class);
    target.twinklingRefreshLayout = Utils.findRequiredViewAsType(source, R.id.news_refreshlayout, "field 'twinklingRefreshLayout'", TwinklingRefreshLayout.class);
  }

  @Override
  public void unbind() {
    NewFragment target = this.target;
    // A second unbind throws; the first nulls both fields, so NewFragment's null checks on
    // twinklingRefreshLayout then see null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.twinklingRefreshLayout = null;
  }
}
