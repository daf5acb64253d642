// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapView: a plain view (no map tiles) holding one
// BaiduMap; a tap clicks a marker or the map, a drag moves the centre, info windows show as child views.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map;
    private View infoView;
    private boolean loaded;
    private float downX, downY;
    private boolean dragging;

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        map = new BaiduMap(this, options.mapStatus);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty in this stub, as are onPause and onDestroy; the SDK's MapView needs these to drive its
     * map rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!loaded && right > left) {
            loaded = true;
            post(map::loaded);
        }
    }

    void showInfoWindow(InfoWindow window) {
        if (infoView != null) removeView(infoView);
        infoView = null;
        if (window == null) return;
        infoView = window.getView(getContext());
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        infoView.measure(unspecified, unspecified);
        Point p = map.getProjection().toScreenLocation(window.position);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = Math.max(0, p.x - infoView.getMeasuredWidth() / 2);
        lp.topMargin = Math.max(0, p.y + window.yOffset - infoView.getMeasuredHeight());
        addView(infoView, lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging |= Math.hypot(event.getX() - downX, event.getY() - downY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    Point centre = new Point((int) (getWidth() / 2 + downX - event.getX()),
                            (int) (getHeight() / 2 + downY - event.getY()));
                    map.animateMapStatus(MapStatusUpdateFactory.newLatLng(map.getProjection().fromScreenLocation(centre)));
                } else {
                    map.tap(event.getX(), event.getY(), 24 * getResources().getDisplayMetrics().density);
                }
                break;
        }
        return true;
    }
}
