/*
 * Finds the activity's RecyclerView and loading view in the layout, assigns them to its fields,
 * and clears them on unbind. With only the activity given, the search root is the window's decor
 * view, so the content view must be set beforehand.
 */
package com.talratix.ui.user.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.talratix.R;
import com.talratix.app.BaseActivity_ViewBinding;

public class ShouCangActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ShouCangActivity target;

  public ShouCangActivity_ViewBinding(ShouCangActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShouCangActivity_ViewBinding(ShouCangActivity target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
  }

  @Override
  public void unbind() {
    ShouCangActivity target = this.target;
    // A repeated unbind throws, since target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.loading = null;

    super.unbind();
  }
}
