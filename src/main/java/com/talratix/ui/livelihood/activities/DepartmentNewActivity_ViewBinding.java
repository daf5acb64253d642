/*
 * Looks up the views of DepartmentNewActivity's layout by id and assigns them to its fields,
 * failing if a required view is missing or has the wrong type. Clicks on the two ranking rows are
 * routed to onViewClicked through debouncing listeners. Those two views are kept so that unbind
 * can detach their listeners. unbind clears the target's fields and can run only once.
 */
package com.talratix.ui.livelihood.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.donkingliang.labels.LabelsView;
import com.talratix.R;
import com.talratix.app.BaseActivity_ViewBinding;
import com.talratix.widgets.WordsNavigation;

public class DepartmentNewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DepartmentNewActivity target;

  private View departmentHuifulvView;

  private View departmentManyiduView;

  /**
   * The single-argument form looks up views under the window's decor view.
   */
  public DepartmentNewActivity_ViewBinding(DepartmentNewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DepartmentNewActivity_ViewBinding(final DepartmentNewActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The description string is only used in the error reported when the view is missing or of the
    // wrong type.
    view = Utils.findRequiredView(source, R.id.department_huifulv, "field 'departmentHuifulv' and method 'onViewClicked'");
    target.departmentHuifulv = Utils.castView(view, R.id.department_huifulv, "field 'departmentHuifulv'", LinearLayout.class);
    departmentHuifulvView = view;
    // A DebouncingOnClickListener only hands the click on through doClick, which forwards it to
    // the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.department_manyidu, "field 'departmentManyidu' and method 'onViewClicked'");
    target.departmentManyidu = Utils.castView(view, R.id.department_manyidu, "field 'departmentManyidu'", LinearLayout.class);
    departmentManyiduView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The remaining fields need no click handling, so each is found and cast in a single call.
    target.departmentLabels = Utils.findRequiredViewAsType(source, R.id.department_labels, "field 'departmentLabels'", LabelsView.class);
    target.departmentList = Utils.findRequiredViewAsType(source, R.id.department_list, "field 'departmentList'", ListView.class);
    target.departmentNavWords = Utils.findRequiredViewAsType(source, R.id.department_nav_words, "field 'departmentNavWords'", WordsNavigation.class);
    target.tagGroup = Utils.findRequiredViewAsType(source, R.id.department_tabgroup, "field 'tagGroup'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    DepartmentNewActivity target = this.target;
    // A second unbind call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.departmentHuifulv = null;
    target.departmentManyidu = null;
    target.departmentLabels = null;
    target.departmentList = null;
    target.departmentNavWords = null;
    target.tagGroup = null;

    // Listeners are removed before the references are dropped, so neither row calls back into the
    // released activity.
    departmentHuifulvView.setOnClickListener(null);
    departmentHuifulvView = null;
    departmentManyiduView.setOnClickListener(null);
    departmentManyiduView = null;

    super.unbind();
  }
}
