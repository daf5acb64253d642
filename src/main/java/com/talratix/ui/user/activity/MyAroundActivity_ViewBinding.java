/*
 * Finds the activity's list, refresh layout and search-bar views by resource id and stores them in
 * its fields. The search-bar item, its close button and the bar itself each get a debounced click
 * listener that forwards to onViewClicked. The base binding runs first on the same source view.
 * unbind clears these fields and listeners before calling the base unbind, and a second unbind
 * throws IllegalStateException.
 */
package com.talratix.ui.user.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talratix.R;
import com.talratix.app.BaseActivity_ViewBinding;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class MyAroundActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private MyAroundActivity target;

  /**
   * The clicked views are kept so unbind can remove their listeners.
   */
  private View aroundSearchbarItemView;
  private View aroundSearchbarCloseView;
  private View aroundSearchbarView;

  public MyAroundActivity_ViewBinding(MyAroundActivity target) {
    // With no source view given, the search starts at the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public MyAroundActivity_ViewBinding(final MyAroundActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The required lookups fail with an error naming the field when the id is missing or the view
    // has the wrong type.
    target.myaroundListview = Utils.findRequiredViewAsType(source, R.id.myaround_listview, "field 'myaroundListview'", RecyclerView.class);
    target.myaroundRefreshlayout = Utils.findRequiredViewAsType(source, R.id.myaround_refreshlayout, "field 'myaroundRefreshlayout'", TwinklingRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.around_searchbar_item, "field 'aroundSearchbarItem' and method 'onViewClicked'");
    target.aroundSearchbarItem = Utils.castView(view, R.id.around_searchbar_item, "field 'aroundSearchbarItem'", TextView.class);
    aroundSearchbarItemView = view;
    // The debouncing listener drops clicks that arrive right after one it has just handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.around_searchbar_close, "field 'aroundSearchbarClose' and method 'onViewClicked'");
    target.aroundSearchbarClose = Utils.castView(view, R.id.around_searchbar_close, "field 'aroundSearchbarClose'", ImageButton.class);
    aroundSearchbarCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.around_searchbar, "field 'aroundSearchbar' and method 'onViewClicked'");
    target.aroundSearchbar = Utils.castView(view, R.id.around_searchbar, "field 'aroundSearchbar'", RelativeLayout.class);
    aroundSearchbarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    MyAroundActivity target = this.target;
    // Clearing target first makes any later unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myaroundListview = null;
    target.myaroundRefreshlayout = null;
    target.aroundSearchbarItem = null;
    target.aroundSearchbarClose = null;
    target.aroundSearchbar = null;

    // Listeners are removed before the view references are dropped, so the views no longer point
    // back at the activity.
    aroundSearchbarItemView.setOnClickListener(null);
    aroundSearchbarItemView = null;
    aroundSearchbarCloseView.setOnClickListener(null);
    aroundSearchbarCloseView = null;
    aroundSearchbarView.setOnClickListener(null);
    aroundSearchbarView = null;

    super.unbind();
  }
}
