/*
 * Wires the refresh layout and list views from the inflated view into the focus fragment's fields,
 * and clears them again on unbind; each lookup fails if the id is missing or the view is of
 * another type.
 */
package com.talratix.ui.livelihood.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talratix.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class LivehoodFocusFragment_ViewBinding implements Unbinder {
  private LivehoodFocusFragment target;

  public LivehoodFocusFragment_ViewBinding(LivehoodFocusFragment target, View source) {
    this.target = target;

    target.striponeRefreshlayout = Utils.findRequiredViewAsType(source, R.id.stripone_refreshlayout, "field 'striponeRefreshlayout'", TwinklingRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LivehoodFocusFragment target = this.target;
    // A second unbind throws, since the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.striponeRefreshlayout = null;
    target.recyclerView = null;
  }
}
