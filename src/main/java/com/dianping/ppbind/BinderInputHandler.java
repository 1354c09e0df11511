/*
 * Watches an EditText found by reference and reacts when typing changes the height of its laid-out
 * text in one of two ways: the text grows past the view's content area, or it shrinks while room
 * is left over. In either case it writes the height delta, a proposed view height and the
 * character count into the expression scope. It then runs the bound "input" expressions unless the
 * exit expression holds, and reports a "value" event to the callback with heights in dip. onCreate
 * installs the inner TextWatcher, which keeps its own last-seen layout height, and onDisable and
 * onDestroy detach it again.
 */
package com.dianping.ppbind;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.alibaba.android.bindingx.core.LogProxy;
import com.alibaba.android.bindingx.core.PlatformManager;
import com.alibaba.android.bindingx.core.internal.AbstractEventHandler;
import com.alibaba.android.bindingx.core.internal.JSMath;

import java.util.HashMap;
import java.util.Map;

public class BinderInputHandler extends AbstractEventHandler {

    /**
     * Set only by a successful onCreate and nulled by onDestroy; onDisable detaches the watcher
     * but keeps the reference.
     */
    InnerTextWatcher textWatcher = null;

    BinderInputHandler(Context context, PlatformManager platformManager, Object... params) {
        super(context, platformManager, params);
    }

    @Override
    public boolean onCreate(String sourceRef, String token) {
        // When the reference does not resolve to an EditText, no watcher is attached and false is
        // returned.
        View v = mPlatformManager.getViewFinder().findViewBy(sourceRef);
        if (v != null && v instanceof EditText) {
            EditText editText = (EditText) v;
            textWatcher = new InnerTextWatcher(editText);
            editText.addTextChangedListener(textWatcher);
            LogProxy.d("addTextChangedListener success ");
            return true;
        } else {
            LogProxy.d("addTextChangedListener fail ");
            return false;
        }

    }

    @Override
    public boolean onDisable(String sourceRef, String token) {
        // The bound expressions are cleared and the text watcher is removed from the EditText.
        if (textWatcher != null) {
            textWatcher.editText.removeTextChangedListener(textWatcher);
        }
        clearExpressions();
        return true;
    }

    @Override
    public void onStart(String sourceRef, String token) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (textWatcher != null) {
            textWatcher.editText.removeTextChangedListener(textWatcher);
        }
        // Nulled after removal, so later onDisable or onDestroy calls skip the removal.
        textWatcher = null;
        clearExpressions();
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
     * fire customized event
     *
     * @param eventName eventname
     * @param dh        height delta
     * @param h         edittext height
     * @param n         number of characters
     */
    private void fireEventByState(String eventName, int dh, int h, int n) {
        if (mCallback != null) {
            Map<String, Object> params = new HashMap<>();
            // dh and h arrive in pixels and are converted to dip for the callback, while n is
            // passed as a plain count; dh is negative when the text shrank.
            params.put("dh", px2dip((float) dh));
            params.put("h", px2dip((float) h));
            params.put("n", n);
            params.put("state", eventName);
            params.put("source", mToken);

            mCallback.callback(params);
            LogProxy.d(">>>>>>>>>>>fire event:(" + eventName + "," + px2dip((float) dh) + "," + px2dip((float) h) + ")");
        }
    }

    private class InnerTextWatcher implements TextWatcher {
        private EditText editText;
        int lastHeight;

        private InnerTextWatcher(final EditText editText) {
            this.editText = editText;
            // Records the text layout height after every layout pass, so lastHeight holds a
            // baseline before the next edit compares against it.
            editText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (editText.getLayout() != null) {
                        lastHeight = editText.getLayout().getHeight();
                    }
                }
            });
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Before the first layout there is no Layout to measure, so the edit is ignored and
            // lastHeight stays unchanged.
            if (this.editText.getLayout() == null) {
                return;
            }
            int currentHeight = this.editText.getLayout().getHeight();
            // Room left for text: view height minus top and bottom compound padding minus the text
            // height. It is negative when the text overflows, for example 100 - (10 + 10) - 90 =
            // -10.
            int spaceHeight = editText.getHeight() - (editText.getCompoundPaddingTop() + editText.getCompoundPaddingBottom()) - currentHeight;

            // lastHeight is refreshed on every measured edit, even when no event fires, so each
            // delta covers only the latest change.
            int deltaHeight = currentHeight - lastHeight;
            lastHeight = currentHeight;
            // 增加高度或者增加行
            if (spaceHeight < 0 && deltaHeight > 0 || (spaceHeight > 0 && deltaHeight < 0)) {
                // Proposed height is the layout-param height plus the delta. Example: text grows
                // from 80 to 100 in an 80px content area, so space is -20 and delta is 20; with a
                // param height of 100, h = 120.
                int h = editText.getLayoutParams().height + deltaHeight;
                try {
                    JSMath.applyInputValueToScope(mScope, deltaHeight, h, s.length(), mPlatformManager.getResolutionTranslator());

                    // Once the exit expression evaluates true, the input expressions are no longer
                    // consumed.
                    if (!evaluateExitExpression(mExitExpressionPair, mScope)) {

                        consumeExpression(mExpressionHoldersMap, mScope, "input");
                    }

                    // The callback event fires whether or not the exit expression held.
                    fireEventByState("value", deltaHeight, h, s.length());
                } catch (Exception e) {
                    LogProxy.e("runtime error", e);
                }
            }
        }
    }

}
