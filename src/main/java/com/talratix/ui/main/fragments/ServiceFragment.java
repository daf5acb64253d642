/*
 * Shows a page of service entries and opens the matching screen when one is clicked. init reads an
 * integer flag from the system_config1 preferences and shows or hides six grouped sections
 * together. onClick maps each view id to a local activity, to a web page in ToolsWebActivity, or,
 * for service_show5, to getCCBUrl. getCCBUrl requires a logged-in user, fetches a URL from the
 * server, then starts CCBMainActivity.
 */
package com.talratix.ui.main.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.ccb.companybank.CCBMainActivity;
import com.ccb.companybank.constant.HostAddress;
import com.example.jiaodong.tianqi.KonaQiActivity;
import com.example.jiaodong.tianqi.TianQiMainActivity;
import com.talratix.R;
import com.talratix.app.BaseFragment;
import com.talratix.http.api.CCBApi;
import com.talratix.ui.service.ToolsWebActivity;
import com.talratix.ui.user.activity.LoginActivity;
import com.talratix.ui.user.datamanager.UserManager;
import com.talratix.ui.video.activity.LiveMainActivity;
import com.talratix.ui.video.activity.VodMainActivity;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

public class ServiceFragment extends BaseFragment {
    RelativeLayout serviceWeather;
    RelativeLayout serviceFangyuan;
    RelativeLayout serviceRencai;
    RelativeLayout serviceJipiao;
    RelativeLayout serviceGongjijin;
    RelativeLayout serviceHuoche;
    RelativeLayout serviceLukuang;
    RelativeLayout serviceQiche;
    RelativeLayout serviceKuaidi;
    RelativeLayout serviceWeizhang;
    RelativeLayout serviceAir;
    RelativeLayout serviceBus;
    RelativeLayout serviceVideo;
    RelativeLayout serviceVod;


    /**
     * Read once in init; nothing in this class writes to it.
     */
    SharedPreferences configPreferences;
    LinearLayout showLayout0;
    LinearLayout showLayout1;
    TextView showLayout2;
    LinearLayout showLayout3;
    TextView showLayout4;
    LinearLayout showLayout5;

    @Override
    protected void init() {
        configPreferences = getActivity().getSharedPreferences("system_config1", Context.MODE_PRIVATE);
        // A missing key defaults to 1, so sections are hidden only when the flag is exactly 0; any
        // other value, such as 2 or -1, shows them.
        int showPages = configPreferences.getInt("showServices", 1);
        if (showPages == 0) {
            showLayout0.setVisibility(View.GONE);
            showLayout1.setVisibility(View.GONE);
            showLayout2.setVisibility(View.GONE);
            showLayout3.setVisibility(View.GONE);
            showLayout4.setVisibility(View.GONE);
            showLayout5.setVisibility(View.GONE);
        } else {
            showLayout0.setVisibility(View.VISIBLE);
            showLayout1.setVisibility(View.VISIBLE);
            showLayout2.setVisibility(View.VISIBLE);
            showLayout3.setVisibility(View.VISIBLE);
            showLayout4.setVisibility(View.VISIBLE);
            showLayout5.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_service;
    }

    private void getCCBUrl() {
        // A null user or an empty uid opens LoginActivity and ends here, since the request needs
        // the uid; nothing resumes after login, so the entry has to be tapped again.
        if(UserManager.getUser()==null||TextUtils.isEmpty(UserManager.getUser().getUid())){
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
            HttpOnNextListener<String> onNewListListener = new HttpOnNextListener<String>() {
                @Override
                public void onNext(String url) {
                    // The returned URL goes into the static HostAddress.postUrl before
                    // CCBMainActivity is started, so the value is set by the time the activity is
                    // launched.
                    HostAddress.postUrl=url;
                    Intent intent = new Intent(getActivity(), CCBMainActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // On failure only a long toast is shown and no activity starts.
                    ToastUtils.showLong("初始化失败，请稍后再试");
                }
            };
            CCBApi ccbApi = new CCBApi(onNewListListener, (RxAppCompatActivity) getActivity());
            ccbApi.setUid(UserManager.getUser().getUid());
            // Unlike the channel request in NewsFragment, caching is off here, and the request
            // goes through doCCBHttpDeal rather than doHttpDeal.
            ccbApi.setCache(false);
            HttpManager.getInstance().doCCBHttpDeal(ccbApi);

    }

    public void onClick(View view) {
        // Stays null for any id not listed below, in which case the click does nothing.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.service_video:
                intent = new Intent(getActivity(), LiveMainActivity.class);
                break;
            case R.id.service_vod:
                intent = new Intent(getActivity(), VodMainActivity.class);
                break;
            case R.id.service_weather:
                intent = new Intent(getActivity(), TianQiMainActivity.class);
                break;
            case R.id.service_fangyuan:
                // Web entries all open ToolsWebActivity and differ only in the url and title
                // extras they pass.
                intent = new Intent(getActivity(), ToolsWebActivity.class);
                intent.putExtra("url", "http://fy.news-portal.example/mobile/");
                intent.putExtra("title", "胶东房源");
                break;
            case R.id.service_rencai:
                intent = new Intent(getActivity(), ToolsWebActivity.class);
                intent.putExtra("url", "http://job.news-portal.example/?m=Mobile");
                intent.putExtra("title", "胶东人才");
                break;
            case R.id.service_air:
                intent = new Intent(getActivity(), KonaQiActivity.class);
                break;
            case R.id.service_jipiao:
                intent = new Intent(getActivity(), ToolsWebActivity.class);
                intent.putExtra("title", "航班查询");
                intent.putExtra("url", "http://m.ly.com/flightnew/");
                break;
            case R.id.service_huoche:
                intent = new Intent(getActivity(), ToolsWebActivity.class);
                intent.putExtra("title", "火车班次");
                intent.putExtra("url", "http://m.ly.com/uniontrain/webapp/train/index.html");
                break;
            case R.id.service_qiche:
                intent = new Intent(getActivity(), ToolsWebActivity.class);
                intent.putExtra("title", "长途汽车");
                intent.putExtra("url", "http://m.ly.com/busn/webapp/bus/index.html");
                break;
            case R.id.service_lukuang:
                intent = new Intent(getActivity(), ToolsWebActivity.class);
                intent.putExtra("title", "船票查询");
                intent.putExtra("url", "http://m.ctrip.com/webapp/ship/");
                break;
            case R.id.service_gongjijin:
                intent = new Intent(getActivity(), ToolsWebActivity.class);
                intent.putExtra("title", "公积金查询");
                intent.putExtra("url", "http://www.ytgjj.com/ZFGJJJCYECXWAP/index.jsp");
                break;
            case R.id.service_kuaidi:
                intent = new Intent(getActivity(), ToolsWebActivity.class);
                intent.putExtra("title", "快递查询");
                intent.putExtra("url", "https://m.kuaidi100.com/");
                break;
            case R.id.service_weizhang:
                intent = new Intent(getActivity(), ToolsWebActivity.class);
                intent.putExtra("title", "违章查询");
                intent.putExtra("url", "http://www.zonghengche.com/ad/pcautoweizhang/wap/weizhang.html");
                break;
            case R.id.service_bus:
                intent = new Intent(getActivity(), ToolsWebActivity.class);
                intent.putExtra("title", "公交查询");
                intent.putExtra("url", "http://app.news-portal.example/gongjiao");
                break;
            // This entry starts nothing itself: getCCBUrl decides, after its login check and
            // request, what to open, so the method returns before the shared startActivity.
            case R.id.service_show5:
                getCCBUrl();
                return;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }
}
