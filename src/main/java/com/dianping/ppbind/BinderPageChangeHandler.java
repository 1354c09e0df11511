/*
 * Binds expressions to the paging of a LazyViewPager. While a page is offset from its resting
 * position, the handler writes the offset fraction, a direction and the page index into the scope,
 * then runs the "pagechanged" expressions until the exit expression holds. The callback receives
 * "start" when dragging begins and "end" when scrolling returns to idle. The inner listener
 * remembers the selected page and the current scroll state, and onPageScrolled compares against
 * them to infer the direction.
 */
package com.dianping.ppbind;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.android.bindingx.core.LogProxy;
import com.alibaba.android.bindingx.core.PlatformManager;
import com.alibaba.android.bindingx.core.internal.AbstractEventHandler;
import com.alibaba.android.bindingx.core.internal.JSMath;
import com.dianping.picassocommonmodules.widget.LazyViewPager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class BinderPageChangeHandler extends AbstractEventHandler {

    /**
     * Assigned in onCreate and cleared by onDisable (when the view is still found) and by
     * onDestroy.
     */
    InnerPageChangeListener innerPageChangeListener;

    public BinderPageChangeHandler(Context context, PlatformManager platformManager, Object... params) {
        super(context, platformManager, params);
    }

    @Override
    public boolean onCreate(String sourceRef, String token) {
        View view = mPlatformManager.getViewFinder().findViewBy(sourceRef);
        if (view != null && view instanceof LazyViewPager) {
            LazyViewPager viewPager = (LazyViewPager) view;
            innerPageChangeListener = new InnerPageChangeListener(viewPager);
            viewPager.addOnPageChangeListener(innerPageChangeListener);
            LogProxy.d("addOnPageChangeListener success ");
            return true;
        } else {
            LogProxy.d("addOnPageChangeListener fail ");
            return false;
        }
    }

    @Override
    public boolean onDisable(String sourceRef, String token) {

        // The pager is looked up again by reference. If it is no longer found, the listener stays
        // attached, the expressions are kept and false is returned.
        View view = mPlatformManager.getViewFinder().findViewBy(sourceRef);
        if (view != null && view instanceof LazyViewPager) {
            LazyViewPager viewPager = (LazyViewPager) view;
            viewPager.removeOnPageChangeListener(innerPageChangeListener);
            innerPageChangeListener = null;
            clearExpressions();
            LogProxy.d("addOnPageChangeListener success ");
            return true;
        } else {
            LogProxy.d("addOnPageChangeListener fail ");
            return false;
        }
    }

    @Override
    public void onStart(String sourceRef, String token) {

    }

    @Override
    public void onDestroy() {
        innerPageChangeListener = null;
        clearExpressions();
        super.onDestroy();
    }


    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityResume() {

    }


    @Override
    protected void onExit(Map<String, Object> args) {

    }


    /**
     * Reports a scroll state change to the callback.
     *
     * @param state state name
     */
    private void fireEventByState(String state) {
        if (mCallback != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("state", state);
            params.put("source", mToken);
            mCallback.callback(params);
            LogProxy.d(">>>>>>>>>>>fire event:(" + state + ",)");
        }
    }

    class InnerPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Holds the pager only weakly, so the listener does not keep it alive.
         */
        WeakReference<LazyViewPager> viewPager;
        private int scrollState;

        /**
         * Index most recently reported by onPageSelected.
         */
        private int position = 0; //page状态
        /**
         * Snapshot of position taken at every scroll-state change, so direction is judged against
         * the page that was selected when the gesture or settle began.
         */
        private int preSelectedPage = 0;

        private int direction = 0; //方向


        InnerPageChangeListener(LazyViewPager viewPager) {
            this.viewPager = new WeakReference<>(viewPager);


        }

        @Override
        public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {

            // A zero pixel offset means the pager rests exactly on a page, so nothing is applied
            // to the scope.
            if (positionOffsetPixels != 0) {
                // ViewPager reports i as the left page of the visible pair. Starting from page 2,
                // a forward swipe reports i = 2 (direction 1) and a backward swipe reports i = 1
                // (direction -1). In idle state the previous direction is kept.
                if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                    //手动拖动页面
                    direction = preSelectedPage == i ? 1 : -1;

                } else if (scrollState == ViewPager.SCROLL_STATE_SETTLING) {

                    direction = preSelectedPage == i ? 1 : -1;
                }

                try {

                    // Offset fraction, direction and index become scope variables for the bound
                    // expressions.
                    JSMath.applyPageChangeToScope(mScope, positionOffset, direction, i, mPlatformManager.getResolutionTranslator());

                    if (!evaluateExitExpression(mExitExpressionPair, mScope)) {
                        BinderPageChangeHandler.this.consumeExpression(mExpressionHoldersMap, mScope, "pagechanged");
                    }
                } catch (Exception e) {
                    // Expression errors are printed and swallowed, so later scroll callbacks still
                    // run.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPageSelected(int i) {
            position = i;
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            scrollState = i;
            // Taking the snapshot here rather than in onPageSelected keeps it fixed while the
            // selected page changes mid-scroll.
            preSelectedPage = position;

            if(i == ViewPager.SCROLL_STATE_DRAGGING){
                fireEventByState("start");
            }else if(i == ViewPager.SCROLL_STATE_IDLE){
                fireEventByState("end");
            }

        }
    }
}
