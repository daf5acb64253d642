/*
 * Binds the twelve form views of AskQuestionsActivity into its fields through ButterKnife and
 * clears them again in unbind; no listeners are attached here, since the activity sets its own in
 * onCreate.
 */
package com.talratix.ui.livelihood.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.talratix.R;
import com.talratix.app.BaseActivity_ViewBinding;

public class AskQuestionsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AskQuestionsActivity target;

  /**
   * Searches the window's decor view, so the ids must already be in the activity's layout.
   */
  public AskQuestionsActivity_ViewBinding(AskQuestionsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AskQuestionsActivity_ViewBinding(AskQuestionsActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, and the message names
    // the field, so every field is non-null once the constructor returns.
    target.typrSp = Utils.findRequiredViewAsType(source, R.id.type_sp, "field 'typrSp'", Spinner.class);
    target.publicSp = Utils.findRequiredViewAsType(source, R.id.public_sp, "field 'publicSp'", Spinner.class);
    target.areaSp = Utils.findRequiredViewAsType(source, R.id.area_sp, "field 'areaSp'", Spinner.class);
    target.phonePublicSp = Utils.findRequiredViewAsType(source, R.id.phone_public_sp, "field 'phonePublicSp'", Spinner.class);
    target.titleEdit = Utils.findRequiredViewAsType(source, R.id.title_edit, "field 'titleEdit'", EditText.class);
    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.name_edit, "field 'nameEdit'", EditText.class);
    target.phoneEdit = Utils.findRequiredViewAsType(source, R.id.phone_edit, "field 'phoneEdit'", EditText.class);
    target.contentEdit = Utils.findRequiredViewAsType(source, R.id.content_edit, "field 'contentEdit'", EditText.class);
    target.keyEdit = Utils.findRequiredViewAsType(source, R.id.key_edit, "field 'keyEdit'", EditText.class);
    target.decodEdit = Utils.findRequiredViewAsType(source, R.id.decod_edit, "field 'decodEdit'", TextView.class);
    target.askButon = Utils.findRequiredViewAsType(source, R.id.ask_button, "field 'askButon'", TextView.class);
    target.emileEdit = Utils.findRequiredViewAsType(source, R.id.emile_edit, "field 'emileEdit'", EditText.class);
  }

  @Override
  public void unbind() {
    AskQuestionsActivity target = this.target;
    // Nulling target before the fields makes a second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.typrSp = null;
    target.publicSp = null;
    target.areaSp = null;
    target.phonePublicSp = null;
    target.titleEdit = null;
    target.nameEdit = null;
    target.phoneEdit = null;
    target.contentEdit = null;
    target.keyEdit = null;
    target.decodEdit = null;
    target.askButon = null;
    target.emileEdit = null;

    // The base binding is cleared after this class's own fields.
    super.unbind();
  }
}
