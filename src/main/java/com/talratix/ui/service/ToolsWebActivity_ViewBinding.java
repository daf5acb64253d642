/*
 * Connects ToolsWebActivity's annotated fields to views in an inflated hierarchy and routes the
 * loading view's clicks to onLoadingClicked; unbind reverses this and may run only once.
 */
package com.talratix.ui.service;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talratix.R;
import com.talratix.app.BaseActivity_ViewBinding;
import com.tencent.smtt.sdk.WebView;

public class ToolsWebActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ToolsWebActivity target;

  private View boundLoadingView;

  @UiThread
  public ToolsWebActivity_ViewBinding(ToolsWebActivity target) {
    // With no explicit root, views are looked up from the window's decor view, so the content must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ToolsWebActivity_ViewBinding(final ToolsWebActivity target, View source) {
    super(target, source);

    this.target = target;

    target.bar = Utils.findRequiredViewAsType(source, R.id.webview_progressbar, "field 'bar'", ProgressBar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    View view;
    // A missing view throws here rather than leaving the field null.
    target.loading = view = Utils.findRequiredView(source, R.id.loading, "field 'loading' and method 'onLoadingClicked'");
    boundLoadingView = view;
    // The debouncing listener drops a click that arrives before the previous one is handled, so a
    // double tap starts one reload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLoadingClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ToolsWebActivity target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar = null;
    target.webView = null;
    target.loading = null;

    // Removing the listener stops the view from referring back to the activity.
    boundLoadingView.setOnClickListener(null);
    boundLoadingView = null;

    super.unbind();
  }
}
