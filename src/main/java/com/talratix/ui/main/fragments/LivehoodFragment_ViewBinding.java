/*
 * Binds LivehoodFragment's radio group, two tab buttons, two strip views and pager by id, and
 * nulls them on unbind. The strips are looked up as plain views and the rest are cast to their
 * declared types; every lookup is required, so a missing view fails at binding.
 */
package com.talratix.ui.main.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talratix.R;

public class LivehoodFragment_ViewBinding implements Unbinder {
  private LivehoodFragment target;

  public LivehoodFragment_ViewBinding(LivehoodFragment target, View source) {
    this.target = target;

    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.focus = Utils.findRequiredViewAsType(source, R.id.focus, "field 'focus'", RadioButton.class);
    target.newMessage = Utils.findRequiredViewAsType(source, R.id.newMessage, "field 'newMessage'", RadioButton.class);
    target.stripOne = Utils.findRequiredView(source, R.id.stripOne, "field 'stripOne'");
    target.stripTwo = Utils.findRequiredView(source, R.id.stripTwo, "field 'stripTwo'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    LivehoodFragment target = this.target;
    // Unbinding twice throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroup = null;
    target.focus = null;
    target.newMessage = null;
    target.stripOne = null;
    target.stripTwo = null;
    target.viewPager = null;
  }
}
