/*
 * Connects RegistActivity's four view fields to the views in its layout and routes the two
 * buttons' clicks to the activity's handlers; unbind undoes all of it. The single-argument
 * constructor binds against the window's decor view. The two-argument constructor looks up each id
 * in source, assigns the field, and keeps the button views so their listeners can be cleared
 * later. unbind may run only once: it nulls the target, its fields and the listeners, then
 * delegates to the base binding.
 */
package com.talratix.ui.user.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talratix.R;
import com.talratix.app.BaseActivity_ViewBinding;

public class RegistActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private RegistActivity target;

  /**
   * Kept only so unbind can detach the click listener.
   */
  private View registGetcodeView;
  private View registConfirmView;

  public RegistActivity_ViewBinding(RegistActivity target) {
    // Uses the whole window content as the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  public RegistActivity_ViewBinding(final RegistActivity target, View source) {
    // Base bindings are set up first.
    super(target, source);

    this.target = target;

    View view;
    // Required lookups fail with the quoted description if the id is missing from the layout.
    target.registTel = Utils.findRequiredViewAsType(source, R.id.regist_tel, "field 'registTel'", EditText.class);
    view = Utils.findRequiredView(source, R.id.regist_getcode, "field 'registGetcode' and method 'onRegistGetcodeClicked'");
    target.registGetcode = Utils.castView(view, R.id.regist_getcode, "field 'registGetcode'", Button.class);
    registGetcodeView = view;
    // The debouncing listener drops rapid repeat taps, so a quick double tap starts one code
    // request rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegistGetcodeClicked();
      }
    });
    target.registCode = Utils.findRequiredViewAsType(source, R.id.regist_code, "field 'registCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.regist_confirm, "field 'registConfirm' and method 'onRegistConfirmClicked'");
    target.registConfirm = Utils.castView(view, R.id.regist_confirm, "field 'registConfirm'", Button.class);
    registConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegistConfirmClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RegistActivity target = this.target;
    // A second call to unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.registTel = null;
    target.registGetcode = null;
    target.registCode = null;
    target.registConfirm = null;

    // Detaching the listeners drops their references to target.
    registGetcodeView.setOnClickListener(null);
    registGetcodeView = null;
    registConfirmView.setOnClickListener(null);
    registConfirmView = null;

    super.unbind();
  }
}
