/*
 * Binds UserInfoActivity's image and three text fields, and routes clicks on the four row layouts
 * to the activity's handlers. unbind undoes both, and both steps run before delegating to the base
 * binding.
 */
package com.talratix.ui.user.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talratix.R;
import com.talratix.app.BaseActivity_ViewBinding;

public class UserInfoActivity_ViewBinding extends BaseActivity_ViewBinding {

	private UserInfoActivity target;
	private View view2131297077;
	private View view2131297081;
	private View view2131297089;
	private View view2131297085;

	public UserInfoActivity_ViewBinding(UserInfoActivity target) {
		// Uses the window's decor view as the search root, so the activity's layout must already
		// be set when this runs.
		this(target, target.getWindow().getDecorView());
	}

	public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
		super(target, source);

		this.target = target;

		View view;
        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // quoted text names the field in that error.
        target.uinfoImage = Utils.findRequiredViewAsType(source, R.id.uinfo_image, "field 'uinfoImage'", ImageView.class);
        target.uinfoName = Utils.findRequiredViewAsType(source, R.id.uinfo_name, "field 'uinfoName'", TextView.class);
        target.uinfoTel = Utils.findRequiredViewAsType(source, R.id.uinfo_tel, "field 'uinfoTel'", TextView.class);
        target.uinfoSex = Utils.findRequiredViewAsType(source, R.id.uinfo_sex, "field 'uinfoSex'", TextView.class);
        view = Utils.findRequiredView(source, R.id.uinfo_image_layout, "method 'onUinfoImageLayoutClicked'");
        // Each clickable view is kept in a field so unbind can remove its listener later.
        view2131297077 = view;
        // DebouncingOnClickListener ignores a tap that comes right after another, so a double tap
        // opens one dialog, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v) {
                target.onUinfoImageLayoutClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.uinfo_name_layout, "method 'onUinfoNameLayoutClicked'");
        view2131297081 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v) {
                target.onUinfoNameLayoutClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.uinfo_tel_layout, "method 'onUinfoTelLayoutClicked'");
        view2131297089 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v) {
                target.onUinfoTelLayoutClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.uinfo_sex_layout, "method 'onUinfoSexLayoutClicked'");
        view2131297085 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View v) {
                target.onUinfoSexLayoutClicked();
            }
        });
	}

	@Override
	public void unbind() {
		UserInfoActivity target = this.target;
		// A second unbind call throws instead of silently doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.uinfoImage = null;
        target.uinfoName = null;
        target.uinfoTel = null;
        target.uinfoSex = null;

		// Removing each listener drops the reference its anonymous class holds to the activity.
		view2131297077.setOnClickListener(null);
		view2131297077 = null;
		view2131297081.setOnClickListener(null);
		view2131297081 = null;
		view2131297089.setOnClickListener(null);
		view2131297089 = null;
		view2131297085.setOnClickListener(null);
		view2131297085 = null;

		// The base binding is cleared last, after this class's own fields.
		super.unbind();
	}
}
