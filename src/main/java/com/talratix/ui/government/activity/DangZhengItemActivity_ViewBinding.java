/*
 * Finds the tab strip and the pager by id when it is constructed and sets both to null on unbind.
 * The constructor that takes only the activity searches the activity's window decor view.
 */
package com.talratix.ui.government.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.talratix.R;
import com.talratix.app.BaseActivity_ViewBinding;

/** Binds the tab strip and pager into DangZhengItemActivity; the base binding handles the shared views. */
public class DangZhengItemActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DangZhengItemActivity target;

  public DangZhengItemActivity_ViewBinding(DangZhengItemActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DangZhengItemActivity_ViewBinding(DangZhengItemActivity target, View source) {
    super(target, source);
    this.target = target;
    // findRequiredViewAsType throws if the id is missing or the view is of another type, so the
    // layout must contain both views.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    DangZhengItemActivity target = this.target;
    // A second unbind throws because the first sets target to null; the base unbind runs only
    // after this class's fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.tabLayout = null;
    target.viewPager = null;
    super.unbind();
  }
}
