/*
 * Binds the four views LiveHoodCommentsActivity reads to its fields by id under a root view.
 * unbind nulls them again and throws if called a second time. The base class binds before these
 * fields and clears after them.
 */
package com.talratix.ui.livelihood.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.talratix.R;
import com.talratix.app.BaseActivity_ViewBinding;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class LiveHoodCommentsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LiveHoodCommentsActivity target;

  public LiveHoodCommentsActivity_ViewBinding(LiveHoodCommentsActivity target) {
    // Searches from the window's decor view, so the activity's layout must be in place before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public LiveHoodCommentsActivity_ViewBinding(LiveHoodCommentsActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if its id is absent or the view has another type, which stops every later
    // assignment.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textText, "field 'textView'", TextView.class);
    target.twinklingRefreshLayout = Utils.findRequiredViewAsType(source, R.id.twinklingRefreshLayout, "field 'twinklingRefreshLayout'", TwinklingRefreshLayout.class);
  }

  @Override
  public void unbind() {
    LiveHoodCommentsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields are cleared is what makes a repeated unbind throw.
    this.target = null;

    target.recyclerView = null;
    target.editText = null;
    target.textView = null;
    target.twinklingRefreshLayout = null;

    super.unbind();
  }
}
