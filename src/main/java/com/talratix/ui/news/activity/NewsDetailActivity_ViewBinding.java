/*
 * Binds NewsDetailActivity's views, including the com.tencent.smtt WebView, to its fields on top
 * of the bindings made by BaseActivity_ViewBinding. Clicks on the loading view are routed to the
 * activity's onLoadingClicked through a debouncing listener. The loading view is also kept in a
 * field of this binding, so unbind can still remove that listener after the activity's own fields
 * have been cleared.
 */
package com.talratix.ui.news.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talratix.R;
import com.talratix.app.BaseActivity_ViewBinding;
import com.tencent.smtt.sdk.WebView;

public class NewsDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  private NewsDetailActivity target;

  /**
   * Holds the view that got the click listener, so unbind can detach it even after target.loading
   * has been set to null.
   */
  private View loadingView;

  @UiThread
  public NewsDetailActivity_ViewBinding(NewsDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewsDetailActivity_ViewBinding(final NewsDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.comments = Utils.findRequiredViewAsType(source, R.id.comments, "field 'comments'", ImageView.class);
    target.write_comments = Utils.findRequiredViewAsType(source, R.id.writeComments, "field 'write_comments'", TextView.class);
    target.collection = Utils.findRequiredViewAsType(source, R.id.collection, "field 'collection'", ImageView.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
    target.reviewNumber = Utils.findRequiredViewAsType(source, R.id.reviewNumber, "field 'reviewNumber'", TextView.class);
    // Looked up as a plain View because the activity's field is typed View; the description names
    // both the field and the click method for the error message.
    View view = Utils.findRequiredView(source, R.id.loading, "field 'loading' and method 'onLoadingClicked'");
    target.loading = view;
    loadingView = view;
    // The debouncing listener ignores a click that arrives right after one was just handled, so
    // onLoadingClicked does not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoadingClicked();
      }
    });
    target.webLayout = Utils.findRequiredViewAsType(source, R.id.web, "field 'webLayout'", RelativeLayout.class);
    target.bar = Utils.findRequiredViewAsType(source, R.id.webview_progressbar, "field 'bar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    NewsDetailActivity target = this.target;
    // target is cleared below, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.comments = null;
    target.write_comments = null;
    target.collection = null;
    target.share = null;
    target.linearLayout = null;
    target.reviewNumber = null;
    target.loading = null;
    target.webLayout = null;
    target.bar = null;

    // Removing the listener drops the reference it holds to the activity.
    loadingView.setOnClickListener(null);
    loadingView = null;

    super.unbind();
  }
}
