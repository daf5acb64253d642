/*
 * Binds the question fragment's list, search box, four buttons and refresh layout from the
 * inflated view by id, and nulls them on unbind; each lookup fails if the id is missing or the
 * view has another type. The clear button's id is the same one the fragment's onClick switches on.
 */
package com.talratix.ui.livelihood.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talratix.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class LivehoodQuestionFragment_ViewBinding implements Unbinder {
  private LivehoodQuestionFragment target;

  public LivehoodQuestionFragment_ViewBinding(LivehoodQuestionFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.stripTwoEditText = Utils.findRequiredViewAsType(source, R.id.stripTwoEditText, "field 'stripTwoEditText'", EditText.class);
    target.leaveMessage = Utils.findRequiredViewAsType(source, R.id.leaveMessage, "field 'leaveMessage'", ImageButton.class);
    target.department = Utils.findRequiredViewAsType(source, R.id.department, "field 'department'", ImageButton.class);
    target.myQuestion = Utils.findRequiredViewAsType(source, R.id.myquestion, "field 'myQuestion'", ImageButton.class);
    // The fragment's striponeRefreshlayout field is bound to this layout's striptwo_refreshlayout
    // id.
    target.striponeRefreshlayout = Utils.findRequiredViewAsType(source, R.id.striptwo_refreshlayout, "field 'striponeRefreshlayout'", TwinklingRefreshLayout.class);
    target.clearButton = Utils.findRequiredViewAsType(source, R.id.search_clear, "field 'clearButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    LivehoodQuestionFragment target = this.target;
    // Unbinding twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.stripTwoEditText = null;
    target.leaveMessage = null;
    target.department = null;
    target.myQuestion = null;
    target.striponeRefreshlayout = null;
    target.clearButton = null;
  }
}
