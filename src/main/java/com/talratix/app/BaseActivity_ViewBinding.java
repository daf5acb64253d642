/*
 * ButterKnife binding for BaseActivity. The constructor finds the five nav-bar views and stores
 * them in the activity's fields. unbind nulls them once. BaseActivity's onCreate uses
 * navLeftButton right after binding, so these ids must exist in every layout it sets.
 */
package com.talratix.app;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talratix.R;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target) {
    // Searches from the decor view, so views anywhere in the window are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    // A missing id throws, and the field name in the message shows which view was absent. The
    // AsType lookups also cast the view to the given class.
    target.navLayout = Utils.findRequiredView(source, R.id.main_toolbar, "field 'navLayout'");
    target.navLeftButton = Utils.findRequiredViewAsType(source, R.id.main_toolbar_left, "field 'navLeftButton'", ImageView.class);
    target.navTitleView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'navTitleView'", TextView.class);
    target.navRightButton = Utils.findRequiredViewAsType(source, R.id.main_toolbar_right, "field 'navRightButton'", ImageView.class);
    target.navDivider = Utils.findRequiredView(source, R.id.main_toolbar_divider, "field 'navDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference stops the binding from keeping the finished activity alive.
    this.target = null;

    target.navLayout = null;
    target.navLeftButton = null;
    target.navTitleView = null;
    target.navRightButton = null;
    target.navDivider = null;
  }
}
