/*
 * Binds the list activity's refresh layout and recycler view to the views with those ids in the
 * given root, after the base binding has run. A missing view or a wrong type fails at bind time.
 * unbind clears the two fields before the base class clears its own, and a second call throws.
 */
package com.talratix.ui.government.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.talratix.R;
import com.talratix.app.BaseActivity_ViewBinding;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class DangZhengListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DangZhengListActivity target;

  public DangZhengListActivity_ViewBinding(DangZhengListActivity target) {
    // With no root given, the search uses the window's decor view, so the ids must be somewhere in
    // the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  public DangZhengListActivity_ViewBinding(DangZhengListActivity target, View source) {
    super(target, source);
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DangZhengListActivity target = this.target;
    // The first unbind sets target to null, so calling unbind again raises an
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;

    super.unbind();
  }
}
