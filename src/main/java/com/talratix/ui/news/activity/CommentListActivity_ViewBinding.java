/*
 * Binds CommentListActivity's four layout views to its fields on top of the bindings made by
 * BaseActivity_ViewBinding, and clears them again in unbind.
 */
package com.talratix.ui.news.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.talratix.R;
import com.talratix.app.BaseActivity_ViewBinding;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class CommentListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CommentListActivity target;

  @UiThread
  public CommentListActivity_ViewBinding(CommentListActivity target) {
    // Searches from the window's decor view, so any view in the activity's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentListActivity_ViewBinding(CommentListActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the description string
    // names the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.commentlite_refreshlayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    target.write_comments = Utils.findRequiredViewAsType(source, R.id.writeComments, "field 'write_comments'", TextView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.commentlist_bottomlayout, "field 'bottomLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CommentListActivity target = this.target;
    // target is cleared below, so a second unbind fails here instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.write_comments = null;
    target.bottomLayout = null;

    // The superclass bindings are released after this class's own fields.
    super.unbind();
  }
}
