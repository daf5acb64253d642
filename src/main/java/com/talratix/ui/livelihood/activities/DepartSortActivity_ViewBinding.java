/*
 * Binds DepartSortActivity's three column heading TextViews and its ranking RecyclerView by id
 * under a root view, after the base binding. unbind sets them back to null, then unbinds the base;
 * a second unbind throws.
 */
package com.talratix.ui.livelihood.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.talratix.R;
import com.talratix.app.BaseActivity_ViewBinding;

public class DepartSortActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DepartSortActivity target;

  public DepartSortActivity_ViewBinding(DepartSortActivity activity) {
    // The window's decor view serves as root, so ids are searched over the whole window.
    this(activity, activity.getWindow().getDecorView());
  }

  public DepartSortActivity_ViewBinding(DepartSortActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails when the id is missing or the view has another type, naming the field.
    target.column1Name = Utils.findRequiredViewAsType(source, R.id.column1_name, "field 'column1Name'", TextView.class);
    target.column2Name = Utils.findRequiredViewAsType(source, R.id.column2_name, "field 'column2Name'", TextView.class);
    target.column3Name = Utils.findRequiredViewAsType(source, R.id.column3_name, "field 'column3Name'", TextView.class);
    target.departsortRecycler = Utils.findRequiredViewAsType(source, R.id.departsort_recycler, "field 'departsortRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DepartSortActivity target = this.target;
    // Unbinding twice fails here instead of touching a released target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.column1Name = null;
    target.column2Name = null;
    target.column3Name = null;
    target.departsortRecycler = null;

    super.unbind();
  }
}
