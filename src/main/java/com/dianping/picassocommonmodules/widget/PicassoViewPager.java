/*
 * Extends ViewPager with a switchable horizontal or vertical paging direction, read from the
 * pcm_direction layout attribute or set through setDirection. Vertical mode works in two parts. A
 * page transformer shows each page stacked vertically instead of side by side. Touch coordinates
 * are swapped between axes before they reach the base pager, so the base pager's horizontal drag
 * logic drives vertical swipes. Interception uses movement accumulated since ACTION_DOWN to claim
 * gestures along the active axis. Touch, intercept and measure errors are caught and logged rather
 * than thrown.
 */
package com.dianping.picassocommonmodules.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dianping.codelog.NovaCodeLog;
import com.dianping.picassocommonmodules.R;

public class PicassoViewPager extends ViewPager {

    /**
     * Minimum pixel lead the dominant axis's accumulated movement must have over the other axis
     * before a drag is intercepted.
     */
    private static final int TouchSlop = 16;
    float xLast;
    float yLast;
    /**
     * Sums of absolute per-move deltas since the last ACTION_DOWN, so back-and-forth motion still
     * adds up.
     */
    float xDistance;
    float yDistance;

    private boolean disableScroll = false;

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int direction;

    /**
     * Pages beyond one page away are hidden. Nearer pages have their horizontal paging offset
     * cancelled by translationX and are moved by a full page height per unit of position instead.
     */
    private class VerticalPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {

            if (position < -1) {
                view.setAlpha(0.0f);
            } else if (position <= 1) {
                view.setAlpha(1.0f);
                view.setTranslationX(view.getWidth() * -position);
                view.setTranslationY(position * view.getHeight());

            } else {
                view.setAlpha(0.0f);
            }

        }
    }

    public PicassoViewPager(Context context) {
        super(context);
        init();
    }

    public PicassoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIsVertical(attrs, 0);
        init();
    }

    public PicassoViewPager(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is passed only to the attribute lookup, not to the superclass.
        super(context, attrs);
        initIsVertical(attrs, defStyle);
        init();
    }

    private void initIsVertical(AttributeSet attrs, int defStyle) {
        // Direction defaults to 0 (HORIZONTAL) when the attribute is unset.
        final TypedArray  a = getContext().obtainStyledAttributes(
                attrs, R.styleable.PicassoCommonModules_PicassoViewPager, defStyle, 0);

        direction = a.getInt(
                R.styleable.PicassoCommonModules_PicassoViewPager_pcm_direction, 0);

        a.recycle();
    }

    public void setDirection(int direction) {
        this.direction = direction;
        // Re-running init swaps the page transformer to match the new direction. Both branches
        // also turn off overscroll effects.
        init();
    }

    public void setDisableScroll(boolean disableScroll) {
        this.disableScroll = disableScroll;
    }

    private void init() {
        if (direction == HORIZONTAL) {
            this.setPageTransformer(true, null);
            setOverScrollMode(OVER_SCROLL_NEVER);
        } else {
            this.setPageTransformer(true, new VerticalPageTransformer());
            //竖向滚动pagerviewpager会有默认的阴影，设置一下
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
    }

    /**
     * Mutates and returns the same event. It maps each axis proportionally onto the other, so
     * applying it twice restores the original point. With width 100 and height 200, (10, 50)
     * becomes (25, 20), and applying it again gives back (10, 50).
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();

        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;

        ev.setLocation(newX, newY);

        return ev;
    }

    /**
     * @return true if this pager intercepts the touch event; false if not.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (disableScroll) {
            return false;
        }
        // Item 0 with no child views means there is nothing to page, so the gesture is left to the
        // parent.
        if(getCurrentItem() == 0 && getChildCount() == 0){
            return  false;
        }
        try {
            final int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    xDistance = yDistance = 0f;
                    xLast = ev.getX();
                    yLast = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    final float curX = ev.getX();
                    final float curY = ev.getY();

                    xDistance += Math.abs(curX - xLast);
                    yDistance += Math.abs(curY - yLast);
                    xLast = curX;
                    yLast = curY;

                    if (direction == VERTICAL){
                        // The cross-axis test lets nested scrollers on the other axis keep their
                        // drags. For example, in horizontal mode xDistance 30 against yDistance 10
                        // leads by 20, which is over 16, so the gesture is intercepted.
                        if (xDistance < yDistance && Math.abs(xDistance - yDistance) > TouchSlop) {
                            return true;
                        }
                    } else { // HORIZONTAL
                        if (xDistance > yDistance && Math.abs(xDistance - yDistance) > TouchSlop) {
                            return true;
                        }
                    }

            }

            // Every action, including ACTION_DOWN, still reaches the base pager so its own drag
            // tracking stays in sync.
            if (direction == VERTICAL) {
                boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
                // The second swap undoes the first on the shared event object, so children receive
                // the original coordinates.
                swapXY(ev); // return touch coordinates to original reference frame for any child views
                return intercepted;
            } else {
                return super.onInterceptTouchEvent(ev);
            }
        } catch (Exception ex) {
            // Logs -1 as the adapter count when no adapter is set. The event is then reported as
            // not intercepted.
            int adaptercount = -1;
            if(this.getAdapter() != null){
                adaptercount = this.getAdapter().getCount();
            }
            String str = String.valueOf(ex) + " :getCurrentItem() = " + this.getCurrentItem()+",getChildCount() = " + this.getChildCount() + ",adaptercount = " + adaptercount;
            NovaCodeLog.e(PicassoViewPager.class,str);
        }
        return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (disableScroll) {
            return false;
        }
        if(getCurrentItem() == 0 && getChildCount() == 0){
            return  false;
        }
        try {
            // The event is swapped in place before the base pager handles it.
            if (direction == VERTICAL) {
                boolean intercepted = super.onTouchEvent(swapXY(ev));
                return intercepted;
            } else {
                return super.onTouchEvent(ev);
            }
        } catch (Exception ex) {
            int adaptercount = -1;
            if(this.getAdapter() != null){
                adaptercount = this.getAdapter().getCount();
            }
            String str = String.valueOf(ex) + " :getCurrentItem() = " + this.getCurrentItem()+",getChildCount() = " + this.getChildCount() + ",adaptercount = " + adaptercount;
            NovaCodeLog.e(PicassoViewPager.class,str);
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
            // A measure failure is only logged, leaving whatever dimensions the superclass had
            // set, if any.
            NovaCodeLog.e(PicassoViewPager.class,""+ String.valueOf(e));
        }
    }
}
