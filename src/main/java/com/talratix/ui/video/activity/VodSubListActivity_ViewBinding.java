/*
 * Binds VodSubListActivity's list and refresh views from its layout after the base class binds the
 * shared views, and clears them again on unbind.
 */
package com.talratix.ui.video.activity;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.talratix.R;
import com.talratix.app.BaseActivity_ViewBinding;

public class VodSubListActivity_ViewBinding extends BaseActivity_ViewBinding {
    private VodSubListActivity target;

    @UiThread
    public VodSubListActivity_ViewBinding(VodSubListActivity target) {
        // When no source view is given, the window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VodSubListActivity_ViewBinding(VodSubListActivity target, View source) {
        super(target, source);

        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.vod_recycler, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.vod_refreshlayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        VodSubListActivity target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields are cleared before the base unbind so the activity doesn't keep its views
        // after unbinding.
        target.recyclerView = null;
        target.refreshLayout = null;

        super.unbind();
    }
}
