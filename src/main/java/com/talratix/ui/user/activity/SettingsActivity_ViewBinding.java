/*
 * Wires the settings screen's views to the activity. Four view fields are filled from the layout,
 * and four views get debounced click listeners. The logout button calls onLogoutClicked, while the
 * clear-cache, check-update and check-privacy views share onViewClicked, which must tell them
 * apart by the clicked view's id. The binding keeps its own reference to each clicked view so
 * unbind can detach the listeners, and unbind is valid only once after construction.
 */
package com.talratix.ui.user.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talratix.R;
import com.talratix.app.BaseActivity_ViewBinding;
import com.kyleduo.switchbutton.SwitchButton;

public class SettingsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SettingsActivity target;

  /**
   * Kept only so unbind can remove the listeners; the three views after the logout button have no
   * field on the activity at all.
   */
  private View logoutbuttonView;
  private View clearCacheView;
  private View checkUpdateView;
  private View checkPrivacyView;

  public SettingsActivity_ViewBinding(SettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    super(target, source);

    this.target = target;

    target.cacheRighttext = Utils.findRequiredViewAsType(source, R.id.cache_righttext, "field 'cacheRighttext'", TextView.class);
    target.cachePushswitch = Utils.findRequiredViewAsType(source, R.id.cache_pushswitch, "field 'cachePushswitch'", SwitchButton.class);
    target.cacheUpdate = Utils.findRequiredViewAsType(source, R.id.cache_update, "field 'cacheUpdate'", TextView.class);
    View logoutbutton;
    // The message names both the field and the method, so a missing id reports every binding that
    // depended on it; castView then throws if the view is not a TextView.
    logoutbutton = Utils.findRequiredView(source, R.id.logoutbutton, "field 'logoutbutton' and method 'onLogoutClicked'");
    target.logoutbutton = Utils.castView(logoutbutton, R.id.logoutbutton, "field 'logoutbutton'", TextView.class);
    logoutbuttonView = logoutbutton;
    // The anonymous listener holds the final target, so it ties the activity to this view until it
    // is removed.
    logoutbutton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogoutClicked(v);
      }
    });
    clearCacheView = Utils.findRequiredView(source, R.id.clear_cache, "method 'onViewClicked'");
    clearCacheView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    checkUpdateView = Utils.findRequiredView(source, R.id.check_update, "method 'onViewClicked'");
    checkUpdateView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    checkPrivacyView = Utils.findRequiredView(source, R.id.check_privacy, "method 'onViewClicked'");
    checkPrivacyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cacheRighttext = null;
    target.cachePushswitch = null;
    target.cacheUpdate = null;
    target.logoutbutton = null;

    // Listeners are detached after the fields are nulled; each one captured the activity, so
    // leaving it would keep the activity reachable through the view.
    logoutbuttonView.setOnClickListener(null);
    logoutbuttonView = null;
    clearCacheView.setOnClickListener(null);
    clearCacheView = null;
    checkUpdateView.setOnClickListener(null);
    checkUpdateView = null;
    checkPrivacyView.setOnClickListener(null);
    checkPrivacyView = null;

    super.unbind();
  }
}
