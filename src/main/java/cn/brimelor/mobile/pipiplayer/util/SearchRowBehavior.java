/*
 * Makes a LinearLayout inside a CoordinatorLayout slide up out of sight while nested content
 * scrolls forward, and slide back otherwise. Each time it hides, it posts a ScrollEvent with code
 * 0 on the default EventBus.
 */
package cn.brimelor.mobile.pipiplayer.util;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.brimelor.mobile.pipiplayer.beans.ScrollEvent;

import org.greenrobot.eventbus.EventBus;

public class SearchRowBehavior extends CoordinatorLayout.Behavior<LinearLayout> {
int y_distance = 0;

public SearchRowBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        }

        /**
         * Accepts every nested scroll on either axis, so onNestedScroll sees all of them.
         */
        public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, LinearLayout child, View directTargetChild, View target, int nestedScrollAxes) {
        return true;
        }

        @Override public void onNestedScroll(CoordinatorLayout coordinatorLayout, LinearLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Only a step that consumes more than 2 pixels forward hides the row; steps of 0 to 2
        // pixels and backward steps show it. Every qualifying step restarts the 200 ms slide and
        // posts another event, while show posts nothing.
        if (dyConsumed > 2) hide(child);
        else show(child);
        }

    private void hide(View view) {
        // Moving up by the view's full height puts its bottom edge at its original top, so none of
        // it stays in its slot.
        view.animate().translationY(-view.getHeight()).setDuration(200).start();
        ScrollEvent scrollEvent=new ScrollEvent();
        scrollEvent.setCode(0);
        EventBus.getDefault().post(scrollEvent);
        }

private void hideSlow(View view, int dy) {
        y_distance += dy;
        view.animate().translationYBy(-dy).start();
        }

private void show(View view) {
        view.animate().translationY(0).setDuration(200).start();
        }
}
