/*
 * Binds the tab host, its two content frames, the title text and the topic image into
 * MainActivity, on top of the views bound by the base binding. unbind clears them all.
 */
package com.talratix.ui.main.activities;

import android.support.annotation.UiThread;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.talratix.R;
import com.talratix.app.BaseActivity_ViewBinding;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    // The base constructor runs first, so the shared views are bound before these; unbind works in
    // reverse, clearing these fields before calling the base.
    super(target, source);

    this.target = target;

    // The tab host is looked up by the platform id android.R.id.tabhost, not by an app id; each
    // lookup here throws if its view is not in the layout.
    target.tabhost = Utils.findRequiredViewAsType(source, android.R.id.tabhost, "field 'tabhost'", FragmentTabHost.class);
    target.tabcontent = Utils.findRequiredViewAsType(source, R.id.tab_content, "field 'tabcontent'", FrameLayout.class);
    target.realtabcontent = Utils.findRequiredViewAsType(source, R.id.realtabcontent, "field 'realtabcontent'", FrameLayout.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleTextView'", TextView.class);
    target.topicImage = Utils.findRequiredViewAsType(source, R.id.topic_image, "field 'topicImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabhost = null;
    target.tabcontent = null;
    target.realtabcontent = null;
    target.titleTextView = null;
    target.topicImage = null;

    super.unbind();
  }
}
