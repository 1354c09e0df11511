package com.drarevel.android.adx;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * A pager that moves to the next page every few seconds while it is attached and has more than
 * one page; going from the last page back to the first counts as a loop.
 */
public class AutoPlayViewPager extends ViewPager {

    private static final long INTERVAL_MS = 4000;

    private OnLoopListener loopListener;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            int count = getAdapter() != null ? getAdapter().getCount() : 0;
            if (count > 1) {
                int position = (getCurrentItem() + 1) % count;
                setCurrentItem(position, position != 0);
                if (position == 0 && loopListener != null) {
                    loopListener.onLoop(position);
                }
            }
            schedule();
        }
    };

    public AutoPlayViewPager(Context context) {
        super(context);
    }

    public void setLoopListener(OnLoopListener loopListener) {
        this.loopListener = loopListener;
    }

    private void schedule() {
        removeCallbacks(next);
        postDelayed(next, INTERVAL_MS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    public interface OnLoopListener {
        void onLoop(int position);
    }
}
