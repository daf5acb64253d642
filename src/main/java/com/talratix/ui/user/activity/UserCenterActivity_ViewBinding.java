/*
 * Binds the user center screen: fifteen views are looked up in the layout and stored on the
 * activity, and eleven of them also get a debounced click listener that forwards to the single
 * onViewClicked method. The constructor does the lookups in a fixed sequence and throws at the
 * first missing or wrongly typed view, leaving the earlier fields already set. unbind reverses the
 * work once: it nulls the activity's fields, detaches each listener through the view references
 * this binding keeps, then lets the base binding clean up.
 */
package com.talratix.ui.user.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talratix.R;
import com.talratix.app.BaseActivity_ViewBinding;

public class UserCenterActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null between construction and the first unbind; unbind treats null here as a repeat call.
   */
  private UserCenterActivity target;

  /**
   * One reference per click-wired view, held so unbind can remove its listener even after the
   * activity's fields are nulled.
   */
  private View ucenterWeixinView;
  private View ucenterQqView;
  private View ucenterLoginView;
  private View ucenterSettingView;
  private View shoucangLayoutView;
  private View gentieLayoutView;
  private View shenbianLayoutView;
  private View settingLayoutView;
  private View tuijianLayoutView;
  private View guanyuLayoutView;
  private View baoxianImageView;

  /**
   * Searches the whole window, so it must run after the content view is set; otherwise every
   * required lookup fails.
   */
  public UserCenterActivity_ViewBinding(UserCenterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserCenterActivity_ViewBinding(final UserCenterActivity target, View source) {
    // The base binding runs first, so its own views are bound before these lookups.
    super(target, source);

    this.target = target;

    View ucenterWeixin;
    // findRequiredView throws IllegalStateException naming this description when the id is absent;
    // castView then checks the type, here LinearLayout.
    ucenterWeixin = Utils.findRequiredView(source, R.id.ucenter_weixin, "field 'ucenterWeixin' and method 'onViewClicked'");
    target.ucenterWeixin = Utils.castView(ucenterWeixin, R.id.ucenter_weixin, "field 'ucenterWeixin'", LinearLayout.class);
    ucenterWeixinView = ucenterWeixin;
    // Every listener calls the same onViewClicked, so the activity can distinguish the eleven
    // sources only by the view passed in.
    ucenterWeixin.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    View ucenterQq;
    ucenterQq = Utils.findRequiredView(source, R.id.ucenter_qq, "field 'ucenterQq' and method 'onViewClicked'");
    target.ucenterQq = Utils.castView(ucenterQq, R.id.ucenter_qq, "field 'ucenterQq'", LinearLayout.class);
    ucenterQqView = ucenterQq;
    ucenterQq.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    View ucenterLogin;
    ucenterLogin = Utils.findRequiredView(source, R.id.ucenter_login, "field 'ucenterLogin' and method 'onViewClicked'");
    target.ucenterLogin = Utils.castView(ucenterLogin, R.id.ucenter_login, "field 'ucenterLogin'", LinearLayout.class);
    ucenterLoginView = ucenterLogin;
    ucenterLogin.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    View ucenterSetting;
    ucenterSetting = Utils.findRequiredView(source, R.id.ucenter_setting, "field 'ucenterSetting' and method 'onViewClicked'");
    target.ucenterSetting = Utils.castView(ucenterSetting, R.id.ucenter_setting, "field 'ucenterSetting'", LinearLayout.class);
    ucenterSettingView = ucenterSetting;
    ucenterSetting.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    View shoucangLayout;
    shoucangLayout = Utils.findRequiredView(source, R.id.shoucang_layout, "field 'shoucangLayout' and method 'onViewClicked'");
    // The five rows from here on are RelativeLayouts; a type mismatch throws at bind time rather
    // than on first use.
    target.shoucangLayout = Utils.castView(shoucangLayout, R.id.shoucang_layout, "field 'shoucangLayout'", RelativeLayout.class);
    shoucangLayoutView = shoucangLayout;
    shoucangLayout.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    View gentieLayout;
    gentieLayout = Utils.findRequiredView(source, R.id.gentie_layout, "field 'gentieLayout' and method 'onViewClicked'");
    target.gentieLayout = Utils.castView(gentieLayout, R.id.gentie_layout, "field 'gentieLayout'", RelativeLayout.class);
    gentieLayoutView = gentieLayout;
    gentieLayout.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    View shenbianLayout;
    shenbianLayout = Utils.findRequiredView(source, R.id.shenbian_layout, "field 'shenbianLayout' and method 'onViewClicked'");
    target.shenbianLayout = Utils.castView(shenbianLayout, R.id.shenbian_layout, "field 'shenbianLayout'", RelativeLayout.class);
    shenbianLayoutView = shenbianLayout;
    shenbianLayout.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    View settingLayout;
    settingLayout = Utils.findRequiredView(source, R.id.setting_layout, "field 'settingLayout' and method 'onViewClicked'");
    target.settingLayout = Utils.castView(settingLayout, R.id.setting_layout, "field 'settingLayout'", RelativeLayout.class);
    settingLayoutView = settingLayout;
    settingLayout.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    View tuijianLayout;
    tuijianLayout = Utils.findRequiredView(source, R.id.tuijian_layout, "field 'tuijianLayout' and method 'onViewClicked'");
    target.tuijianLayout = Utils.castView(tuijianLayout, R.id.tuijian_layout, "field 'tuijianLayout'", RelativeLayout.class);
    tuijianLayoutView = tuijianLayout;
    tuijianLayout.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    View guanyuLayout;
    guanyuLayout = Utils.findRequiredView(source, R.id.guanyu_layout, "field 'guanyuLayout' and method 'onViewClicked'");
    target.guanyuLayout = Utils.castView(guanyuLayout, R.id.guanyu_layout, "field 'guanyuLayout'", RelativeLayout.class);
    guanyuLayoutView = guanyuLayout;
    guanyuLayout.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These four are display-only: with no listener they need no kept view reference and are only
    // nulled on unbind.
    target.headerImageView = Utils.findRequiredViewAsType(source, R.id.ucenter_headerimg, "field 'headerImageView'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.ucenter_headername, "field 'nameView'", TextView.class);
    target.qqText = Utils.findRequiredViewAsType(source, R.id.ucenter_qqtext, "field 'qqText'", TextView.class);
    target.wxText = Utils.findRequiredViewAsType(source, R.id.ucenter_wxtext, "field 'wxText'", TextView.class);
    View baoxianImage;
    // The image at ucenter_advima is stored as baoxianImage and, unlike headerImageView, is
    // clickable, so it goes through castView and a kept reference like the layouts above.
    baoxianImage = Utils.findRequiredView(source, R.id.ucenter_advima, "field 'baoxianImage' and method 'onViewClicked'");
    target.baoxianImage = Utils.castView(baoxianImage, R.id.ucenter_advima, "field 'baoxianImage'", ImageView.class);
    baoxianImageView = baoxianImage;
    baoxianImage.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    UserCenterActivity target = this.target;
    // The local copy keeps the activity reachable for the clearing below after the field itself is
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All fifteen fields are nulled, including the four display-only ones, so the activity holds
    // no views after unbinding.
    target.ucenterWeixin = null;
    target.ucenterQq = null;
    target.ucenterLogin = null;
    target.ucenterSetting = null;
    target.shoucangLayout = null;
    target.gentieLayout = null;
    target.shenbianLayout = null;
    target.settingLayout = null;
    target.tuijianLayout = null;
    target.guanyuLayout = null;
    target.headerImageView = null;
    target.nameView = null;
    target.qqText = null;
    target.wxText = null;
    target.baoxianImage = null;

    // Each kept view drops its listener before its reference is cleared; the listeners capture the
    // activity, so a view outliving it would otherwise keep it reachable.
    ucenterWeixinView.setOnClickListener(null);
    ucenterWeixinView = null;
    ucenterQqView.setOnClickListener(null);
    ucenterQqView = null;
    ucenterLoginView.setOnClickListener(null);
    ucenterLoginView = null;
    ucenterSettingView.setOnClickListener(null);
    ucenterSettingView = null;
    shoucangLayoutView.setOnClickListener(null);
    shoucangLayoutView = null;
    gentieLayoutView.setOnClickListener(null);
    gentieLayoutView = null;
    shenbianLayoutView.setOnClickListener(null);
    shenbianLayoutView = null;
    settingLayoutView.setOnClickListener(null);
    settingLayoutView = null;
    tuijianLayoutView.setOnClickListener(null);
    tuijianLayoutView = null;
    guanyuLayoutView.setOnClickListener(null);
    guanyuLayoutView = null;
    baoxianImageView.setOnClickListener(null);
    baoxianImageView = null;

    // The base binding is cleared last, after this class's own fields and listeners.
    super.unbind();
  }
}
