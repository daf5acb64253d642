/*
 * Binds the RecyclerView and TwinklingRefreshLayout that MyQuestionsActivity uses to its fields by
 * id, after the base class binds its own views. unbind clears them before the base class does and
 * throws if the binding was already cleared.
 */
package com.talratix.ui.livelihood.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.talratix.R;
import com.talratix.app.BaseActivity_ViewBinding;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class MyQuestionsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MyQuestionsActivity target;

  public MyQuestionsActivity_ViewBinding(MyQuestionsActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public MyQuestionsActivity_ViewBinding(MyQuestionsActivity target, View source) {
    super(target, source);

    this.target = target;

    // A missing id or a view of another type makes this throw, and the second field is then left
    // unassigned.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.department_questions_recycler, "field 'recyclerView'", RecyclerView.class);
    target.striponeRefreshlayout = Utils.findRequiredViewAsType(source, R.id.striptwo_refreshlayout, "field 'striponeRefreshlayout'", TwinklingRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MyQuestionsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.striponeRefreshlayout = null;

    super.unbind();
  }
}
