/*
 * Binds the activity's refresh layout and recycler view to the views with the matching ids in the
 * given root, after the base class binds its own fields. A missing view or a wrong type fails
 * while binding. unbind clears those fields, and a second call throws.
 */
package com.talratix.ui.government.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.talratix.R;
import com.talratix.app.BaseActivity_ViewBinding;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class DangWuActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DangWuActivity target;

  public DangWuActivity_ViewBinding(DangWuActivity target) {
    // With no root given, the activity window's decor view is searched, which covers the whole
    // content layout.
    this(target, target.getWindow().getDecorView());
  }

  public DangWuActivity_ViewBinding(DangWuActivity target, View source) {
    super(target, source);
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.dangwu_refreshlayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.dangwu_recylerview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DangWuActivity target = this.target;
    // The target reference is set to null on the first unbind, so a repeat call is detected and
    // rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;

    super.unbind();
  }
}
