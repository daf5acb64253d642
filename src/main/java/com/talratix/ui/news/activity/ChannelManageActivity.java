/*
 * Lets the user move news channels between a subscribed grid (DragGridView) and an unsubscribed
 * grid by tapping. init loads both lists from NewsChannelDBUtil into their adapters; a tap
 * snapshots the cell as a bitmap, appends the channel to the other adapter, and after a 50 ms
 * delay animates the snapshot from the tapped cell to the destination grid's last visible cell.
 * When the animation ends the destination adapter is shown and refreshed and the source adapter
 * drops the item; isMove blocks further taps until then. On back press or the left nav button,
 * checkChannelsChanged writes every channel's show flag and order to the database and may post a
 * NewsEvent.
 */
package com.talratix.ui.news.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talratix.R;
import com.talratix.app.BaseActivity;
import com.talratix.entities.NewsChannelEntity;
import com.talratix.events.NewsEvent;
import com.talratix.ui.news.adapter.DragAdapter;
import com.talratix.ui.news.adapter.OtherAdapter;
import com.talratix.ui.news.datamanager.NewsChannelDBUtil;
import com.talratix.widgets.DragGridView;
import com.talratix.widgets.MyGridView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 频道管理
 */
public class ChannelManageActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Subscribed channels; its first two positions cannot be moved out by a tap.
     */
    private DragGridView mUserGv;
    private MyGridView mOtherGv;
    private List<NewsChannelEntity> mUserList;
    private List<NewsChannelEntity> mOtherList;
    private DragAdapter mUserAdapter;
    private OtherAdapter mOtherAdapter;
    /**
     * True from the moment a move starts until onAnimationEnd runs or the delayed runnable throws;
     * while true, onItemClick ignores all taps.
     */
    private boolean isMove = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        init();
        navTitleView.setText("频道订阅");
        navLeftButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {

                // Persists before finish so the database reflects the edited lists even when
                // leaving through the nav button instead of back.
                checkChannelsChanged();
                finish();

            }
        });
    }

    /** 初始化数据 */
    public void init() {
        mUserGv = (DragGridView) findViewById(R.id.userGridView);
        mOtherGv = (MyGridView) findViewById(R.id.otherGridView);
        // Both lists come from the database on every creation, so unsaved edits from an earlier
        // visit are not carried over.
        mUserList = NewsChannelDBUtil.getInstance().queryShowChannels();
        mOtherList = NewsChannelDBUtil.getInstance().queryNotShowChannels();
        mUserAdapter = new DragAdapter(this, mUserList, true);
        mOtherAdapter = new OtherAdapter(this, mOtherList, false);
        mUserGv.setAdapter(mUserAdapter);
        mOtherGv.setAdapter(mOtherAdapter);
        // 设置GRIDVIEW的ITEM的点击监听
        mUserGv.setOnItemClickListener(this);
        mOtherGv.setOnItemClickListener(this);
        // This screen uses only the left nav button.
        navRightButton.setVisibility(View.GONE);
    }

    /**
     * 更新数据库频道信息，并发出频道改变通知
     */
    private void checkChannelsChanged() {
        // Reads the lists the adapters currently hold, since taps and drags change their contents
        // and order after init.
        List<NewsChannelEntity> otherList = mOtherAdapter.getChannnelLst();
        List<NewsChannelEntity> userList = mUserAdapter.getChannnelList();

        // Orders run as one sequence across both lists: with 5 subscribed and 3 other channels,
        // subscribed get orders 0 to 4 and the rest 5 to 7.
        for(int i=0; i<userList.size(); i++)
        {
            userList.get(i).setShow(true);
            userList.get(i).setOrder(i);
            NewsChannelDBUtil.getInstance().updateChannel(userList.get(i));
        }

        // Other channels are stored with show false and orders continuing after the subscribed
        // count.
        for(int i=0; i<otherList.size(); i++)
        {
            otherList.get(i).setOrder(userList.size()+i);
            otherList.get(i).setShow(false);
            NewsChannelDBUtil.getInstance().updateChannel(otherList.get(i));
        }

        // 如果列表位置无变化，不需要更新UI
        if(mUserAdapter.isListChanged())
        {
            NewsEvent eventMsg = new NewsEvent();
            eventMsg.setTag(1);
            EventBus.getDefault().post(eventMsg);
        }
    }

    /**
     * item点击监听事件
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
        // Blocks a second move while an animation is in flight, which would otherwise append and
        // remove items against stale positions.
        if (isMove) {
            return;
        }
        switch (parent.getId()) {
            case R.id.otherGridView://移动到用户列表
            {
                final ImageView moveImageView = getView(view);
                if (moveImageView != null) {
                    TextView newTextView = (TextView) view.findViewById(R.id.text_item);
                    final int[] startLocation = new int[2];
                    // The animation starts from the text view's window position, not the whole
                    // cell's.
                    newTextView.getLocationInWindow(startLocation);
                    final NewsChannelEntity channel = ((OtherAdapter) parent.getAdapter()).getItem(position);//获取点击的频道内容
                    isMove = true;
                    // setVisible(false) precedes addItem and is undone in onAnimationEnd, so the
                    // appended channel is shown only once the flying snapshot arrives.
                    mUserAdapter.setVisible(false);
                    //添加到最后一个
                    mUserAdapter.addItem(channel);
                    // The 50 ms delay gives the grid time to lay out the appended item before its
                    // last visible child is measured as the end point.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                int[] endLocation = new int[2];
                                // 获取终点的坐标
                                mUserGv.getChildAt(mUserGv.getLastVisiblePosition()).getLocationInWindow(endLocation);
                                MoveAnim(moveImageView, startLocation, endLocation, channel.getChannelname(), mUserGv, false);
                                // setRemove only records the tapped position; the item is taken
                                // out by remove() in onAnimationEnd.
                                mOtherAdapter.setRemove(position);
                            } catch (Exception e) {
                                isMove = false;
                            }
                        }
                    }, 50L);
                }
            }
            break;
            case R.id.userGridView://移动到其他列表
            {
                // position为 0，1 的不可以进行任何操作
                if (position != 0 && position != 1) {
                    final ImageView moveImageView = getView(view);
                    if (moveImageView != null) {
                        TextView newTextView = (TextView) view.findViewById(R.id.text_item);
                        final int[] startLocation = new int[2];
                        newTextView.getLocationInWindow(startLocation);
                        final NewsChannelEntity channel = ((DragAdapter) parent.getAdapter()).getItem(position);
                        isMove = true;
                        mOtherAdapter.setVisible(false);
                        //添加到最后一个
                        mOtherAdapter.addItem(channel);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    int[] endLocation = new int[2];
                                    // 获取终点的坐标
                                    mOtherGv.getChildAt(mOtherGv.getLastVisiblePosition()).getLocationInWindow(endLocation);
                                    // isUser is true because the channel leaves the subscribed
                                    // list, so onAnimationEnd reveals the other grid and removes
                                    // from the user adapter.
                                    MoveAnim(moveImageView, startLocation, endLocation, channel.getChannelname(), mOtherGv, true);
                                    mUserAdapter.setRemove(position);
                                } catch (Exception e) {
                                    isMove = false;
                                    e.printStackTrace();
                                }
                            }
                        }, 50L);
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 点击ITEM移动动画
     * @param moveView  移动的view
     * @param startLocation  移动处初始位置
     * @param endLocation  移动处终点位置
     * @param moveChannel  移动的频道名
     * @param clickGridView 被点击的gridview
     * @param isUser  是否从用户列表移出
     */
    private void MoveAnim(View moveView, int[] startLocation, int[] endLocation, final String moveChannel,
                          final GridView clickGridView, final boolean isUser) {
        // The snapshot's window position, read before it is attached, becomes its margins inside
        // the overlay.
        int[] initLocation = new int[2];
        // 获取传递过来的view坐标
        moveView.getLocationInWindow(initLocation);
        // 得到移动view所在的布局容器
        final ViewGroup moveViewGroup = getMoveViewGroup();
        final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);// 创建移动的ITEM
        // TranslateAnimation takes offsets from the view's laid-out position, fromX, toX, fromY,
        // toY; with start (100, 300) and end (400, 900) the snapshot moves from 100,300 to 400,900
        // pixels past that origin over 100 ms.
        TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
        moveAnimation.setDuration(100L);//动画时间
        AnimationSet moveAnimationSet = new AnimationSet(true);//动画集
        // With fill-after off the snapshot does not stay at the end point, and onAnimationEnd then
        // removes it and its overlay entirely.
        moveAnimationSet.setFillAfter(false);//动画效果执行完毕后，View对象不保留在终止的位置。
        moveAnimationSet.addAnimation(moveAnimation);//动画集添加效果
        mMoveView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reveals and refreshes the destination grid, removes the marked item from the
                // source, tears down the overlay from the decor view, and only then clears isMove
                // to accept taps again.
                if (isUser)
                {
                    mOtherAdapter.setVisible(true);
                    mOtherAdapter.notifyDataSetChanged();
                    mUserAdapter.remove();
                }
                else
                {
                    mUserAdapter.setVisible(true);
                    mUserAdapter.notifyDataSetChanged();
                    mOtherAdapter.remove();
                }
                moveViewGroup.removeView(mMoveView);
                ((ViewGroup) getWindow().getDecorView()).removeView(moveViewGroup);
                isMove = false;
            }
        });
    }

    /**
     * 获取移动的VIEW，放入对应ViewGroup布局容器
     */
    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        int x = initLocation[0];
        int y = initLocation[1];
        // The view is added before its LayoutParams are set; the LinearLayout params fit because
        // the container comes from getMoveViewGroup.
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margins place the snapshot at the given window coordinates within the full-size
        // overlay.
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * 创建移动的ITEM对应的ViewGroup布局容器
     */
    private ViewGroup getMoveViewGroup() {
        // Each move adds a new full-size LinearLayout to the window's decor view; onAnimationEnd
        // removes it, so overlays do not pile up across moves.
        ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(this);
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }

    /**
     * 获取点击的Item的对应View，
     */
    private ImageView getView(View view) {
        // Destroying the old cache first forces a fresh capture of the cell's current look.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        // The bitmap is copied because the drawing cache is released once caching is disabled on
        // the next line.
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(cache);
        return iv;
    }

    @Override
    public void onBackPressed() {
        // Saves channel state before the default back handling finishes the activity.
        checkChannelsChanged();
        super.onBackPressed();
    }

    @Override
    public int getLayoutId() {
        // Layout resource supplying the userGridView and otherGridView that init looks up by id.
        return R.layout.activity_channel_manage;
    }
}
