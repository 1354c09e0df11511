/*
 * Wraps a Snackbar in a fluent builder whose constructors each resolve a host view (an Activity's
 * content view, a PopupWindow's content view, a Dialog's decor view, or a given view) and create a
 * centered Snackbar with rounded corners. Every setter checks that a Snackbar was created, so a
 * null host or empty text leaves the builder inert rather than failing. The side-view methods
 * change the message view's padding, the layout orientation and the child order together, and
 * setBackgroundColor re-applies the default corner radius afterwards.
 */
package com.sankuai.meituan.android.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SnackbarBuilder {
    /**
     * Corner radius in dp, converted to pixels against the host's display metrics before use.
     */
    private static final int DEFAULT_RADIUS = 6;
    /**
     * Duration values passed straight through to Snackbar.make and setDuration.
     */
    public static final int LENGTH_LONG = 0;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_INDEFINITE = -2;
    /**
     * Values accepted by showType.
     */
    public static final int TYPE_TOAST = 1;
    public static final int TYPE_SNACK_BAR = 2;
    /**
     * Side selectors understood by changeMessagePadding; any other value leaves the padding
     * unchanged.
     */
    public static final int PADDING_TOP = 1;
    public static final int PADDING_LEFT = 2;
    public static final int PADDING_BOTTOM = 3;
    public static final int PADDING_RIGHT = 4;
    /**
     * Stays null when init rejects its input, and every public method checks it before use.
     */
    private Snackbar snackbar;

    public static SnackbarBuilder builder(final View view, final CharSequence text, final int duration) {
        return new SnackbarBuilder(view, text, duration);
    }

    public SnackbarBuilder(final View view, final CharSequence text, final int duration) {
        init(view, text, duration);
    }

    /**
     * Anchors to the activity's android.R.id.content view.
     */
    public SnackbarBuilder(final Activity activity, final CharSequence text, final int duration) {
        init(activity.findViewById(android.R.id.content), text, duration);
    }

    public SnackbarBuilder(final PopupWindow popupWindow, final CharSequence text, final int duration) {
        init(popupWindow.getContentView(), text, duration);
    }

    public SnackbarBuilder(final Dialog dialog, final CharSequence text, final int duration) {
        // Unlike the other constructors, this one also checks that the text is non-null before
        // calling init.
        Window window = dialog.getWindow();
        if (window != null && window.getDecorView() != null && text != null) {
            init(window.getDecorView(), text, duration);
        }
    }

    private void init(final View view, final CharSequence text, final int duration) {
        // TextUtils.isEmpty treats both null and "" as empty, so the snackbar is only built for a
        // real view and non-empty text.
        if (view != null && !TextUtils.isEmpty(text)) {
            snackbar = Snackbar.make(view, text, duration, Gravity.CENTER);
            setRadius(dp2px(view.getContext(), DEFAULT_RADIUS));
        }
    }

    public static SnackbarBuilder builder(final Activity activity, final CharSequence text, final int duration) {
        return new SnackbarBuilder(activity, text, duration);
    }

    public static SnackbarBuilder builder(final PopupWindow popupWindow, final CharSequence text, final int duration) {
        return new SnackbarBuilder(popupWindow, text, duration);
    }

    public static SnackbarBuilder builder(final Dialog dialog, final CharSequence text, final int duration) {
        return new SnackbarBuilder(dialog, text, duration);
    }

    /**
     * TypedValue.applyDimension multiplies by the display density and the cast truncates, so 6 dp
     * at density 2.0 gives 12 px and 6 dp at 1.5 gives 9 px.
     */
    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public SnackbarBuilder addToRootView(boolean addToRootView) {
        if (snackbar != null) {
            snackbar.addToRootView(addToRootView);
        }
        return this;
    }

    public SnackbarBuilder setRadius(float radius) {
        if (snackbar != null) {
            // getRadiusDrawable always returns a drawable, so the null check below never skips the
            // update.
            GradientDrawable gradientDrawable = getRadiusDrawable(snackbar.getView().getBackground());
            if (gradientDrawable != null) {
                // Negative radii are clamped to 0, so -4 gives square corners.
                gradientDrawable.setCornerRadius(radius <= 0 ? 0 : radius);
                // setBackground exists only from API 16, and older releases use the
                // setBackgroundDrawable call instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    snackbar.getView().setBackground(gradientDrawable);
                } else {
                    snackbar.getView().setBackgroundDrawable(gradientDrawable);
                }
            }
        }
        return this;
    }

    /**
     * Reuses an existing GradientDrawable, copies the color of a ColorDrawable into a new one, and
     * for any other background (or none) returns a blank GradientDrawable, which replaces that
     * background when setRadius applies it.
     */
    private GradientDrawable getRadiusDrawable(Drawable drawable) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        if (drawable instanceof GradientDrawable) {
            gradientDrawable = (GradientDrawable) drawable;
        } else if (drawable instanceof ColorDrawable) {
            gradientDrawable.setColor(((ColorDrawable) drawable).getColor());
        }
        return gradientDrawable;
    }

    public SnackbarBuilder showType(final int showType) {
        if (snackbar != null) {
            snackbar.setShowType(showType);
        }
        return this;
    }

    public SnackbarBuilder setBackgroundColor(final int color) {
        if (snackbar != null) {
            // View.setBackgroundColor leaves a ColorDrawable as the background, which would lose
            // the rounded corners, so setRadius converts it back into a GradientDrawable of this
            // color. This also resets any custom radius to the default, so call setRadius after
            // this method.
            this.snackbar.getView().setBackgroundColor(color);
            setRadius(dp2px(snackbar.getView().getContext(), DEFAULT_RADIUS));
        }
        return this;
    }

    public SnackbarBuilder messageColor(final int color) {
        if (this.snackbar != null) {
            // The message view is looked up by its id on each call, and the same lookup is used by
            // the other message setters.
            TextView textView = (TextView) this.snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(color);
        }
        return this;
    }

    public SnackbarBuilder actionColor(final int color) {
        if (snackbar != null) {
            Button button = (Button) this.snackbar.getView().findViewById(R.id.snackbar_action);
            button.setTextColor(color);
        }
        return this;
    }

    @Deprecated
    public SnackbarBuilder messageCenter() {
        // setTextAlignment exists only from API 17, so older devices keep their existing
        // alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (this.snackbar != null) {
                TextView messageView = (TextView) this.snackbar.getView().findViewById(R.id.snackbar_text);
                messageView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                messageView.setGravity(Gravity.CENTER);
            }
        }
        return this;
    }

    /**
     * Insertion point for the side views; index 0 puts the view before the message, and the child
     * count appends it at the end.
     */
    private SnackbarBuilder addView(final View view, final int index) {
        if (snackbar != null) {
            ((Snackbar.SnackbarLayout) snackbar.getView()).addView(view, index);
        }
        return this;
    }

    /**
     * Replaces one side of the message view's padding and keeps the other three as they are.
     */
    private void changeMessagePadding(int padding, int type) {
        if (snackbar == null) {
            return;
        }
        View view = snackbar.getView().findViewById(R.id.snackbar_text);
        switch (type) {
            case PADDING_TOP:
                view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(), view.getPaddingBottom());
                break;
            case PADDING_LEFT:
                view.setPadding(padding, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
                break;
            case PADDING_BOTTOM:
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), padding);
                break;
            case PADDING_RIGHT:
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), padding, view.getPaddingBottom());
                break;
            default:
                break;
        }
    }

    public SnackbarBuilder addLeftView(final View view) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Separates the icon from the message by padding the message's left side, then inserts the
        // icon first. Unlike addTopView, this method reads the view's context before checking for
        // a snackbar, so the view must not be null even when the builder is inert.
        this.changeMessagePadding(view.getContext().getResources().getDimensionPixelOffset(R.dimen.snackbar_design_icon_message_margin), PADDING_LEFT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        view.setLayoutParams(layoutParams);
        this.addView(view, 0);
        return this;
    }

    public SnackbarBuilder addRightView(final View view) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.changeMessagePadding(view.getContext().getResources().getDimensionPixelOffset(R.dimen.snackbar_design_icon_message_margin), PADDING_RIGHT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        view.setLayoutParams(layoutParams);
        // Appending at the current child count places the view after every existing child,
        // including the message and any action.
        this.addView(view, this.getSnackbarChildViewCount());
        return this;
    }

    public SnackbarBuilder addTopView(final View view) {
        if (snackbar == null) {
            return this;
        }
        // Switches to a vertical, horizontally centered layout before inserting, so the icon
        // stacks above the message.
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = view.getContext().getResources().getDimensionPixelOffset(R.dimen.snackbar_design_icon_padding_vertical);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The message gets the icon spacing above it and the outer vertical spacing below it;
        // addBottomView applies the same two values in mirror order.
        this.changeMessagePadding(view.getContext().getResources().getDimensionPixelOffset(R.dimen.snackbar_design_message_icon_padding), PADDING_TOP);
        this.changeMessagePadding(view.getContext().getResources().getDimensionPixelOffset(R.dimen.snackbar_design_icon_padding_vertical), PADDING_BOTTOM);
        view.setLayoutParams(layoutParams);
        // Enforces a minimum width so a short message under an icon does not collapse the layout.
        snackbar.getView().setMinimumWidth(view.getContext().getResources().getDimensionPixelOffset(R.dimen.snackbar_design_icon_minwidth));
        this.addView(view, 0);
        return this;
    }

    public SnackbarBuilder addBottomView(final View view) {
        if (snackbar == null) {
            return this;
        }
        // Mirrors addTopView: the margin goes on the icon's bottom and the view is appended, so it
        // lands below the message.
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = view.getContext().getResources().getDimensionPixelOffset(R.dimen.snackbar_design_icon_padding_vertical);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        this.changeMessagePadding(view.getContext().getResources().getDimensionPixelOffset(R.dimen.snackbar_design_message_icon_padding), PADDING_BOTTOM);
        this.changeMessagePadding(view.getContext().getResources().getDimensionPixelOffset(R.dimen.snackbar_design_icon_padding_vertical), PADDING_TOP);
        view.setLayoutParams(layoutParams);
        snackbar.getView().setMinimumWidth(view.getContext().getResources().getDimensionPixelOffset(R.dimen.snackbar_design_icon_minwidth));
        this.addView(view, this.getSnackbarChildViewCount());
        return this;
    }

    public int getSnackbarChildViewCount() {
        if (snackbar != null) {
            // Returns 0 when no snackbar exists, so addRightView and addBottomView then append at
            // index 0.
            return ((ViewGroup) snackbar.getView()).getChildCount();
        }
        return 0;
    }

    public SnackbarBuilder setOrientation(final int orientation) {
        // Only acts when the snackbar view is a SnackbarLayout. Besides the orientation, it
        // centers the message horizontally, centers the container's children and sets the
        // snackbar's gravity to CENTER, overwriting any earlier setGravity call.
        if (snackbar != null && snackbar.getView() instanceof Snackbar.SnackbarLayout) {
            LinearLayout linearLayout = (LinearLayout) this.snackbar.getView();
            View message = linearLayout.findViewById(R.id.snackbar_text);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) message.getLayoutParams();
            params.gravity = Gravity.CENTER_HORIZONTAL;
            message.setLayoutParams(params);
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            this.setGravity(Gravity.CENTER);
            linearLayout.setOrientation(orientation);
        }
        return this;
    }

    public SnackbarBuilder margins(final int margins) {
        if (this.snackbar != null) {
            // Applies the same value to all four sides; margins(8) equals margins(8, 8, 8, 8).
            return this.margins(margins, margins, margins, margins);
        }
        return this;
    }

    public SnackbarBuilder margins(final int left, final int top, final int right, final int bottom) {
        if (this.snackbar != null) {
            // Assumes the snackbar view's layout params support margins, since they are cast to
            // MarginLayoutParams.
            ViewGroup.LayoutParams layoutParams = this.snackbar.getView().getLayoutParams();
            ((ViewGroup.MarginLayoutParams)layoutParams).setMargins(left, top, right, bottom);
            // Setting the params again makes the view take the new margins into account on the
            // next layout.
            snackbar.getView().setLayoutParams(layoutParams);
        }
        return this;
    }

    public SnackbarBuilder dismiss() {
        if (this.snackbar != null) {
            this.snackbar.dismiss();
        }
        return this;
    }

    public SnackbarBuilder setMessage(final String message) {
        if (this.snackbar != null) {
            TextView messageView = (TextView) this.snackbar.getView().findViewById(R.id.snackbar_text);
            messageView.setText(message);
        }
        return this;
    }

    public SnackbarBuilder setGravity(final int gravity) {
        if (this.snackbar != null) {
            this.snackbar.setGravity(gravity);
        }
        return this;
    }

    public SnackbarBuilder setDuration(final int duration) {
        if (this.snackbar != null) {
            this.snackbar.setDuration(duration);
        }
        return this;
    }

    public boolean isShown() {
        if (this.snackbar != null) {
            return this.snackbar.isShown();
        }
        return false;
    }

    public int getDuration() {
        if (this.snackbar != null) {
            // Without a snackbar this returns 0, which equals LENGTH_LONG, so callers cannot tell
            // an inert builder from a long duration.
            return this.snackbar.getDuration();
        }
        return 0;
    }

    public View getView() {
        if (this.snackbar != null) {
            return this.snackbar.getView();
        }
        return null;
    }

    /**
     * Ends the chain: it returns void, so all configuration must come before this call.
     */
    public void show() {
        if (this.snackbar != null) {
            this.snackbar.show();
        }
    }

    public SnackbarBuilder setMaxWidth(final int width) {
        if (this.snackbar != null) {
            TextView textView = (TextView) this.snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setMaxWidth(width);
        }
        return this;
    }

    public SnackbarBuilder setSingleLine(final boolean flag) {
        if (this.snackbar != null) {
            TextView textView = (TextView) this.snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setSingleLine(flag);
        }
        return this;
    }
}
