/*
 * ButterKnife binding for the fragment: the constructor finds the recycler view and refresh layout
 * in the inflated view and sets them on the fragment, and unbind clears those fields.
 */
package com.talratix.ui.government.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talratix.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class DangZhengItemFragment_ViewBinding implements Unbinder {
  private DangZhengItemFragment target;

  public DangZhengItemFragment_ViewBinding(DangZhengItemFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recylerview, "field 'recyclerView'", RecyclerView.class);
    target.twinklingRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'twinklingRefreshLayout'", TwinklingRefreshLayout.class);
  }

  @Override
  public void unbind() {
    DangZhengItemFragment target = this.target;
    // A second unbind throws, because the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.twinklingRefreshLayout = null;
  }
}
