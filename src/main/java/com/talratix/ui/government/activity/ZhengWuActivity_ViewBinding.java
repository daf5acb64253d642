/*
 * Connects ZhengWuActivity's refresh layout and list to their views by id, on top of the base
 * activity's bindings, and clears them again on unbind.
 */
package com.talratix.ui.government.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.talratix.R;
import com.talratix.app.BaseActivity_ViewBinding;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class ZhengWuActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ZhengWuActivity target;

    public ZhengWuActivity_ViewBinding(ZhengWuActivity target) {
        // Uses the window's decor view as the root for the id lookups.
        this(target, target.getWindow().getDecorView());
    }

    public ZhengWuActivity_ViewBinding(ZhengWuActivity target, View source) {
        super(target, source);

        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.zhengwu_refreshlayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.zhengwu_recylerview, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ZhengWuActivity target = this.target;
        // target is cleared on the first unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.recyclerView = null;

        // The subclass fields are cleared first, then the base bindings are released.
        super.unbind();
    }
}
