/*
 * Bridge module that shows a child view controller as a floating popover over the Activity window.
 * Work is posted to the UI thread, and state lives in the window's decor view as a tagged
 * FrameLayout container whose first child is a PicassoView tagged with the child VC id.
 * showPopoverView clears any old container, lays out the child VC, and after rendering adds the
 * container at a position computed from an anchor view and offsets. hide dismisses the child VC;
 * the dismiss handler registered at show time removes the container when the host invokes it.
 */
package com.dianping.picassocommonmodules;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dianping.picasso.PicassoUtils;
import com.dianping.picasso.PicassoView;
import com.dianping.picassocontroller.annotation.PCSBMethod;
import com.dianping.picassocontroller.annotation.PCSBModule;
import com.dianping.picassocontroller.annotation.PCSModel;
import com.dianping.picassocontroller.bridge.PCSCallback;
import com.dianping.picassocontroller.vc.PCSHost;
import com.dianping.picassocontroller.vc.PicassoVCHost;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Popover 功能，描述 VC 的行为的
 *
 * 实现：实现 show、hide、isPopoverShow 三个方法
 */
@PCSBModule(name = "popover")
public class PopoverModule {

    /**
     * Marks the popover container in the decor view; every lookup uses findViewWithTag, which
     * returns the first match.
     */
    private static final String TAG_POPOVER_CONTAINER = "tag_popover_container";

    /**
     * Key of the view tag on the PicassoView that holds the child VC id.
     */
    private static final int TAG_POPOVER_VC = 0xff000000;

    /**
     * Placement codes for PopoverArgument.position: the first word is the side of the anchor, the
     * second the edge aligned with it, e.g. TOPLEFT puts the popover above the anchor with left
     * edges aligned. An unknown code with a found anchor gives margins 0,0 plus offsets.
     */
    private static final int TYPE_TOPLEFT = 1;
    private static final int TYPE_TOPCENTER = 2;
    private static final int TYPE_TOPRIGHT = 3;
    private static final int TYPE_BOTTOMLEFT = 4;
    private static final int TYPE_BOTTOMCENTER = 5;
    private static final int TYPE_BOTTOMRIGHT = 6;
    private static final int TYPE_LEFTTOP = 7;
    private static final int TYPE_LEFTCENTER = 8;
    private static final int TYPE_LEFTBOTTOM = 9;
    private static final int TYPE_RIGHTTOP = 10;
    private static final int TYPE_RIGHTCENTER = 11;
    private static final int TYPE_RIGHTBOTTOM = 12;
    private static final int TYPE_TOPFULLSCREEN = 13;
    private static final int TYPE_BOTTOMFULLSCREEN = 14;

    @PCSBMethod(name = "show")
    public void show(final PCSHost host, final PopoverArgument argument, final PCSCallback callback) {
        try {
            // Hosts that are not PicassoVCHost are ignored.
            if (host instanceof PicassoVCHost) {
                ((PicassoVCHost) host).postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the same VC is already showing the call does nothing; if a different
                        // one is showing it is hidden first.
                        if (isShown(host)) {
                            int shownVC = getShowVCId(host);
                            if (shownVC == argument.vcId) {
                                return;
                            }
                            if (shownVC >= 0) {
                                // Dismisses the old VC; its container is also cleared by
                                // resetContainer inside showPopoverView.
                                hide(host);
                            }
                        }

                        showPopoverView(host, argument);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @PCSBMethod(name = "hide")
    public void hide(final PCSHost host) {
        try {
            if (host instanceof PicassoVCHost) {
                ((PicassoVCHost) host).postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isShown(host)) {
                            return;
                        }
                        int shownVC = getShowVCId(host);
                        if (shownVC  >= 0) {
                            reset(host, shownVC);
                            if (host instanceof PicassoVCHost) {
                                ((PicassoVCHost)host).callChildVCMethod(shownVC, "onDisappear", null);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @PCSBMethod(name = "isPopoverShow")
    public void isPopoverShow(final PCSHost host, PopoverArgument argument, final PCSCallback callback) {
        // Replies with isShown true or false; hosts of other types get no reply at all.
        if (host instanceof PicassoVCHost) {
            ((PicassoVCHost) host).postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("isShown", isShown(host));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.sendSuccess(result);
                }
            });
        }
    }

    private void showPopoverView(final PCSHost host, final PopoverArgument argument) {
        // Negative ids are ignored, which matches the -1 that getShowVCId returns when no popover
        // is shown.
        final int childVCId = argument.vcId;
        if (childVCId < 0) {
            return;
        }
        // Clears any earlier popover container before a new one is built.
        resetContainer(host);
        if (host instanceof PicassoVCHost) {
            ((PicassoVCHost) host).postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    Context context = getContext(host);
                    // Stops if the host's Activity is missing or finishing.
                    if (!valid(host)) {
                        return;
                    }
                    final PicassoView picassoView = new PicassoView(context);
                    // This tag is what getShowVCId reads back later.
                    picassoView.setTag(TAG_POPOVER_VC, childVCId);
                    final FrameLayout container = new FrameLayout(context);
                    container.setTag(TAG_POPOVER_CONTAINER);
                    container.addView(picassoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    final FrameLayout decorView = findDecorView(host);
                    // Without a decor view the child VC is neither loaded nor shown.
                    if (decorView != null) {
                        ((PicassoVCHost)host).callChildVCMethod(childVCId, "onLoad", null);
                        ((PicassoVCHost)host).layoutChildVC(picassoView, childVCId, new PicassoVCHost.RenderListener() {
                            @Override
                            public void onRenderFinished() {
                                ((PicassoVCHost)host).postOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs after rendering finishes; createLayoutParams reads
                                        // the PicassoView's width and height from its layout
                                        // params at this point.
                                        FrameLayout.LayoutParams params = createLayoutParams((PicassoVCHost)host, argument, picassoView);
                                        // reviseParams converts screen coordinates to decor-view
                                        // coordinates before the container is attached, and
                                        // onAppear follows the add.
                                        decorView.addView(container, reviseParams(decorView, params));
                                        ((PicassoVCHost)host).callChildVCMethod(childVCId, "onAppear", null);
                                    }
                                });
                            }
                        });

                        ((PicassoVCHost)host).setDismissHandler(childVCId, new PicassoVCHost.ChildVCDismissHandler() {
                            @Override
                            public void dismiss(PicassoView childvc) {
                                // Dismissing the child VC removes the whole container from the
                                // decor view.
                                resetContainer(host);
                            }
                        });
                        // A clickable container consumes touches within its bounds, so they do not
                        // reach the views underneath.
                        container.setClickable(true);
                    }
                }
            });
        }
    }

    /**
     * Subtracts the decor view's screen position from the computed margins and clamps each to at
     * least 0. Example: topMargin 300 with the decor view at screen y 50 gives 250; a topMargin of
     * 30 gives -20, which becomes 0.
     */
    private FrameLayout.LayoutParams reviseParams(FrameLayout decorView, FrameLayout.LayoutParams params) {
        int location[] = new int[2];
        decorView.getLocationOnScreen(location);
        int top = params.topMargin - location[1];
        int left = params.leftMargin - location[0];
        params.topMargin = top <= 0 ? 0 : top;
        params.leftMargin = left <= 0 ? 0 : left;
        return params;
    }

    /**
     * Valid only while the host has an Activity that is not finishing.
     */
    private boolean valid(PCSHost host) {
        Activity activity = getActivity(host);
        return activity != null && !activity.isFinishing();
    }

    private Activity getActivity(PCSHost host) {
        // Requires the host context to be an Activity; any other context fails the cast.
        return (Activity) getContext(host);
    }

    private Context getContext(PCSHost host) {
        if (host != null) {
            return host.getContext();
        } else {
            return null;
        }
    }

    /**
     * Computes the popover's top-left margins in screen pixels: offsets are converted from dp to
     * px, an anchor found by tag sets the base position according to argument.position, and the
     * offsets are added last. With no anchor tag, or no view carrying it, the margins are just the
     * offsets.
     */
    private FrameLayout.LayoutParams createLayoutParams(PicassoVCHost host, final PopoverArgument argument, PicassoView picassoView) {
        int targetHeight = picassoView.getLayoutParams().height;
        int targetWidth = picassoView.getLayoutParams().width;
        //根据offset计算位置
        int targetOffsetX = PicassoUtils.dip2px(host.getContext(), argument.offsetX);
        int targetOffsetY = PicassoUtils.dip2px(host.getContext(), argument.offsetY);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(targetWidth, targetHeight);

        if (!TextUtils.isEmpty(argument.anchorViewTag)) {
            //根据tag获取锚点View
            View anchorView = host.getPicassoView().findViewWithTag(argument.anchorViewTag);

            if (anchorView != null) {
                int anchorPosition[] = new int[2];
                anchorView.getLocationOnScreen(anchorPosition);

                int anchorTargetX = anchorPosition[0];
                int anchorTargetY = anchorPosition[1];
                int anchorTargetWidth = anchorView.getWidth();
                int anchorTargetHeight = anchorView.getHeight();

                // 根据postion计算位置

                // topleft 表示 picassoView 位于目标View上方，左边缘对齐
                int leftOffset = 0;
                int topOffset = 0;

                // Example for BOTTOMCENTER: anchor at x 100, y 200, size 80x40, popover 120x60
                // gives top 200+40 = 240 and left 100-(120-80)/2 = 80, centring it under the
                // anchor.
                switch (argument.position) {
                    case TYPE_TOPLEFT:
                        topOffset = anchorTargetY - targetHeight;
                        leftOffset = anchorTargetX;
                        break;
                    case TYPE_TOPCENTER:
                        topOffset = anchorTargetY - targetHeight;
                        leftOffset = anchorTargetX - (targetWidth - anchorTargetWidth) / 2;
                        break;
                    case TYPE_TOPRIGHT:
                        topOffset = anchorTargetY - targetHeight;
                        leftOffset = anchorTargetX + anchorTargetWidth - targetWidth;
                        break;

                    case TYPE_BOTTOMLEFT:
                        topOffset = anchorTargetY + anchorTargetHeight;
                        leftOffset = anchorTargetX;
                        break;
                    case TYPE_BOTTOMCENTER:
                        topOffset = anchorTargetY + anchorTargetHeight;
                        leftOffset = anchorTargetX - (targetWidth - anchorTargetWidth) / 2;
                        break;
                    case TYPE_BOTTOMRIGHT:
                        topOffset = anchorTargetY + anchorTargetHeight;
                        leftOffset = anchorTargetX + anchorTargetWidth - targetWidth;
                        break;

                    case TYPE_LEFTTOP:
                        topOffset = anchorTargetY;
                        leftOffset = anchorTargetX - targetWidth;
                        break;
                    case TYPE_LEFTCENTER:
                        topOffset = anchorTargetY - (targetHeight - anchorTargetHeight) / 2;
                        leftOffset = anchorTargetX - targetWidth;
                        break;
                    case TYPE_LEFTBOTTOM:
                        topOffset = anchorTargetY + anchorTargetHeight - targetHeight;
                        leftOffset = anchorTargetX - targetWidth;
                        break;

                    case TYPE_RIGHTTOP:
                        topOffset = anchorTargetY;
                        leftOffset = anchorTargetX + anchorTargetWidth;
                        break;
                    case TYPE_RIGHTCENTER:
                        topOffset = anchorTargetY - (targetHeight - anchorTargetHeight) / 2;
                        leftOffset = anchorTargetX + anchorTargetWidth;
                        break;
                    case TYPE_RIGHTBOTTOM:
                        topOffset = anchorTargetY + anchorTargetHeight - targetHeight;
                        leftOffset = anchorTargetX + anchorTargetWidth;
                        break;

                    // TOPFULLSCREEN ignores the anchor and pins to 0,0; BOTTOMFULLSCREEN starts at
                    // the anchor's bottom edge with left 0. Neither changes the width or height.
                    case TYPE_TOPFULLSCREEN:
                        topOffset = 0;
                        leftOffset = 0;
                        break;
                    case TYPE_BOTTOMFULLSCREEN:
                        topOffset = anchorTargetY + anchorTargetHeight;
                        leftOffset = 0;
                        break;

                }

                params.topMargin = topOffset;
                params.leftMargin = leftOffset;

            }
        }
        // Offsets apply in every case, including when no anchor was used.
        params.topMargin += targetOffsetY;
        params.leftMargin += targetOffsetX;
        return params;
    }

    private void reset(PCSHost host, int vcId) {
        // A negative id only clears the container; otherwise the host dismisses that child VC.
        if (vcId < 0) {
            resetContainer(host);
        } else {
            ((PicassoVCHost) host).dismissChildVC(vcId);
        }
    }

    /**
     * Removes the tagged container and its children from the decor view if present; hosts that are
     * not PicassoVCHost are ignored.
     */
    private void resetContainer(final PCSHost host) {
        if (host instanceof PicassoVCHost) {
            ((PicassoVCHost) host).postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    FrameLayout decorView = findDecorView(host);
                    if (decorView != null) {
                        FrameLayout container = (FrameLayout) decorView.findViewWithTag(TAG_POPOVER_CONTAINER);
                        if (container != null) {
                            if (container.getChildCount() != 0) {
                                container.removeAllViews();
                            }
                            decorView.removeView(container);
                        }
                    }
                }
            });
        }
    }

    private FrameLayout findDecorView(PCSHost host) {
        FrameLayout decorView = null;
        // Returns null when the host is not valid; the window's decor view is assumed to be a
        // FrameLayout.
        if (valid(host)) {
            Activity activity = getActivity(host);
            decorView = (FrameLayout) activity.getWindow().getDecorView();
        }
        return decorView;
    }

    private boolean isShown(PCSHost host) {
        boolean isShow = false;
        FrameLayout decorView = findDecorView(host);
        if (decorView != null) {
            FrameLayout container = (FrameLayout) decorView.findViewWithTag(TAG_POPOVER_CONTAINER);
            // An empty container counts as not shown.
            if (container != null && container.getChildCount() > 0) {
                isShow = true;
            }
        }
        return isShow;
    }

    /**
     * Returns the VC id tag of the container's first child, or -1 when there is no container, no
     * child or no tag.
     */
    private int getShowVCId(PCSHost host) {
        int vc = -1;
        FrameLayout decorView = findDecorView(host);
        if (decorView != null) {
            FrameLayout container = (FrameLayout) decorView.findViewWithTag(TAG_POPOVER_CONTAINER);
            if (container != null && container.getChildCount() > 0) {
                Object vcTag = container.getChildAt(0).getTag(TAG_POPOVER_VC);
                if (vcTag != null) {
                    vc = (int) vcTag;
                }
            }
        }

        return vc;
    }

    /**
     * Argument for show and isPopoverShow: vcId names the child VC, position is one of the TYPE_
     * codes, anchorViewTag finds the anchor in the host's PicassoView, and offsetX and offsetY are
     * dp added to the final margins.
     */
    @PCSModel
    public static class PopoverArgument {
        public int vcId;
        public int position;
        public String anchorViewTag;
        public int offsetX;
        public int offsetY;
    }

}
