/*
 * Looks up the activity's RecyclerView and loading view in its layout, stores them on the
 * activity's fields, and nulls them again on unbind. The one-argument constructor searches the
 * window's decor view, so the content view must already be set or the required lookups throw.
 */
package com.talratix.ui.user.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.talratix.R;
import com.talratix.app.BaseActivity_ViewBinding;

public class MyliveliHoodActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MyliveliHoodActivity target;

  public MyliveliHoodActivity_ViewBinding(MyliveliHoodActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyliveliHoodActivity_ViewBinding(MyliveliHoodActivity target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
  }

  @Override
  public void unbind() {
    MyliveliHoodActivity target = this.target;
    // Unbinding twice throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.loading = null;

    super.unbind();
  }
}
