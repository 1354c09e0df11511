/*
 * Drives BindingX expressions for the "extend" event type from one of two anchor kinds. A
 * LazyViewPager has its scroll callbacks turned into page-change values. A view implementing
 * IXpBinderShootListener pushes value maps itself. onCreate resolves the anchor through the
 * platform view finder and attaches the matching listener, and onDisable resolves it again to
 * detach that same stored listener, so onCreate must run first. Both listeners write into the
 * inherited scope, check the exit expression and, while it has not fired, evaluate the held
 * expressions; state changes reach the script side through the inherited callback.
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
import com.dianping.xpbinderagent.IEventChangeValue;
import com.dianping.xpbinderagent.IXpBinderShootListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class BinderXHandler extends AbstractEventHandler{

    /**
     * Set only for an IXpBinderShootListener anchor; kept so onDisable can remove the exact
     * instance onCreate added.
     */
    private IEventChangeValue iEventChangeValue = null;
    /**
     * Set only for a LazyViewPager anchor; onDisable removes this same instance from the pager.
     */
    private InnerPageChangeListener innerPageChangeListener = null;


    public BinderXHandler(Context context, PlatformManager mgr, Object... parameters) {
        super(context, mgr, parameters);
    }

    @Override
    public boolean onCreate(String anchor, String sourceTag) {
        // Returns true only when a listener was attached; no view found, or any other view type,
        // leaves both fields null and returns false.
        View anchorView = mPlatformManager.getViewFinder().findViewBy(anchor);
        // The LazyViewPager test comes first, so a view that is both kinds only gets the page
        // listener.
        if(anchorView != null && anchorView instanceof LazyViewPager){
            innerPageChangeListener = new InnerPageChangeListener((LazyViewPager)anchorView);
            ((LazyViewPager) anchorView).addOnPageChangeListener(innerPageChangeListener);
            LogProxy.d("addOnPageChangeListener success ");
            return true;
        } else if(anchorView instanceof IXpBinderShootListener){
            iEventChangeValue = new InnerListener();
            ((IXpBinderShootListener) anchorView).addChangeValueListener(iEventChangeValue);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDisable needs these fields to remove the listeners from the view, so it has to run
        // before they are cleared here.
        iEventChangeValue = null;
        innerPageChangeListener = null;
        clearExpressions();
    }

    @Override
    public boolean onDisable(String anchor, String sourceTag) {
        // Looks the anchor up again and removes the listener stored by onCreate for whichever of
        // the two view types it resolves to.
        View anchorView = mPlatformManager.getViewFinder().findViewBy(anchor);
        if(anchorView != null && anchorView instanceof LazyViewPager){
            ((LazyViewPager) anchorView).removeOnPageChangeListener(innerPageChangeListener);
            return true;
        } else if(anchorView instanceof IXpBinderShootListener){
            ((IXpBinderShootListener) anchorView).removeChangeValueListener(iEventChangeValue);
            return true;
        }
        return false;
    }


    /**
     * Nothing to start here: listeners attached in onCreate fire on their own as the anchor
     * changes.
     */
    @Override
    public void onStart(String token, String expressionType) {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityPause() {

    }

    /**
     * Sends {state, source: token} to the script side and is skipped when no callback is set;
     * called with "start" when a drag begins and "end" when scrolling goes idle.
     */
    private void fireEventByState(String state) {
        if(mCallback != null){
            Map<String,Object> params = new HashMap<>();
            params.put("state",state);
            params.put("source",mToken);
            mCallback.callback(params);
            LogProxy.d(">>>>>>>>>>>fire event:("+state+",)");
        }
    }

    @Override
    protected void onExit(Map<String, Object> exitState) {

    }

    /**
     * Remembers the selected page and scroll state so onPageScrolled can tell which way the pager
     * is moving.
     */
    class InnerPageChangeListener implements ViewPager.OnPageChangeListener {
        private int position = 0;
        private int scrollState;
        private int preSelectedPage = 0;
        private int direction = 0;
        WeakReference<LazyViewPager> viewPager;

        InnerPageChangeListener(LazyViewPager viewPager) {
            this.viewPager = new WeakReference<>(viewPager);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // A zero pixel offset means the pager rests exactly on a page, so no value is pushed
            // for that callback.
            if (positionOffsetPixels != 0) {
                if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                    // ViewPager reports the left page of the visible pair, so it equals the start
                    // page only when moving forward. Starting on page 2, a swipe toward page 3
                    // reports 2 and gives 1, and a swipe toward page 1 reports 1 and gives -1. In
                    // any other scroll state the last direction is kept.
                    if (preSelectedPage == position) {
                        direction = 1;
                    } else {
                        direction = -1;
                    }
                } else if (scrollState == ViewPager.SCROLL_STATE_SETTLING) {
                    if (preSelectedPage == position) {
                        direction = 1;
                    } else {
                        direction = -1;
                    }
                }
                try {
                    // Writes offset, direction and position into the scope through the resolution
                    // translator, then runs the bound expressions unless the exit expression is
                    // true; an exception is printed and later scroll callbacks still run.
                    JSMath.applyPageChangeToScope(mScope, positionOffset, direction, position,
                            mPlatformManager.getResolutionTranslator());
                    if(!evaluateExitExpression(mExitExpressionPair, mScope)){
                        consumeExpression(mExpressionHoldersMap,mScope,"extend");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onPageSelected(int position) {
            // Only stored here; it takes effect as preSelectedPage at the next scroll state
            // change.
            this.position = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            // Snapshot of the selected page at each state change, so during a drag it holds the
            // page the gesture began on, which the direction test compares against.
            preSelectedPage = position;
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                fireEventByState("start");
            }else if (state == ViewPager.SCROLL_STATE_IDLE) {
                fireEventByState("end");
            }

        }

    }

    /**
     * Receives values from an IXpBinderShootListener anchor and feeds them to the same expression
     * path as the pager listener.
     */
    private class InnerListener implements IEventChangeValue {

        @Override
        public void putValue(Map<String, Object> result) {
            try {
                // Incoming keys overwrite same-named scope entries before the exit check and
                // expression run.
                mScope.putAll(result);
                if(!evaluateExitExpression(mExitExpressionPair, mScope)){
                    consumeExpression(mExpressionHoldersMap,mScope,"extend");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void fireState(Map<String, Object> params) {
            // Forwards the anchor's map unchanged, unlike fireEventByState, which builds the map
            // itself and checks for a null callback.
            mCallback.callback(params);
        }
    }
}
