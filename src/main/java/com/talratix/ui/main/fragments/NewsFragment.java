/*
 * Builds a swipeable news pager with one tab and page for each channel stored locally and marked
 * to be shown. init registers for NewsEvent, builds the pager from the database, then asks the
 * server for the channel list. The response reconciles the database: channels the server no longer
 * lists are dropped, known ones keep the user's order and show flag, and new ones are stored
 * hidden. It also shows or hides a red dot. The response does not rebuild the pager; a NewsEvent
 * runs initPagerView again.
 */
package com.talratix.ui.main.fragments;

import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.androidkun.xtablayout.XTabLayout;
import com.talratix.R;
import com.talratix.app.BaseFragment;
import com.talratix.entities.NewsChannelEntity;
import com.talratix.events.NewsEvent;
import com.talratix.http.api.NewSlideListApi;
import com.talratix.ui.news.activity.ChannelManageActivity;
import com.talratix.ui.news.datamanager.NewsChannelDBUtil;
import com.talratix.ui.news.fragment.NewFragment;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsFragment extends BaseFragment {

    /**
     * These views are assigned by NewsFragment_ViewBinding and are null before binding and after
     * unbind.
     */
    XTabLayout mTabLayout;
    ImageView addChannelIv;
    ViewPager newsViewPager;
    FloatingActionButton newsFab;
    ImageView redpoint;


    /**
     * Kept index-aligned with channels: initPagerView builds one page per entry of channels, and
     * the adapter reads both lists at the same position.
     */
    List<Fragment> fragments;
    List<NewsChannelEntity> channels;
    FragmentAdapter mFragmentAdapteradapter;

    /**
     * Delivered on the main thread because it rebuilds views; any NewsEvent, whatever its content,
     * reloads the shown channels from the database and refreshes the pager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNews(NewsEvent event) {
        initPagerView();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_news;
    }

    @Override
    protected void init() {
        // The list must exist before initPagerView clears it, and registration is checked first
        // because EventBus throws when the same subscriber registers twice.
        fragments = new ArrayList<>();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initPagerView();

        // The response only updates the database and the red dot; the pages built just above stay
        // as they are until the next initPagerView.
        getNetChannels();


        addChannelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChannelManageActivity.class);
                // Opening the manager counts as having seen the new channels, so the dot is hidden
                // before leaving; request code 1 identifies this launch when a result comes back.
                redpoint.setVisibility(View.GONE);
                startActivityForResult(intent, 1);
            }
        });

    }


    private void initPagerView() {

        // The same list object the adapter reads is refilled, so the adapter sees the new contents
        // without being replaced.
        fragments.clear();
        channels = NewsChannelDBUtil.getInstance().queryShowChannels();
        for (int i = 0; i < channels.size(); i++) {
            fragments.add(NewFragment.newInstance(channels.get(i).getChannelid(), channels.get(i).getGuideid()));
        }
        // The adapter is created once; later calls only notify it, and since getItemPosition
        // returns POSITION_NONE every page is looked up again against the refilled lists.
        if (mFragmentAdapteradapter == null) {
            mFragmentAdapteradapter = new FragmentAdapter(getChildFragmentManager());
            newsViewPager.setAdapter(mFragmentAdapteradapter);
        } else {
            mFragmentAdapteradapter.notifyDataSetChanged();
        }
        newsViewPager.setCurrentItem(0);
        // setupWithViewPager runs on every rebuild so the tab titles are read again from
        // getPageTitle; scrollable mode lets any number of tabs scroll sideways.
        mTabLayout.setupWithViewPager(newsViewPager);
        mTabLayout.setTabMode(XTabLayout.MODE_SCROLLABLE);
    }


    HttpOnNextListener<List<NewsChannelEntity>> onNewSlideListListener = new HttpOnNextListener<List<NewsChannelEntity>>() {
        @Override
        public void onNext(List<NewsChannelEntity> channels) {
            // The full local table, shown and hidden channels alike, is checked against the server
            // list.
            List<NewsChannelEntity> localChannes = NewsChannelDBUtil.getInstance().queryAllChannels();

            // Remove local channels that the server no longer returns
            for (int i = 0; i < localChannes.size(); i++) {
                boolean isDelete = true;
                for (int j = 0; j < channels.size(); j++) {
                    // Ids are compared as primitive longs, because == on the boxed Long objects
                    // would compare identity, not value.
                    if (channels.get(j).getChannelid().longValue() == localChannes.get(i).getChannelid().longValue()) {
                        isDelete = false;
                        break;
                    }
                }
                if (isDelete) {
                    NewsChannelDBUtil.getInstance().deleteChannel(localChannes.get(i));
                }
            }
            boolean isNew = false;
            for (int i = 0; i < channels.size(); i++) {
                // A channel already stored keeps its local order and show flag, so the user's
                // arrangement survives while its other data is taken from the server.
                NewsChannelEntity channelEntity = NewsChannelDBUtil.getInstance().queryChannelByID(channels.get(i).getChannelid());
                if (channelEntity != null) {
                    channels.get(i).setOrder(channelEntity.getOrder());
                    channels.get(i).setShow(channelEntity.getShow());
                    NewsChannelDBUtil.getInstance().updateChannel(channels.get(i));
                } else {
                    // A first-seen channel is stored hidden and placed after the others. The count
                    // is re-read on each pass and includes channels saved earlier in this loop:
                    // with 4 stored and new ones at i=1 and i=2, the orders are 4+1=5, then 5+2=7.
                    channels.get(i).setShow(false);
                    channels.get(i).setOrder(NewsChannelDBUtil.getInstance().queryAllChannels().size() + i);
                    NewsChannelDBUtil.getInstance().saveChannel(channels.get(i));
                    isNew = true;
                }
            }
            // The dot is shown only when this response added at least one channel; otherwise it is
            // cleared.
            if (isNew) {
                redpoint.setVisibility(View.VISIBLE);

            } else {
                redpoint.setVisibility(View.GONE);
            }
        }

        @Override
        public void onCacheNext(String cache) {
            super.onCacheNext(cache);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };

    private void getNetChannels() {
        // The cast requires the host activity to be an RxAppCompatActivity; any other host throws
        // ClassCastException here.
        NewSlideListApi newSlideListApi = new NewSlideListApi(onNewSlideListListener, (RxAppCompatActivity) getActivity());
        newSlideListApi.setShowProgress(false);
        newSlideListApi.setMothed("getChannels");
        newSlideListApi.setCache(true);
        HttpManager.getInstance().doHttpDeal(newSlideListApi);
    }


    /**
     * Pages come from fragments and titles and ids from channels, so both lists must be the same
     * length whenever the pager asks.
     */
    class FragmentAdapter extends FragmentPagerAdapter {
        FragmentManager mFragmentManager;

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
            mFragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return channels.get(position).getChannelname();
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter tags each page with this id, so a page whose channel id is
            // already attached is found by that tag and reused instead of the new instance from
            // getItem.
            return channels.get(position).getChannelid();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged,
            // which lets a changed channel list take effect.
            return POSITION_NONE;
        }

    }

}
