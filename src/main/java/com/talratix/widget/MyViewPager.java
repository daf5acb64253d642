/*
 * Extends ViewPager to report each drag's direction to a TurnPageListener and to optionally pin a
 * drag so it can't come back past where it started. On the first MOVE of a gesture it records the
 * start x and pointer, and on the next MOVE it fixes the direction and calls turnPage. ACTION_UP
 * or ACTION_CANCEL resets this state. A ViewPageTouchListener can block interception of a DOWN
 * that arrives while the pager is settling.
 */
package com.talratix.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
    /**
     * Public and never assigned in this class; at its default 0 the settling check in
     * onInterceptTouchEvent never passes.
     */
    public int mScrollState;

    private float mLastX;

    private int mActiveId;

    private boolean mDraging = false;

    private boolean mBeginMove = true;

    /**
     * Sign of the first movement relative to the start x; zero means no direction was fixed.
     */
    private float direction;
    
    private boolean canBeDraggedReverse = true;

    private ViewPageTouchListener viewPageTouchListener;
    public void setViewPageTouchListener(ViewPageTouchListener viewPageTouchListener) {
        this.viewPageTouchListener = viewPageTouchListener;
    }
    public MyViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mScrollState == SCROLL_STATE_SETTLING) {
                // Returning false keeps the DOWN from being intercepted, so it reaches the child
                // under the finger.
                if (viewPageTouchListener != null && viewPageTouchListener.disallowInterceptInScrolling(ev)) {
                    return false;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public interface ViewPageTouchListener {
        public boolean disallowInterceptInScrolling(MotionEvent ev);
        public boolean canBeDraggedReverse(MotionEvent ev);
    }

    public interface TurnPageListener {
        public void turnPage(int direct);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_MOVE:
            if (!mBeginMove) {
                final int id = mActiveId;
                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, id);
                // An unknown pointer skips the custom logic, but the event still goes to the
                // superclass.
                if (pointerIndex < 0) {
                    break;
                }
                final float x = MotionEventCompat.getX(ev, pointerIndex);
                if (!mDraging) {
                    // A rightward first move (positive delta) calls turnPage(-1) and a leftward
                    // one calls turnPage(1). With a start at 200 and a move to 210, direction is
                    // +10 and turnPage(-1) fires. A zero delta fixes no direction and fires
                    // nothing.
                    direction = x - mLastX;
                    mDraging = true;
                    if (direction > 0) {
                        turnPageListener.turnPage(-1);
                    } else if (direction < 0) {
                        turnPageListener.turnPage(1);
                    }
                } else {
                    // Compares with the start x, not the previous event. Once direction is +10, a
                    // later x of 190 counts as reversed and is moved back to 200 when reversal is
                    // not allowed.
                    if ((direction > 0) && ((x - mLastX) < 0) || (direction < 0)
                            && ((x - mLastX) > 0)) {
                        if (!canBeDraggedReverse) {
                            ev.setLocation(mLastX, ev.getY());
                        }
                    }
                }
            } else {
                mLastX = ev.getX();
                mActiveId = MotionEventCompat.getPointerId(ev, 0);
                mBeginMove = false;
                
                if (viewPageTouchListener != null) {
                    canBeDraggedReverse = viewPageTouchListener.canBeDraggedReverse(ev);
                }
            }
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            mDraging = false;
            mBeginMove = true;
            // The next gesture keeps true unless a ViewPageTouchListener resets it on its first
            // MOVE. CANCEL resets these fields the same way.
            canBeDraggedReverse = true;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * A no-op default, so turnPage can be called without a null check unless a caller sets null.
     */
    TurnPageListener turnPageListener = new TurnPageListener() {
        @Override
        public void turnPage(int direct) {
        }
    };

    public TurnPageListener getTurnPageListener() {
        return turnPageListener;
    }

    public void setTurnPageListener(TurnPageListener turnPageListener) {
        this.turnPageListener = turnPageListener;
    }

}
