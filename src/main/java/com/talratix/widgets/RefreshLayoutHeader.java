/*
 * Pull-to-refresh header implementing the tkrefreshlayout IHeaderView contract, showing an arrow,
 * a status line and a "最后更新" line. The layout reports pull progress through onPullingDown and
 * onPullReleasing. It switches to the spinning loading image in startAnim and returns to the arrow
 * state in reset. The last-update time lives in private SharedPreferences named
 * "RefreshLayoutHeader" plus channelKey. setUpdateTime writes it, and the header rereads it at
 * construction and on each pull, passing it through FormatUtil.getfriendlyTimeWithHm.
 */
package com.talratix.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talratix.R;
import com.talratix.utils.FormatUtil;
import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;

public class RefreshLayoutHeader extends FrameLayout implements IHeaderView {
    private ImageView refreshArrow;
    private TextView refreshTextView, messageTextView;
    private ImageView loadingView;
    private String pullDownStr = "下拉可以刷新", releaseRefreshStr = "松开立即刷新", refreshingStr = "正在刷新数据...";
    private Context context;
    /**
     * Null unless the channelKey constructor is used. String concatenation then gives the file
     * name "RefreshLayoutHeadernull", which all such headers share.
     */
    private String channelKey;

    public RefreshLayoutHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        init();
    }

    public RefreshLayoutHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public RefreshLayoutHeader(Context context) {
        super(context, null, 0);
        this.context = context;
        init();
    }

    public RefreshLayoutHeader(Context context,String channelKey) {
        super(context, null, 0);
        this.context = context;
        this.channelKey = channelKey;
        init();
    }

    private void init() {
        View headerView = View.inflate(getContext(), R.layout.refreshlayout_header, null);
        refreshArrow = (ImageView) headerView.findViewById(R.id.rh_arrow);
        refreshTextView = (TextView) headerView.findViewById(R.id.rh_tv);
        loadingView = (ImageView) headerView.findViewById(R.id.rh_loading);
        messageTextView = (TextView) headerView.findViewById(R.id.rh_tv1);
        // Read once here so the label is filled before the first pull; onPullingDown rereads it
        // later.
        String updateTime = context.getSharedPreferences("RefreshLayoutHeader" + channelKey, Context.MODE_PRIVATE).getString("updateTime", null);
        if (updateTime != null) {
            messageTextView.setText("最后更新：" + FormatUtil.getfriendlyTimeWithHm(updateTime));
        } else {
            messageTextView.setText("最后更新：无记录");
        }
        addView(headerView);
    }

    public void setArrowResource(int resId) {
        refreshArrow.setImageResource(resId);
    }

    public void setTextColor(int color) {
        refreshTextView.setTextColor(color);
        messageTextView.setTextColor(color);
    }

    public void setPullDownStr(String str) {
        this.pullDownStr = str;
    }

    public void setReleaseRefreshStr(String str) {
        this.releaseRefreshStr = str;
    }

    public void setRefreshingStr(String str) {
        this.refreshingStr = str;
    }

    public void setUpdateTime(String updateTime) {
        // The value should be "yyyy-MM-dd HH:mm:ss" text, or the label will read "未知". commit
        // writes synchronously, so the next pull already sees the new time.
        context.getSharedPreferences("RefreshLayoutHeader" + channelKey, Context.MODE_PRIVATE).edit().putString("updateTime", updateTime).commit();
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        // A fraction of exactly 1 changes neither text, so whichever was shown last stays.
        if (fraction < 1f) {
            refreshTextView.setText(pullDownStr);
        }
        if (fraction > 1f) {
            refreshTextView.setText(releaseRefreshStr);
        }

        String updateTime = context.getSharedPreferences("RefreshLayoutHeader" + channelKey, Context.MODE_PRIVATE).getString("updateTime", null);
        if (updateTime != null) {
            messageTextView.setText("最后更新：" + FormatUtil.getfriendlyTimeWithHm(updateTime));
        }

        // The ratio fraction*headHeight/maxHeadHeight drives both rotation and fade. Fraction 0.5
        // with headHeight 100 and maxHeadHeight 200 gives 0.25, so 45° of rotation and alpha 63 +
        // 30 = 93. The +30 keeps the arrow faintly visible at the start, and Math.min caps alpha
        // at 255.
        refreshArrow.setRotation(fraction * headHeight / maxHeadHeight * 180);
        refreshArrow.setImageAlpha(Math.min((int) (fraction * headHeight / maxHeadHeight * 255) + 30, 255));
        refreshTextView.setTextColor(Color.argb(Math.min((int) (fraction * headHeight / maxHeadHeight * 255) + 30, 255), 70, 70, 70));
        messageTextView.setTextColor(Color.argb(Math.min((int) (fraction * headHeight / maxHeadHeight * 255) + 30, 255), 70, 70, 70));
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
        if (fraction < 1f) {
            refreshTextView.setText(pullDownStr);
            refreshArrow.setRotation(fraction * headHeight / maxHeadHeight * 180);
            // The arrow is shown again, and the loading image hidden, only when startAnim had
            // hidden it.
            if (refreshArrow.getVisibility() == View.GONE) {
                refreshArrow.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        refreshTextView.setText(refreshingStr);
        refreshArrow.setVisibility(View.GONE);
        // The rh_loading image must hold an AnimationDrawable, or the cast on the next line throws
        // ClassCastException.
        loadingView.setVisibility(View.VISIBLE);
        ((AnimationDrawable) loadingView.getDrawable()).start();
    }

    @Override
    public void onFinish(OnAnimEndListener animEndListener) {
        // Reports the end at once, so no exit animation runs before the layout continues.
        animEndListener.onAnimEnd();
    }

    @Override
    public void reset() {
        refreshArrow.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        refreshTextView.setText(pullDownStr);
    }

    @Override
    public View getView() {
        return this;
    }
}
