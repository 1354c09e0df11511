/*
 * Builds and shows a modal loading dialog in either a horizontal style or an iOS-like style.
 * Builder.newInstance picks a builder subclass, and setContent optionally adds text. build wraps
 * the resulting AlertDialog in a ProgressDialog that keeps the activity only weakly. show does not
 * open the dialog at once. It queues a delayed main-thread message, and dismiss cancels that
 * message, so short operations never display the dialog.
 */
package com.meituan.android.yoda.widget.tool;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.config.ui.UIConfigEntrance;
import com.meituan.android.yoda.util.Utils;
import com.meituan.android.yoda.util.ViewUtil;

import java.lang.ref.WeakReference;

public final class ProgressDialog {

  public static final int STYLE_HORIZONTAL = 0;
  public static final int STYLE_IOS = 1;

  private static final int MSG_SHOW_PROGRESS_DIALOG = 11;

  private AlertDialog mAlertDialog;
  private WeakReference<Activity> mActivityWeakReference;

  /**
   * This handler runs on the main looper, so show may be called from any thread. When the message
   * arrives, the dialog is shown only if it is not already showing and the activity is still
   * referenced and not finishing. Any exception from show is printed, not thrown.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == MSG_SHOW_PROGRESS_DIALOG) {
        if (!isShowing()) {
          try {
            Activity activity = mActivityWeakReference.get();
            if (activity != null && !ViewUtil.isActivityFinishing(activity)) {
              mAlertDialog.show();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }
  };

  /**
   * Delay in milliseconds before the dialog appears.
   */
  private static final int TIME_DELAYED = 100;

  private ProgressDialog(AlertDialog alertDialog) {
    mAlertDialog = alertDialog;
    // Touches outside cannot cancel the dialog. The builders' setCancelable(true) still lets the
    // back key cancel it.
    mAlertDialog.setCanceledOnTouchOutside(false);
  }

  private ProgressDialog(AlertDialog alertDialog, Activity activity) {
    this(alertDialog);
    mActivityWeakReference = new WeakReference<>(activity);
  }

  public boolean isShowing() {
    return mAlertDialog.isShowing();
  }

  /**
   * The hasMessages check keeps repeated calls from queuing more than one show. A dismiss within
   * 100 ms means the dialog never appears.
   */
  public void show() {
    if (!isShowing()) {
      if (!mHandler.hasMessages(MSG_SHOW_PROGRESS_DIALOG)) {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SHOW_PROGRESS_DIALOG), TIME_DELAYED);
      }
    }
  }


  /**
   * Pending shows are removed first, so a queued message cannot reopen the dialog after it is
   * dismissed. Returns true only when a visible dialog was closed.
   */
  public boolean dismiss() {
    mHandler.removeMessages(MSG_SHOW_PROGRESS_DIALOG);

    if (isShowing()) {
      mAlertDialog.dismiss();
      return true;
    }
    return false;
  }

  private static class IOSBuilder extends Builder {
    private static final int PADDING_LR = (int) Utils.dp2px(30);
    private static final int PADDING_TB = (int) Utils.dp2px(15);

    private static final int PADDING_LR_NO_TEXT = PADDING_LR;
    private static final int PADDING_TB_NO_TEXT = PADDING_TB + (int) Utils.dp2px(10);

    private IOSBuilder(Activity activity) {
      super(activity);

      mParent = new LinearLayout(mContext);
      mParent.setOrientation(LinearLayout.VERTICAL);
      mParent.setGravity(Gravity.CENTER_HORIZONTAL);

      mDialogBuilder = new AlertDialog.Builder(activity, R.style.YodaAlertDialogStyle_IOSLoading)
          .setCancelable(true)
          .setView(mParent);

      LayoutInflater inflater = LayoutInflater.from(activity);
      ViewGroup iosProgressView = (ViewGroup) inflater.inflate(R.layout.yoda_layout_progress, null);
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
          .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      mParent.addView(iosProgressView, layoutParams);
    }

    @Override
    Builder addContentTextView() {
      // iOS style has no content text view.
      return this;
    }

  }

  private static class HorizontalBuilder extends Builder {
    private static final int PADDING_LR = (int) Utils.dp2px(30);
    private static final int PADDING_TB = (int) Utils.dp2px(20);

    /**
     * A horizontal row holds a ProgressBar tinted with the given color, and setContent may add a
     * text view after it.
     */
    private HorizontalBuilder(Activity activity, int primaryColor) {
      super(activity);

      mParent = new LinearLayout(mContext);
      mParent.setOrientation(LinearLayout.HORIZONTAL);
      mParent.setGravity(Gravity.CENTER_VERTICAL);
      mParent.setPadding(PADDING_LR, PADDING_TB, PADDING_LR, PADDING_TB);

      mDialogBuilder = new AlertDialog.Builder(activity)
          .setCancelable(true)
          .setView(mParent);

      ProgressBar progressBar = new ProgressBar(activity);
      ViewUtil.setProgressBarColor(progressBar, primaryColor);

      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
          .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.gravity = Gravity.CENTER_VERTICAL;
      mParent.addView(progressBar, layoutParams);

    }

    @Override
    Builder addContentTextView() {
      mContextTextView = new AppCompatTextView(mContext);
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
          .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.gravity = Gravity.CENTER_VERTICAL;
      // The left margin reuses the horizontal padding to separate the text from the progress bar.
      layoutParams.leftMargin = PADDING_LR;
      mParent.addView(mContextTextView, layoutParams);
      return this;
    }
  }

  public static abstract class Builder {
    protected AlertDialog.Builder mDialogBuilder;
    protected TextView mContextTextView;
    protected LinearLayout mParent;
    protected Activity mContext;

    /**
     * STYLE_HORIZONTAL gives a builder tinted with the configured primary color. STYLE_IOS and
     * every other value give an IOSBuilder.
     */
    public static Builder newInstance(Activity activity, int progressDialogStyle) {
      switch (progressDialogStyle) {
        case STYLE_HORIZONTAL:
          return new HorizontalBuilder(activity, UIConfigEntrance.get().getPrimaryColor());
        case STYLE_IOS:
          return new IOSBuilder(activity);
        default:
          return new IOSBuilder(activity);
      }
    }

    protected Builder(Activity context) {
      mContext = context;
    }

    /**
     * Null or empty content is ignored. The text view is added on the first non-empty call, or
     * again if it has been detached, and later calls only change its text. The iOS builder creates
     * no view, so its text is dropped.
     */
    public Builder setContent(String content) {
      if (!TextUtils.isEmpty(content)) {
        if (mContextTextView == null || mContextTextView.getParent() == null) {
          addContentTextView();
        }

        if (mContextTextView != null) {
          mContextTextView.setText(content);
        }
      }
      return this;
    }

    abstract Builder addContentTextView();

    /**
     * Each call creates a new AlertDialog from the builder's current view and settings.
     */
    public ProgressDialog build() {
      return new ProgressDialog(mDialogBuilder.create(), mContext);
    }
  }

}
