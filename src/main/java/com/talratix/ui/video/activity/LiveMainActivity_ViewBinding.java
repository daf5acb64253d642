/*
 * Connects LiveMainActivity's RecyclerView and SwipeRefreshLayout fields to views in the
 * activity's layout, and clears them again on unbind after the parent class has dealt with the
 * base activity's views.
 */
package com.talratix.ui.video.activity;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.talratix.R;
import com.talratix.app.BaseActivity_ViewBinding;

/**
 * --视频直播main界面--
 */

public class LiveMainActivity_ViewBinding extends BaseActivity_ViewBinding {

    private LiveMainActivity target;

    @UiThread
    public LiveMainActivity_ViewBinding(LiveMainActivity target) {
        // With no view given, the lookups start from the window's decor view, the root of the
        // whole activity.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LiveMainActivity_ViewBinding(LiveMainActivity target, View source) {
        super(target, source);
        this.target = target;
        // Fails with a message naming the field if the id is missing or the view found has another
        // type.
        target.liveRecycler = Utils.findRequiredViewAsType(source, R.id.live_recycler,
                "field 'liveRecycler'", RecyclerView.class);
        target.liveRefreshlayout = Utils.findRequiredViewAsType(source, R.id.live_refreshlayout,
                "field 'liveRefreshlayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        LiveMainActivity target = this.target;
        // The first unbind sets target to null, so a second call throws instead of clearing the
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.liveRecycler = null;
        target.liveRefreshlayout = null;
        super.unbind();
    }

}
