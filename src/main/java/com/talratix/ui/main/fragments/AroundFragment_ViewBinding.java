/*
 * Connects AroundFragment's six view fields to their layout views by id, and clears them again on
 * unbind. Each lookup is required, so a missing or wrongly typed view fails at binding time rather
 * than later.
 */
package com.talratix.ui.main.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talratix.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class AroundFragment_ViewBinding implements Unbinder {
  private AroundFragment target;

  public AroundFragment_ViewBinding(AroundFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.around_listview, "field 'recyclerView'", RecyclerView.class);
    target.aroundRefreshlayout = Utils.findRequiredViewAsType(source, R.id.around_refreshlayout, "field 'aroundRefreshlayout'", TwinklingRefreshLayout.class);
    target.aroundAdd = Utils.findRequiredViewAsType(source, R.id.around_add, "field 'aroundAdd'", ImageButton.class);
    target.aroundSearchbarItem = Utils.findRequiredViewAsType(source, R.id.around_searchbar_item, "field 'aroundSearchbarItem'", TextView.class);
    target.aroundSearchbarClose = Utils.findRequiredViewAsType(source, R.id.around_searchbar_close, "field 'aroundSearchbarClose'", ImageButton.class);
    target.aroundSearchbar = Utils.findRequiredViewAsType(source, R.id.around_searchbar, "field 'aroundSearchbar'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AroundFragment target = this.target;
    // A second unbind throws, since the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, callbacks that arrive late find these fields null; AroundFragment's loading code
    // checks aroundRefreshlayout before using it.
    target.recyclerView = null;
    target.aroundRefreshlayout = null;
    target.aroundAdd = null;
    target.aroundSearchbarItem = null;
    target.aroundSearchbarClose = null;
    target.aroundSearchbar = null;
  }
}
