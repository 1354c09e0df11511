/*
 * Shows a full-screen loading or error mask over a Picasso view, via a "PicassoBoxMask" bridge
 * module whose methods are called from script. The mask is added as a sibling in the Picasso
 * view's parent container and is found again through its tag. Every show first removes the tagged
 * view it finds, so repeated calls replace the mask instead of stacking new ones. The views come
 * from a static, swappable factory, and the module tags them so removal works whatever the factory
 * returns. Each container change is posted to the host's UI thread.
 */
package com.dianping.picassobox;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.picasso.PicassoUtils;
import com.dianping.picassocontroller.annotation.PCSBMethod;
import com.dianping.picassocontroller.annotation.PCSBModule;
import com.dianping.picassocontroller.annotation.PCSModel;
import com.dianping.picassocontroller.bridge.PCSCallback;
import com.dianping.picassocontroller.vc.PCSHost;
import com.dianping.picassocontroller.vc.PicassoVCHost;
import com.dianping.picassocontroller.widget.INavBar;

@PCSBModule
public class VCMaskModule {

    /**
     * Tag set on every mask view; findViewWithTag looks it up in the container so the mask can be
     * removed.
     */
    public static final String TAG_MASK = "PicassoBoxMask";

    /**
     * Default factory, shared by all instances and replaceable through setMaskViewFactory.
     */
    private static MaskViewFactory maskViewFactory = new MaskViewFactory() {
        @Override
        public View getLoadingView(Context context) {
            // Inflated without a parent, so the root's layout_ attributes are ignored and the
            // container's default layout params apply when it is added.
            return LayoutInflater.from(context).inflate(R.layout.loading_item_fullscreen, null);
        }

        @Override
        public View getErrorView(Context context) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setBackgroundColor(0xfff0f0f0);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER);

            ImageView imgView = new ImageView(context);
            imgView.setImageResource(R.drawable.picassobox_loading_big);
            // Adds 40 dp of bottom padding under the image, spacing it from the text below.
            imgView.setPadding(0, 0, 0, PicassoUtils.dip2px(context, 40));
            linearLayout.addView(imgView);

            TextView txtView = new TextView(context);
            txtView.setText("网络出错啦，请点击按钮重新加载");
            txtView.setTextColor(0xff878787);
            txtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            linearLayout.addView(txtView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return linearLayout;
        }
    };

    @PCSBMethod(name = "showLoading")
    public void showLoading(final PCSHost host, final LoadingArgument arg) {
        // Hosts other than PicassoVCHost are ignored with no effect.
        if (host instanceof PicassoVCHost) {
            ((PicassoVCHost) host).postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // If the Picasso view is not attached to a ViewGroup, nothing is shown or
                    // removed.
                    if (((PicassoVCHost) host).getPicassoView() != null && ((PicassoVCHost) host).getPicassoView().getParent() instanceof ViewGroup) {
                        ViewGroup container = (ViewGroup) ((PicassoVCHost) host).getPicassoView().getParent();
                        // findViewWithTag returns the first match, so only one existing mask is
                        // removed per call.
                        View preView = container.findViewWithTag(TAG_MASK);
                        if (preView != null) {
                            container.removeView(preView);
                        }
                        // A show value of false only clears the current mask.
                        if (arg.show) {
                            container.addView(loadingView(host.getContext()));
                        }

                        // The mask is added last and would cover the nav bar, so the nav bar is
                        // raised back above it.
                        INavBar navBar = ((PicassoVCHost) host).getNavBar();
                        if (navBar instanceof View) {
                            ((View) navBar).bringToFront();
                        }
                    }
                }
            });
        }
    }

    @PCSBMethod(name = "showError")
    public void showError(final PCSHost host, final LoadingArgument arg, final PCSCallback callback) {
        if (host instanceof PicassoVCHost) {
            ((PicassoVCHost) host).postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // If this check fails, no error view appears and the callback never fires.
                    if (((PicassoVCHost) host).getPicassoView() != null && ((PicassoVCHost) host).getPicassoView().getParent() instanceof ViewGroup) {
                        final ViewGroup container = (ViewGroup) ((PicassoVCHost) host).getPicassoView().getParent();
                        View preView = container.findViewWithTag(TAG_MASK);
                        if (preView != null) {
                            container.removeView(preView);
                        }
                        // Tapping the error view removes the mask and reports success, leaving any
                        // reload to the script side.
                        container.addView(errorView(host.getContext(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                View oldView = container.findViewWithTag(TAG_MASK);
                                if (oldView != null) {
                                    container.removeView(oldView);
                                }
                                callback.sendSuccess(null);
                            }
                        }));
                        INavBar navBar = ((PicassoVCHost) host).getNavBar();
                        if (navBar instanceof View) {
                            ((View) navBar).bringToFront();
                        }
                    }
                }
            });
        }
    }

    /**
     * The tag is set after the factory returns, replacing any tag a custom factory set.
     */
    public static View loadingView(Context context) {
        View view = maskViewFactory.getLoadingView(context);
        view.setTag(TAG_MASK);
        return view;
    }

    public static View errorView(Context context, View.OnClickListener clickListener) {
        View view = maskViewFactory.getErrorView(context);
        view.setOnClickListener(clickListener);
        view.setTag(TAG_MASK);
        return view;
    }

    /**
     * Package-private, so only classes in this package can swap the factory. Views created earlier
     * are not affected.
     */
    static void setMaskViewFactory(MaskViewFactory factory) {
        maskViewFactory = factory;
    }

    @PCSModel
    public static class LoadingArgument {

        /**
         * Bridge-mapped flag: true shows the loading mask, false only removes it. showError
         * ignores it.
         */
        public boolean show;

    }
}
