/*
 * Binds DepartQuestionsActivity's view fields to views found by id under a root view, after the
 * base binding has bound its own, and wires the clear button to onViewClicked through a debouncing
 * click listener. unbind sets those fields to null, removes the click listener and then unbinds
 * the base class; a second unbind throws.
 */
package com.talratix.ui.livelihood.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talratix.R;
import com.talratix.app.BaseActivity_ViewBinding;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class DepartQuestionsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DepartQuestionsActivity target;

  /**
   * Kept apart from target.clearButton so unbind can still detach the listener after that field is
   * set to null.
   */
  private View searchClearView;

  public DepartQuestionsActivity_ViewBinding(DepartQuestionsActivity activity) {
    // With the window's decor view as root, the ids are searched over the whole window.
    this(activity, activity.getWindow().getDecorView());
  }

  public DepartQuestionsActivity_ViewBinding(final DepartQuestionsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A missing view is an error, and the text names the field and the method that need it.
    view = Utils.findRequiredView(source, R.id.search_clear, "field 'clearButton' and method 'onViewClicked'");
    target.clearButton = Utils.castView(view, R.id.search_clear, "field 'clearButton'", ImageButton.class);
    searchClearView = view;
    // The debouncing listener ignores clicks that come in quick succession, so a double tap does
    // not start two refreshes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    target.searchIcon = Utils.findRequiredViewAsType(source, R.id.search_icon, "field 'searchIcon'", ImageView.class);
    target.stripTwoEditText = Utils.findRequiredViewAsType(source, R.id.stripTwoEditText, "field 'stripTwoEditText'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.department_questions_recycler, "field 'recyclerView'", RecyclerView.class);
    target.striponeRefreshlayout = Utils.findRequiredViewAsType(source, R.id.striptwo_refreshlayout, "field 'striponeRefreshlayout'", TwinklingRefreshLayout.class);
  }

  @Override
  public void unbind() {
    DepartQuestionsActivity target = this.target;
    // Unbinding twice fails here instead of touching a released target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clearButton = null;
    target.searchIcon = null;
    target.stripTwoEditText = null;
    target.recyclerView = null;
    target.striponeRefreshlayout = null;

    searchClearView.setOnClickListener(null);
    searchClearView = null;

    // The base binding is released last, after this class's own fields.
    super.unbind();
  }
}
