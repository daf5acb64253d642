/*
 * A Robolectric shadow for TabHost in which every overridden method hands control back to the
 * framework's own TabHost code. Each @Implementation method uses the TabHost from the @RealObject
 * field and calls the Host method with the same name. Because that method is marked @Direct, it
 * skips the shadow and runs the original body. RealTabSpec does the same for TabSpec's tag,
 * indicator and content. Both classes take effect only when they are listed in a test's shadows
 * config, as OldPartyTest does.
 */
package com.talratix.olduser;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** Lets TabHost and its tab specs run as on a device (Robolectric's own shadow keeps tabs out of the TabWidget). */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
    /**
     * Robolectric injects the TabHost instance that this shadow belongs to.
     */
    @RealObject
    TabHost real;

    @Implementation
    protected TabHost.TabSpec newTabSpec(String tag) {
        // @Direct makes this call run the framework body instead of coming back into this shadow
        // method.
        return reflector(Host.class, real).newTabSpec(tag);
    }

    @Implementation
    protected void addTab(TabHost.TabSpec spec) {
        reflector(Host.class, real).addTab(spec);
    }

    @Implementation
    protected void setCurrentTab(int index) {
        reflector(Host.class, real).setCurrentTab(index);
    }

    @Implementation
    protected void setCurrentTabByTag(String tag) {
        reflector(Host.class, real).setCurrentTabByTag(tag);
    }

    @Implementation
    protected int getCurrentTab() {
        return reflector(Host.class, real).getCurrentTab();
    }

    @Implementation
    protected String getCurrentTabTag() {
        return reflector(Host.class, real).getCurrentTabTag();
    }

    @Implementation
    protected void setOnTabChangedListener(TabHost.OnTabChangeListener l) {
        reflector(Host.class, real).setOnTabChangedListener(l);
    }

    @Implementation
    protected View getCurrentView() {
        return reflector(Host.class, real).getCurrentView();
    }

    @Implementation
    protected TabWidget getTabWidget() {
        return reflector(Host.class, real).getTabWidget();
    }

    /**
     * Each method must match a TabHost method's name and parameter types exactly, or the reflector
     * fails when it is called.
     */
    @ForType(TabHost.class)
    interface Host {
        @Direct TabHost.TabSpec newTabSpec(String tag);
        @Direct void addTab(TabHost.TabSpec spec);
        @Direct void setCurrentTab(int index);
        @Direct void setCurrentTabByTag(String tag);
        @Direct int getCurrentTab();
        @Direct String getCurrentTabTag();
        @Direct void setOnTabChangedListener(TabHost.OnTabChangeListener l);
        @Direct View getCurrentView();
        @Direct TabWidget getTabWidget();
    }

    /** The tab spec's indicator and content as on a device. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
        /**
         * Robolectric injects the TabSpec instance that this shadow belongs to.
         */
        @RealObject
        TabHost.TabSpec real;

        @Implementation
        protected String getTag() {
            return reflector(Spec.class, real).getTag();
        }

        @Implementation
        protected TabHost.TabSpec setIndicator(View view) {
            // Returns the spec that the real method returns, so calls can still be chained.
            return reflector(Spec.class, real).setIndicator(view);
        }

        @Implementation
        protected TabHost.TabSpec setContent(TabHost.TabContentFactory factory) {
            return reflector(Spec.class, real).setContent(factory);
        }

        @ForType(TabHost.TabSpec.class)
        interface Spec {
            @Direct String getTag();
            @Direct TabHost.TabSpec setIndicator(View view);
            @Direct TabHost.TabSpec setContent(TabHost.TabContentFactory factory);
        }
    }
}
