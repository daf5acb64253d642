/*
 * Wires LoginActivity's views to its fields and click methods: each view is found by id in the
 * source view and cast to its field's type. The code, confirm, WeChat and QQ views also get a
 * debouncing click listener that calls the matching on...Clicked method. Those four views are kept
 * in this object's fields so unbind can detach their listeners. unbind clears the activity's
 * fields and listeners and may run only once.
 */
package com.talratix.ui.user.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talratix.R;
import com.talratix.app.BaseActivity_ViewBinding;

public class LoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LoginActivity target;

  private View viewLoginGetcode;

  private View viewLoginConfirm;

  private View viewLoginWx;

  private View viewLoginQq;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Without an explicit root, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the quoted text names the field
    // and method for that error.
    target.loginTel = Utils.findRequiredViewAsType(source, R.id.login_tel, "field 'loginTel'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_getcode, "field 'loginGetcode' and method 'onLoginGetcodeClicked'");
    target.loginGetcode = Utils.castView(view, R.id.login_getcode, "field 'loginGetcode'", Button.class);
    viewLoginGetcode = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap does
    // not start two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginGetcodeClicked();
      }
    });
    target.loginCode = Utils.findRequiredViewAsType(source, R.id.login_code, "field 'loginCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_confirm, "field 'loginConfirm' and method 'onLoginConfirmClicked'");
    target.loginConfirm = Utils.castView(view, R.id.login_confirm, "field 'loginConfirm'", Button.class);
    viewLoginConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginConfirmClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_wx, "field 'loginWx' and method 'onLoginWxClicked'");
    target.loginWx = Utils.castView(view, R.id.login_wx, "field 'loginWx'", LinearLayout.class);
    viewLoginWx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginWxClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_qq, "field 'loginQq' and method 'onLoginQqClicked'");
    target.loginQq = Utils.castView(view, R.id.login_qq, "field 'loginQq'", LinearLayout.class);
    viewLoginQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginQqClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind fails here, since target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginTel = null;
    target.loginGetcode = null;
    target.loginCode = null;
    target.loginConfirm = null;
    target.loginWx = null;
    target.loginQq = null;

    viewLoginGetcode.setOnClickListener(null);
    viewLoginGetcode = null;
    viewLoginConfirm.setOnClickListener(null);
    viewLoginConfirm = null;
    viewLoginWx.setOnClickListener(null);
    viewLoginWx = null;
    viewLoginQq.setOnClickListener(null);
    viewLoginQq = null;

    // The parent unbinds last, after this class has released its own fields and listeners.
    super.unbind();
  }
}
