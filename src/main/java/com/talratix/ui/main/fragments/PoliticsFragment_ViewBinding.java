/*
 * Assigns PoliticsFragment's refresh layout and list from the inflated layout and clears them in
 * unbind, which throws if called twice.
 */
package com.talratix.ui.main.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talratix.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class PoliticsFragment_ViewBinding implements Unbinder {
  private PoliticsFragment target;

  public PoliticsFragment_ViewBinding(PoliticsFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.politics_refreshlayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    target.recylerview = Utils.findRequiredViewAsType(source, R.id.politics_recylerview, "field 'recylerview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PoliticsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling refreshLayout is what the fragment's null checks in its news response handlers rely
    // on once the view is gone.
    target.refreshLayout = null;
    target.recylerview = null;
  }
}
