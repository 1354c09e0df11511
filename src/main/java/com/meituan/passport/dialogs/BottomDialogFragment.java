/*
 * Shows a dialog whose content slides up from the bottom over a dimmed background. Subclasses
 * supply the content view, which is placed in a container. Tapping the background, or a cancel
 * from back or an outside touch, goes through dimissWithAnimation. That method slides the content
 * down, fades the background out and dismisses the fragment only when the slide ends. The hidding
 * flag makes a second dismiss request during that animation return at once.
 */
package com.meituan.passport.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.meituan.passport.R;

public abstract class BottomDialogFragment extends DialogFragment {

    private ViewGroup contentContainner;

    /**
     * True from the start of the exit animation until onDismissAnimationEnd. It guards against
     * starting the animation twice.
     */
    private boolean hidding = false;

    static private class Dialog extends android.app.Dialog {

        /**
         * When this listener is set, cancel is redirected to it, so back presses and outside
         * touches run the exit animation instead of closing the dialog at once.
         */
        private DialogInterface.OnDismissListener listener;

        Dialog(Context context, int themeId, DialogInterface.OnDismissListener onDismissListener) {
            super(context, themeId);
            this.listener = onDismissListener;
        }

        @Override
        public void cancel() {
            if (listener != null) {
                listener.onDismiss(this);
            } else {
                // Plain cancel is used only without a listener; onCreateDialog below always passes
                // one.
                super.cancel();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the dialog style and theme resource used for this dialog.
        setStyle(STYLE_NORMAL, R.style.PassportDialogFragment);
    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogInterface.OnDismissListener onDismissListener = dialog -> dimissWithAnimation();
        Dialog dialog = new Dialog(getContext(), getTheme(),
                onDismissListener);
        return dialog;
    }

    protected int getBackgroundColor() {
        // The default backdrop is semi-transparent black; subclasses can override it to change the
        // dim level.
        return Color.parseColor("#66000000");
    }

    /**
     * Root of the inflated layout. Both animations look up the background view through it, so it
     * must be set before showWithAnimation runs.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.passport_fragment_dialog_bottom, container, false);
        contentContainner = (ViewGroup) rootView.findViewById(R.id.passport_more_other_layout);
        // The subclass content is built with the container as its parent, then added. The entrance
        // animation starts only after rootView and contentContainner are assigned, because it
        // reads both.
        contentContainner.addView(createContentView(inflater, contentContainner));
        showWithAnimation();
        return rootView;
    }

    private void showWithAnimation() {
        // The Y offset goes from one full content height below its place to its final place over
        // 200 ms, decelerating; fill-after keeps the end position.
        Animation layoutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        layoutAnimation.setDuration(200);
        layoutAnimation.setFillAfter(true);
        layoutAnimation.setFillEnabled(true);
        layoutAnimation.setInterpolator(getContext(), android.R.anim.decelerate_interpolator);
        contentContainner.startAnimation(layoutAnimation);
        // The background fades from invisible to opaque over the same 200 ms as the slide.
        Animation bgAnimation = new AlphaAnimation(0, 1);
        bgAnimation.setDuration(200);
        bgAnimation.setFillAfter(true);
        bgAnimation.setFillEnabled(true);
        rootView.findViewById(R.id.passport_more_other_bg).startAnimation(bgAnimation);
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The backdrop color is set on the root view, while the background view only receives the
        // fade and click handling.
        rootView.setBackgroundColor(getBackgroundColor());
        view.findViewById(R.id.passport_more_other_bg).setOnClickListener(v -> dimissWithAnimation());
    }

    /**
     * Hook that runs on every dimissWithAnimation call, even one ignored because an exit is
     * already running.
     */
    protected void onDismissAnimationStart() {

    }

    /**
     * An override must call super, or the fragment is never dismissed and hidding stays true.
     */
    protected void onDismissAnimationEnd() {
        super.dismissAllowingStateLoss();
        hidding = false;
    }

    public void dimissWithAnimation() {
        // The hook runs before the hidding check.
        onDismissAnimationStart();
        if (hidding) {
            return;
        }
        hidding = true;
        // The reverse of the entrance: the content moves from its place to one full height below
        // over 200 ms.
        Animation layoutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        layoutAnimation.setDuration(200);
        layoutAnimation.setFillAfter(true);
        layoutAnimation.setFillEnabled(true);
        contentContainner.startAnimation(layoutAnimation);
        layoutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The fragment is dismissed only when the content slide ends, so the exit
                // animation is seen in full first.
                onDismissAnimationEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The background fade-out has no listener and runs alongside the slide, so the dismiss
        // depends only on the slide.
        Animation bgAnimation = new AlphaAnimation(1, 0);
        bgAnimation.setDuration(200);
        bgAnimation.setFillAfter(true);
        bgAnimation.setFillEnabled(true);
        rootView.findViewById(R.id.passport_more_other_bg).startAnimation(bgAnimation);
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            // When the normal show throws, for example after the host saved its state, the
            // fragment is added with commitAllowingStateLoss so it still appears.
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.add(this, tag);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
}
