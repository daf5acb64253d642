/*
 * Binds the splash screen's advert image, countdown skip view and launcher image into
 * LaunchActivity, and sends clicks on the build view to its onViewClicked. It implements Unbinder
 * itself, with no base binding, so there are no shared views to bind or release. The click view is
 * kept in a field so that unbind can detach its listener, which holds a reference to the activity.
 */
package com.talratix.ui.main.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talratix.R;
import com.talratix.widgets.CountDownView;

public class LaunchActivity_ViewBinding implements Unbinder {
  private LaunchActivity target;

  private View boundBuildView;

  @UiThread
  public LaunchActivity_ViewBinding(LaunchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LaunchActivity_ViewBinding(final LaunchActivity target, View source) {
    this.target = target;

    View view;
    target.adv = Utils.findRequiredViewAsType(source, R.id.advImage, "field 'adv'", ImageView.class);
    target.skip = Utils.findRequiredViewAsType(source, R.id.skip, "field 'skip'", CountDownView.class);
    target.launcher = Utils.findRequiredViewAsType(source, R.id.lancher, "field 'launcher'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.build, "method 'onViewClicked'");
    boundBuildView = view;
    // DebouncingOnClickListener ignores a click that comes before the previous one has been
    // handled, so rapid taps call onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LaunchActivity target = this.target;
    // Calling unbind twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adv = null;
    target.skip = null;
    target.launcher = null;

    // Detaching the listener here drops the listener's reference to the activity; the view field
    // is then cleared.
    boundBuildView.setOnClickListener(null);
    boundBuildView = null;
  }
}
