/*
 * Wires the question form views of AskQuestionNewActivity into its fields through ButterKnife and
 * sends clicks on seven row layouts to the activity's onViewClicked. The constructor looks up each
 * view by id and casts it to the field's type. For each clickable row it also keeps the view in a
 * private field so unbind can later remove the listener. unbind must run once, after binding: it
 * clears the activity's view fields, detaches each click listener, then hands over to the base
 * binding, and a second call throws.
 */
package com.talratix.ui.livelihood.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talratix.R;
import com.talratix.app.BaseActivity_ViewBinding;

/**
 * Extends BaseActivity_ViewBinding, so the super call binds the base views first and super.unbind
 * releases them last.
 */
public class AskQuestionNewActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * The activity being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private AskQuestionNewActivity target;

  /**
   * Each of the seven view fields holds one clickable row so unbind can take its listener off;
   * they are written once in the constructor and nulled in unbind.
   */
  private View view2131296413;

  private View view2131296399;

  private View view2131296388;

  private View view2131296383;

  private View view2131296395;

  private View view2131296404;

  private View view2131296408;

  /**
   * Binds against the window's decor view, so every id is searched in the whole activity layout
   * and the content must already be set on the window.
   */
  public AskQuestionNewActivity_ViewBinding(AskQuestionNewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final so the anonymous click listeners below can call back into it.
   */
  public AskQuestionNewActivity_ViewBinding(final AskQuestionNewActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view is not of the given type,
    // and the quoted text names the field in that error, so a layout change fails at bind time
    // rather than as a later null.
    target.askQuestionTitleEdit = Utils.findRequiredViewAsType(source, R.id.ask_question_title_edit, "field 'askQuestionTitleEdit'", EditText.class);
    target.askQuestionImages = Utils.findRequiredViewAsType(source, R.id.ask_question_images, "field 'askQuestionImages'", ImageView.class);
    target.askQuestionImagesCountSmall = Utils.findRequiredViewAsType(source, R.id.ask_question_images_count_small, "field 'askQuestionImagesCountSmall'", TextView.class);
    target.askQuestionImagesCount = Utils.findRequiredViewAsType(source, R.id.ask_question_images_count, "field 'askQuestionImagesCount'", TextView.class);
    target.askQuestionContentEdit = Utils.findRequiredViewAsType(source, R.id.ask_question_content_edit, "field 'askQuestionContentEdit'", EditText.class);
    target.askQuestionTypeValue = Utils.findRequiredViewAsType(source, R.id.ask_question_type_value, "field 'askQuestionTypeValue'", TextView.class);
    // The row is found once as a plain View, cast for the field and also kept in view2131296413,
    // so the same instance gets the listener and is later cleared.
    view = Utils.findRequiredView(source, R.id.ask_question_type, "field 'askQuestionType' and method 'onViewClicked'");
    target.askQuestionType = Utils.castView(view, R.id.ask_question_type, "field 'askQuestionType'", RelativeLayout.class);
    view2131296413 = view;
    // ButterKnife's debouncing listener drops a quick repeat click; doClick passes the clicked
    // view, so onViewClicked must tell the seven rows apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.askQuestionPublicValue = Utils.findRequiredViewAsType(source, R.id.ask_question_public_value, "field 'askQuestionPublicValue'", TextView.class);
    // Same pattern as the type row: the field, the kept reference and the debounced listener all
    // share one view instance.
    view = Utils.findRequiredView(source, R.id.ask_question_public, "field 'askQuestionPublic' and method 'onViewClicked'");
    target.askQuestionPublic = Utils.castView(view, R.id.ask_question_public, "field 'askQuestionPublic'", RelativeLayout.class);
    view2131296399 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.askQuestionPwdEdit = Utils.findRequiredViewAsType(source, R.id.ask_question_pwd_edit, "field 'askQuestionPwdEdit'", EditText.class);
    target.askQuestionDeptValue = Utils.findRequiredViewAsType(source, R.id.ask_question_dept_value, "field 'askQuestionDeptValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ask_question_dept, "field 'askQuestionDept' and method 'onViewClicked'");
    target.askQuestionDept = Utils.castView(view, R.id.ask_question_dept, "field 'askQuestionDept'", RelativeLayout.class);
    view2131296388 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.askQuestionAreaValue = Utils.findRequiredViewAsType(source, R.id.ask_question_area_value, "field 'askQuestionAreaValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ask_question_area, "field 'askQuestionArea' and method 'onViewClicked'");
    target.askQuestionArea = Utils.castView(view, R.id.ask_question_area, "field 'askQuestionArea'", RelativeLayout.class);
    view2131296383 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.askQuestionNameValue = Utils.findRequiredViewAsType(source, R.id.ask_question_name_value, "field 'askQuestionNameValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ask_question_name, "field 'askQuestionName' and method 'onViewClicked'");
    target.askQuestionName = Utils.castView(view, R.id.ask_question_name, "field 'askQuestionName'", RelativeLayout.class);
    view2131296395 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.askQuestionTelValue = Utils.findRequiredViewAsType(source, R.id.ask_question_tel_value, "field 'askQuestionTelValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ask_question_tel, "field 'askQuestionTel' and method 'onViewClicked'");
    target.askQuestionTel = Utils.castView(view, R.id.ask_question_tel, "field 'askQuestionTel'", RelativeLayout.class);
    view2131296404 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.askQuestionTelpubValue = Utils.findRequiredViewAsType(source, R.id.ask_question_telpub_value, "field 'askQuestionTelpubValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ask_question_telpub, "field 'askQuestionTelpub' and method 'onViewClicked'");
    target.askQuestionTelpub = Utils.castView(view, R.id.ask_question_telpub, "field 'askQuestionTelpub'", RelativeLayout.class);
    view2131296408 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying to a local and nulling this.target first means a second call hits the null check and
    // throws instead of clearing twice.
    AskQuestionNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from keeping references to its views after unbind.
    target.askQuestionTitleEdit = null;
    target.askQuestionImages = null;
    target.askQuestionImagesCountSmall = null;
    target.askQuestionImagesCount = null;
    target.askQuestionContentEdit = null;
    target.askQuestionTypeValue = null;
    target.askQuestionType = null;
    target.askQuestionPublicValue = null;
    target.askQuestionPublic = null;
    target.askQuestionPwdEdit = null;
    target.askQuestionDeptValue = null;
    target.askQuestionDept = null;
    target.askQuestionAreaValue = null;
    target.askQuestionArea = null;
    target.askQuestionNameValue = null;
    target.askQuestionName = null;
    target.askQuestionTelValue = null;
    target.askQuestionTel = null;
    target.askQuestionTelpubValue = null;
    target.askQuestionTelpub = null;

    // Each anonymous listener captures target, so the listeners are removed; otherwise the views
    // would keep the activity reachable.
    view2131296413.setOnClickListener(null);
    view2131296413 = null;
    view2131296399.setOnClickListener(null);
    view2131296399 = null;
    view2131296388.setOnClickListener(null);
    view2131296388 = null;
    view2131296383.setOnClickListener(null);
    view2131296383 = null;
    view2131296395.setOnClickListener(null);
    view2131296395 = null;
    view2131296404.setOnClickListener(null);
    view2131296404 = null;
    view2131296408.setOnClickListener(null);
    view2131296408 = null;

    // The base binding is released last, after this class has cleared its own state.
    super.unbind();
  }
}
