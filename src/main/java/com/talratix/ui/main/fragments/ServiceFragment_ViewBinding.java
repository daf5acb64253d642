/*
 * Wires a ServiceFragment to its inflated view tree: the constructor finds each required view by
 * id, casts it to the expected widget type, stores it in the fragment's field, and for fifteen of
 * them installs a click listener that forwards to the fragment's single onClick. The binder keeps
 * its own reference to each clickable view so that unbind can still detach the listeners after it
 * has nulled the fragment's fields. Create it once with the fragment's root view and call unbind
 * exactly once; a second unbind throws.
 */
package com.talratix.ui.main.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talratix.R;

public class ServiceFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; set to null by unbind, which also serves as the check against unbinding
   * twice.
   */
  private ServiceFragment target;

  /**
   * Kept apart from target.serviceWeather because unbind clears the fragment fields before
   * removing listeners, and this reference is what it removes the listener from; the other View
   * fields below follow the same pattern.
   */
  private View viewServiceWeather;

  private View viewServiceAir;

  private View viewServiceKuaidi;

  private View viewServiceGongjijin;

  private View viewServiceWeizhang;

  private View viewServiceBus;

  private View viewServiceLukuang;

  private View viewServiceHuoche;

  private View viewServiceJipiao;

  private View viewServiceQiche;

  private View viewServiceRencai;

  private View viewServiceFangyuan;

  private View viewShowLayout5;

  private View viewServiceVideo;

  private View viewServiceVod;

  /**
   * Each lookup fails with an exception carrying the quoted description if the id is missing from
   * source or the view is not of the requested class, so any layout change to these ids or widget
   * types surfaces here at bind time.
   */
  public ServiceFragment_ViewBinding(final ServiceFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.service_weather, "field 'serviceWeather' and method 'onClick'");
    target.serviceWeather = Utils.castView(view, R.id.service_weather, "field 'serviceWeather'", RelativeLayout.class);
    viewServiceWeather = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier click from any
    // such listener is still pending, so rapid double taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view forwards to the same onClick, so the fragment must tell them apart
        // by the id of v.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.service_air, "field 'serviceAir' and method 'onClick'");
    target.serviceAir = Utils.castView(view, R.id.service_air, "field 'serviceAir'", RelativeLayout.class);
    viewServiceAir = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.service_kuaidi, "field 'serviceKuaidi' and method 'onClick'");
    target.serviceKuaidi = Utils.castView(view, R.id.service_kuaidi, "field 'serviceKuaidi'", RelativeLayout.class);
    viewServiceKuaidi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.service_gongjijin, "field 'serviceGongjijin' and method 'onClick'");
    target.serviceGongjijin = Utils.castView(view, R.id.service_gongjijin, "field 'serviceGongjijin'", RelativeLayout.class);
    viewServiceGongjijin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.service_weizhang, "field 'serviceWeizhang' and method 'onClick'");
    target.serviceWeizhang = Utils.castView(view, R.id.service_weizhang, "field 'serviceWeizhang'", RelativeLayout.class);
    viewServiceWeizhang = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.service_bus, "field 'serviceBus' and method 'onClick'");
    target.serviceBus = Utils.castView(view, R.id.service_bus, "field 'serviceBus'", RelativeLayout.class);
    viewServiceBus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.service_lukuang, "field 'serviceLukuang' and method 'onClick'");
    target.serviceLukuang = Utils.castView(view, R.id.service_lukuang, "field 'serviceLukuang'", RelativeLayout.class);
    viewServiceLukuang = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.service_huoche, "field 'serviceHuoche' and method 'onClick'");
    target.serviceHuoche = Utils.castView(view, R.id.service_huoche, "field 'serviceHuoche'", RelativeLayout.class);
    viewServiceHuoche = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.service_jipiao, "field 'serviceJipiao' and method 'onClick'");
    target.serviceJipiao = Utils.castView(view, R.id.service_jipiao, "field 'serviceJipiao'", RelativeLayout.class);
    viewServiceJipiao = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.service_qiche, "field 'serviceQiche' and method 'onClick'");
    target.serviceQiche = Utils.castView(view, R.id.service_qiche, "field 'serviceQiche'", RelativeLayout.class);
    viewServiceQiche = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.service_rencai, "field 'serviceRencai' and method 'onClick'");
    target.serviceRencai = Utils.castView(view, R.id.service_rencai, "field 'serviceRencai'", RelativeLayout.class);
    viewServiceRencai = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.service_fangyuan, "field 'serviceFangyuan' and method 'onClick'");
    target.serviceFangyuan = Utils.castView(view, R.id.service_fangyuan, "field 'serviceFangyuan'", RelativeLayout.class);
    viewServiceFangyuan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // showLayout0 to showLayout4 get no listener; showLayout2 and showLayout4 are TextViews while
    // the rest are LinearLayouts, so the layout must keep those exact widget types.
    target.showLayout0 = Utils.findRequiredViewAsType(source, R.id.service_show0, "field 'showLayout0'", LinearLayout.class);
    target.showLayout1 = Utils.findRequiredViewAsType(source, R.id.service_show1, "field 'showLayout1'", LinearLayout.class);
    target.showLayout2 = Utils.findRequiredViewAsType(source, R.id.service_show2, "field 'showLayout2'", TextView.class);
    target.showLayout3 = Utils.findRequiredViewAsType(source, R.id.service_show3, "field 'showLayout3'", LinearLayout.class);
    target.showLayout4 = Utils.findRequiredViewAsType(source, R.id.service_show4, "field 'showLayout4'", TextView.class);
    // Unlike the other show views, showLayout5 is clickable and therefore also tracked in
    // viewShowLayout5.
    view = Utils.findRequiredView(source, R.id.service_show5, "field 'showLayout5' and method 'onClick'");
    target.showLayout5 = Utils.castView(view, R.id.service_show5, "field 'showLayout5'", LinearLayout.class);
    viewShowLayout5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.service_video, "field 'serviceVideo' and method 'onClick'");
    target.serviceVideo = Utils.castView(view, R.id.service_video, "field 'serviceVideo'", RelativeLayout.class);
    viewServiceVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.service_vod, "field 'serviceVod' and method 'onClick'");
    target.serviceVod = Utils.castView(view, R.id.service_vod, "field 'serviceVod'", RelativeLayout.class);
    viewServiceVod = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Reading into a local and clearing this.target first means a repeated call hits the null
    // check and throws instead of running on cleared fields.
    ServiceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing all twenty fragment fields stops the fragment from holding views after its view
    // hierarchy is gone; any use of them after this returns null.
    target.serviceWeather = null;
    target.serviceAir = null;
    target.serviceKuaidi = null;
    target.serviceGongjijin = null;
    target.serviceWeizhang = null;
    target.serviceBus = null;
    target.serviceLukuang = null;
    target.serviceHuoche = null;
    target.serviceJipiao = null;
    target.serviceQiche = null;
    target.serviceRencai = null;
    target.serviceFangyuan = null;
    target.showLayout0 = null;
    target.showLayout1 = null;
    target.showLayout2 = null;
    target.showLayout3 = null;
    target.showLayout4 = null;
    target.showLayout5 = null;
    target.serviceVideo = null;
    target.serviceVod = null;

    // Each anonymous listener captures target, so removing it keeps the old views from keeping the
    // fragment reachable; the view reference is then dropped too.
    viewServiceWeather.setOnClickListener(null);
    viewServiceWeather = null;
    viewServiceAir.setOnClickListener(null);
    viewServiceAir = null;
    viewServiceKuaidi.setOnClickListener(null);
    viewServiceKuaidi = null;
    viewServiceGongjijin.setOnClickListener(null);
    viewServiceGongjijin = null;
    viewServiceWeizhang.setOnClickListener(null);
    viewServiceWeizhang = null;
    viewServiceBus.setOnClickListener(null);
    viewServiceBus = null;
    viewServiceLukuang.setOnClickListener(null);
    viewServiceLukuang = null;
    viewServiceHuoche.setOnClickListener(null);
    viewServiceHuoche = null;
    viewServiceJipiao.setOnClickListener(null);
    viewServiceJipiao = null;
    viewServiceQiche.setOnClickListener(null);
    viewServiceQiche = null;
    viewServiceRencai.setOnClickListener(null);
    viewServiceRencai = null;
    viewServiceFangyuan.setOnClickListener(null);
    viewServiceFangyuan = null;
    viewShowLayout5.setOnClickListener(null);
    viewShowLayout5 = null;
    viewServiceVideo.setOnClickListener(null);
    viewServiceVideo = null;
    viewServiceVod.setOnClickListener(null);
    viewServiceVod = null;
  }
}
