/*
 * Runs a slider verification dialog: the user drags a key block along a track, and the touch
 * listener records each drag as raw screen points timed from when the slider was set up. Once a
 * drag covers the configured slip length, the last three recorded drags (at most), plus layout and
 * timing data, are encrypted with the request code and sent through SliderVerifyCallback. Results
 * are handled in onYodaResponse and onError. These either show success or failure and dismiss the
 * dialog, forwarding the outcome to the outer listener on dismiss, or reset the slider for another
 * try. mVerifyRunning is shared between the touch listener and the error path, and blocks touches
 * from the start of a verify until that reset.
 */
package com.meituan.android.yoda.fragment;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.action.ConfirmFactory;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.callbacks.SliderVerifyCallback;
import com.meituan.android.yoda.config.Strategy;
import com.meituan.android.yoda.config.launch.LaunchConfigEntrance;
import com.meituan.android.yoda.config.ui.UIConfigEntrance;
import com.meituan.android.yoda.data.CallerPackage;
import com.meituan.android.yoda.data.Global;
import com.meituan.android.yoda.interfaces.IEventParamCallback;
import com.meituan.android.yoda.interfaces.IFragmentSwitchListener;
import com.meituan.android.yoda.model.StatisticsModel;
import com.meituan.android.yoda.util.BitmapUtil;
import com.meituan.android.yoda.util.Utils;
import com.meituan.android.yoda.xxtea.TraceEncryption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public final class SliderDialogFragment extends BaseDialogFragment implements IFragmentSwitchListener {

    /**
     * initTimeStamp is set once, in initSliderBlock, and is the zero point for every recorded
     * point's time. firstSlipTimeStamp is set only on the very first ACTION_DOWN. Both are sent in
     * the behaviour payload.
     */
    private long initTimeStamp, firstSlipTimeStamp;
    private TextView sliderText;
    private TextView greenBlock;
    private ImageView sliderBlock;
    private ImageView sliderLoading;

    /**
     * Horizontal distance in pixels, from a dimension resource, that a drag must cover from its
     * down position to start verification.
     */
    private float slipLength;
    /**
     * sliderTop and sliderLeft are the block's on-screen position, captured on the first touch
     * only. sliderHeight and sliderLength come from dimension resources and are reported as the
     * zone.
     */
    private float sliderTop, sliderLeft, sliderHeight, sliderLength;
    private OnBlockTouthListener mOnBlockTouthListener;

    /**
     * mVerifyRunning is true from verify() until the retry path of onError clears it 300 ms later;
     * meanwhile every touch is swallowed. mTriggerVerify is set on each down and cleared when
     * verify starts, so later moves in the same gesture record nothing.
     */
    private boolean mVerifyRunning = false;
    private boolean mTriggerVerify = false;

    /**
     * Set only when the configured title has exactly two parts; it enables status text on
     * greenBlock for success and failure.
     */
    private boolean mflag = false;

    /**
     * new Handler() binds to the looper of the thread that constructs the fragment; it runs the
     * verify work, the delayed resets and the error dismissal.
     */
    private Handler mHandler = new Handler();

    /**
     * The listener and watcher are stored straight into inherited fields; only the request code
     * goes into the arguments Bundle, under "request_code".
     */
    public static SliderDialogFragment instance(String requestCode
            , IFragmentSwitchListener mFragmentSwitchListener
            , IEventParamCallback<Integer> mStatusWatcher) {
        final SliderDialogFragment sliderDialogFragment = new SliderDialogFragment();
        sliderDialogFragment.mFragmentSwitchListener = mFragmentSwitchListener;
        sliderDialogFragment.mStatusWatcher = mStatusWatcher;
        Bundle arguments = new Bundle();
        arguments.putString("request_code", requestCode);
        sliderDialogFragment.setArguments(arguments);
        return sliderDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, so only the theme changes the dialog's look.
        setStyle(0, R.style.YodaAlertDialogStyle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.yoda_fragment_slider, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound only after the layout exists, because initView and the touch listener
        // look them up by id.
        initView(view);
    }

    @SuppressWarnings({"PointlessBooleanExpression", "ConstantConditions", "unused"})
    private void initView(View contentView) {
        sliderBlock = (ImageView) contentView.findViewById(R.id.yoda_slider_block);
        setSliderBlockDrawable();
        sliderText = (TextView) contentView.findViewById(R.id.yoda_slider_window_text);

        // The configured title is split on "-": "Title-Hint" shows "Title", reveals the second
        // text view with "Hint", hides the arrow and lock icons and sets mflag. With three or more
        // parts only the first is shown.
        if (UIConfigEntrance.get().getSlideDialogTitle() != null) {
            String[] slides = UIConfigEntrance.get().getSlideDialogTitle().split("-");
            sliderText.setText(slides[0]);

            if (slides.length == 2) {
                TextView desc = (TextView) contentView.findViewById(R.id.yoda_slider_window_text1);
                desc.setVisibility(View.VISIBLE);
                desc.setText(slides[1]);
                contentView.findViewById(R.id.yoda_slider_window_arrow).setVisibility(View.GONE);
                contentView.findViewById(R.id.yoda_slider_window_lock).setVisibility(View.GONE);
                mflag = true;
            }
        }

        greenBlock = (TextView) contentView.findViewById(R.id.yoda_slider_window_green_block);

        // An optional configured drawable replaces the progress bar's background; without one the
        // layout's own background stays.
        Drawable drawable = UIConfigEntrance.get().getSlideProgressDrawable();
        if (drawable != null) {
            greenBlock.setBackground(drawable);
        }

        sliderLoading = (ImageView) contentView.findViewById(R.id.yoda_slider_loading);
        contentView.findViewById(R.id.yoda_slider_window_close).setOnClickListener(v -> dismissOnCancel());
        // Must run after sliderBlock and greenBlock are bound, since the touch listener reads both
        // on every event.
        initSliderBlock();
    }

    private void initSliderBlock() {
        // Baseline for every point's time and for the timestamps in the payload.
        initTimeStamp = System.currentTimeMillis();
        slipLength = Utils.getDimension(R.dimen.yoda_slip_length);
        sliderHeight = Utils.getDimension(R.dimen.yoda_slider_height);
        sliderLength = Utils.getDimension(R.dimen.yoda_slider_length);
        mOnBlockTouthListener = new OnBlockTouthListener();
        sliderBlock.setOnTouchListener(mOnBlockTouthListener);
    }

    @Override
    public void onYodaResponse(final String requestCode, final String action) {
        // Success drawable appears at once and the dialog closes 500 ms later. The dismiss
        // listener is installed synchronously below, so it is in place before the delayed
        // dismissal fires.
        setSuccessDrawable();
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                dismissOnFinish();
                return false;
            }
        });
        handler.sendEmptyMessageDelayed(0, 500);
        // Forwards success to the outer listener when the dialog actually closes, then removes
        // itself so the forwarding happens once.
        DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mFragmentSwitchListener != null) {
                    mFragmentSwitchListener.onYodaResponse(requestCode, action);
                }
                if (getDialog() != null) {
                    getDialog().setOnDismissListener(null);
                }
            }
        };
        if (getDialog() != null) {
            getDialog().setOnDismissListener(onDismissListener);
        }
    }

    @Override
    public void onError(final String requestCode, final com.meituan.android.yoda.retrofit.Error error) {
        // Two paths: a non-null error.requestCode means a follow-up verification is needed;
        // otherwise this attempt failed.
        sliderLoading.setVisibility(View.GONE);
        // After 300 ms a YodaResult with status 1 and the current action is stored under the new
        // request code. A type-1 confirmation is then started, chained from mPreRequestCode when
        // that is non-empty and from mRequestCode otherwise.
        if (error.requestCode != null) {
            Handler handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (!isActivityFinishing()) {
                        Global.query(mRequestCode);

                        YodaResult yodaResult = new YodaResult();
                        yodaResult.status = 1;
                        yodaResult.data = new HashMap<>();
                        yodaResult.data.put("action", mAction);

                        CallerPackage callerPackage = new CallerPackage();
                        callerPackage.yodaResult = yodaResult;
                        Global.put(error.requestCode, callerPackage);

                        if (TextUtils.isEmpty(mPreRequestCode)) {
                            ConfirmFactory.getConfirmByType(1)
                                    .confirm(LaunchConfigEntrance.get().embedMode()
                                            , mRequestCode
                                            , error.requestCode
                                            , getActivity()
                                            , -1
                                            , mFragmentSwitchListener, mStatusWatcher);
                        } else {
                            ConfirmFactory.getConfirmByType(1)
                                    .confirm(LaunchConfigEntrance.get().embedMode()
                                            , mPreRequestCode
                                            , error.requestCode
                                            , getActivity()
                                            , -1
                                            , mFragmentSwitchListener, mStatusWatcher);
                        }

                    }
                    // The dialog is dismissed even when the activity is finishing and no
                    // confirmation was started.
                    dismissOnFinish();
                    return false;
                }
            });
            handler.sendEmptyMessageDelayed(0, 300);
        } else {
            // Failure image: the configured failure drawable if any, otherwise the default failed
            // resource. Failure text is shown only when mflag is set.
            Drawable drawable = UIConfigEntrance.get().getFailedProgressDrawable();
            if (drawable != null) {
                setImageDrawable(sliderBlock, drawable);
            } else {
                if (sliderBlock != null) {
                    sliderBlock.setImageResource(R.drawable.yoda_slider_failed);
                }
            }
            if (mflag) {
                greenBlock.setText(R.string.yoda_slider_failed);
            }
            drawable = UIConfigEntrance.get().getDialogSlideErrorBackgroundDrawable();
            if (drawable != null) {
                greenBlock.setBackground(drawable);
            }

            // When Strategy says the error ends the process, the dialog closes after 200 ms with
            // the error message in a snackbar, and a one-shot dismiss listener forwards onError to
            // the outer listener.
            if (Strategy.shouldFinishProcessAndCallback(error.code)) {
                mHandler.postDelayed(() -> {
                    dismissOnFinish();
                    Utils.showSnackbar(getActivity(), error.message);
                }, 200);
                DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mFragmentSwitchListener != null) {
                            mFragmentSwitchListener.onError(requestCode, error);
                        }
                        if (getDialog() != null) {
                            getDialog().setOnDismissListener(null);
                        }
                    }
                };
                getDialog().setOnDismissListener(onDismissListener);
            } else {
                // Otherwise the error is shown under the title: internal errors get the generic
                // network string, others get the server message. After 300 ms the slider resets
                // and touches are accepted again.
                if (Strategy.isInternalError(error)) {
                    Utils.showSnackbar(sliderText, R.string.yoda_error_net);
                } else {
                    Utils.showSnackbar(sliderText, error.message);
                }
                mHandler.postDelayed(() -> {
                    resetSlideBlock();
                    mVerifyRunning = false;
                }, 300);
            }
        }
    }

    /**
     * Puts the block back at x 0, shrinks the progress bar to 40 dp, and restores the white
     * background, key image and empty text. Does nothing when either view is null.
     */
    private void resetSlideBlock() {
        if (sliderBlock != null && greenBlock != null) {
            sliderBlock.setX(0);
            ViewGroup.LayoutParams layoutParams = greenBlock.getLayoutParams();
            layoutParams.width = (int) Utils.dp2px(40);
            greenBlock.setLayoutParams(layoutParams);
            sliderBlock.setBackgroundResource(R.drawable.yoda_slider_bg_white);
            setSliderBlockDrawable();
            greenBlock.setText("");
        }
    }

    /**
     * Precedence: a configured key drawable wins. Otherwise the default key image is used, tinted
     * under the new config API with the slide progress colour when that is a ColorDrawable, or
     * else with the primary colour when a business theme is on. Any other case leaves it untinted.
     */
    private void setSliderBlockDrawable() {
        Drawable drawable = UIConfigEntrance.get().getKeyProgressDrawable();
        if (drawable != null) {
            setImageDrawable(sliderBlock, drawable);
            return;
        }
        drawable = Utils.getDrawable(R.drawable.yoda_slider_key);

        Drawable redrawable = null;
        if (UIConfigEntrance.get().usingNewConfigAPI()) {
            redrawable = UIConfigEntrance.get().getSlideProgressDrawable();
            if (redrawable instanceof ColorDrawable) {
                redrawable = BitmapUtil.tint(BitmapUtil.copyDrawable(drawable), ((ColorDrawable) redrawable).getColor());
            } else if (UIConfigEntrance.get().usingBusinessTheme()) {
                redrawable = BitmapUtil.tint(BitmapUtil.copyDrawable(drawable), UIConfigEntrance.get().getPrimaryColor());
            }
        }

        if (redrawable != null) {
            drawable = redrawable;
        }
        setImageDrawable(sliderBlock, drawable);
    }

    /**
     * Hides the spinner and, when mflag is set, shows the pass text; the image then follows the
     * same precedence as setSliderBlockDrawable with the success resource.
     */
    private void setSuccessDrawable() {
        sliderLoading.setVisibility(View.GONE);
        if (mflag) {
            greenBlock.setText(Utils.getString(R.string.yoda_verify_pass));
        }

        Drawable drawable = UIConfigEntrance.get().getSuccessProgressDrawable();
        if (drawable != null) {
            setImageDrawable(sliderBlock, drawable);
            return;
        }
        drawable = Utils.getDrawable(R.drawable.yoda_slider_success);

        Drawable redrawable = null;
        if (UIConfigEntrance.get().usingNewConfigAPI()) {
            redrawable = UIConfigEntrance.get().getSlideProgressDrawable();
            if (redrawable instanceof ColorDrawable) {
                redrawable = BitmapUtil.tint(BitmapUtil.copyDrawable(drawable), ((ColorDrawable) redrawable).getColor());
            } else if (UIConfigEntrance.get().usingBusinessTheme()) {
                redrawable = BitmapUtil.tint(BitmapUtil.copyDrawable(drawable), UIConfigEntrance.get().getPrimaryColor());
            }
        }

        if (redrawable != null) {
            drawable = redrawable;
        }
        setImageDrawable(sliderBlock, drawable);
    }

    private void setImageDrawable(ImageView image, Drawable drawable) {
        if (image != null) {
            image.setImageDrawable(drawable);
        }
    }

    /**
     * Stops view animations and cancels the infinite spinner animator, removing its update
     * listener so it no longer rotates sliderLoading; the touch listener reference is dropped too.
     */
    @Override
    void recycle() {
        if (sliderBlock != null) {
            sliderBlock.clearAnimation();
        }
        if (greenBlock != null) {
            greenBlock.clearAnimation();
            sliderBlock = null;
        }
        if (sliderLoading != null) {
            sliderLoading.clearAnimation();
        }
        if (mOnBlockTouthListener != null) {
            if (mOnBlockTouthListener.animator != null) {
                mOnBlockTouthListener.animator.cancel();
                mOnBlockTouthListener.animator.removeAllUpdateListeners();
                mOnBlockTouthListener.animator = null;
            }
            mOnBlockTouthListener = null;
        }
    }

    @Override
    String getCid() {
        return "c_o5uz5nfk";
    }

    @Override
    int getType() {
        return 71;
    }

    /**
     * One touch sample. getPoint returns four floats with a constant leading 0: a point at raw
     * (120.5, 800), 1500 ms after init, gives {0, 120.5, 800, 1500}.
     */
    private static class PointRow {

        float x, y;
        long time;

        public float[] getPoint() {
            return new float[] {0, x, y, time};
        }
    }

    /**
     * Holds per-gesture state plus the history of recent drags; one instance is created per
     * initSliderBlock call.
     */
    class OnBlockTouthListener implements View.OnTouchListener {

        private long startTime;

        private List<float[]> pointList;
        /**
         * Bounded history: each finished, timed-out or verifying drag is appended and the oldest
         * dropped past three, so at most three lists are sent. slipCount still counts every
         * attempt, including dropped ones.
         */
        private Queue<List<float[]>> queue = new LinkedList<>();

        private int slipCount = 0, timeoutCount = 0;
        private boolean timeout = false;
        private boolean mTriggerDrag = false;

        /**
         * x is the raw X at down. difX and difW keep the finger's grip offset. With the block at 0
         * and down at raw 100, difX is -100, so a move to 160 puts the block at 60; the bar width
         * grows by the same 60.
         */
        private float x, difX;
        private int difW;
        private boolean firstTouch = true;

        ValueAnimator animator;

        private OnBlockTouthListener() {
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Only events with a known source and a known first-pointer tool type are processed;
            // the rest are still consumed by returning true.
            if (event.getSource() != InputDevice.SOURCE_UNKNOWN
                    && !(event.getPointerCount() > 0 && event.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN)) {
                if (mVerifyRunning) {
                    // 验证过程中不可操作
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Screen position and first-slip time are taken once, on the first down
                        // ever; later downs keep them.
                        if (firstTouch) {
                            firstSlipTimeStamp = System.currentTimeMillis();
                            int[] locations = new int[2];
                            sliderBlock.getLocationOnScreen(locations);
                            sliderTop = locations[1];
                            sliderLeft = locations[0];
                            firstTouch = false;
                        }
                        // Each down starts a fresh attempt: a new point list, a new three-second
                        // window and re-armed verification.
                        mTriggerVerify = true;
                        mTriggerDrag = false;
                        timeout = false;
                        startTime = System.currentTimeMillis();
                        pointList = new ArrayList<>();
                        x = event.getRawX();
                        difX = sliderBlock.getX() - x;
                        difW = greenBlock.getLayoutParams().width - (int) x;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The first move more than 3000 ms after down counts a timeout, records
                        // the drag and snaps the block back. Further moves in that gesture are
                        // ignored, and ACTION_UP then skips finishSlip, so the drag is recorded
                        // once.
                        mTriggerDrag = true;
                        // 每次滑动都要判断
                        if (System.currentTimeMillis() - startTime > 3 * 1000
                                && !mVerifyRunning && !timeout) {
                            // 一次动作过程中的时间超过 3 秒则认为超时
                            timeoutCount++;
                            timeout = true;
                            finishSlip();
                            return true;
                        }
                        if (!timeout) {
                            if (mTriggerVerify) {
                                final float eventX = event.getRawX();
                                PointRow row = new PointRow();
                                row.x = eventX;
                                row.y = event.getRawY();
                                // Time is measured from initTimeStamp, not from this gesture's
                                // down, so points from separate drags share one timeline.
                                row.time = System.currentTimeMillis() - initTimeStamp;
                                pointList.add(row.getPoint());
                                // Example: down at raw 100 with a slipLength of 500 px triggers
                                // verify at raw 600 or beyond. That final point is already
                                // recorded, and verify positions the views rather than setViews.
                                if (eventX - x >= slipLength) {
                                    verify();
                                    return true;
                                }
                                setViews(eventX);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // The drag statistic is written only if the gesture had at least one move.
                        if (mTriggerDrag) {
                            StatisticsModel.create(createEmptyCollection("b_4qonqfpf")).writeMC();
                        }
                        // Releasing before the threshold records the drag and snaps the views back
                        // to where they were at down.
                        if (!mVerifyRunning && !timeout) {
                            finishSlip();
                        }
                        break;
                }
            }
            return true;
        }

        /**
         * Moves the block and bar by the same amount, keeping the offsets taken at down.
         */
        private void setViews(float eventX) {
            if (sliderBlock != null && greenBlock != null) {
                sliderBlock.setX(difX + eventX);
                ViewGroup.LayoutParams layoutParams = greenBlock.getLayoutParams();
                layoutParams.width = difW + (int) eventX;
                greenBlock.setLayoutParams(layoutParams);
            }
        }

        /**
         * setViews(x) yields block X = difX + x, its X at down, so the block returns to its start
         * rather than to 0.
         */
        private void finishSlip() {
            queue.add(pointList);
            slipCount++;
            if (queue.size() > 3) {
                queue.poll();
            }
            setViews(x);
        }

        /**
         * Pins the views exactly at the threshold (x + slipLength), records the drag, hides the
         * key image and shows the spinner; the rest runs on mHandler.
         */
        private void verify() {
            mTriggerVerify = false;
            mVerifyRunning = true;
            setViews(slipLength + x);
            queue.add(pointList);
            slipCount++;
            if (queue.size() > 3) {
                queue.poll();
            }
            setImageDrawable(sliderBlock, null);
            sliderLoading.setVisibility(View.VISIBLE);
            mHandler.post(() -> {
                // Spins the loading icon 0 to 360 degrees every 600 ms until it is cancelled in
                // recycle or by the next attempt.
                if (animator != null) {
                    animator.cancel();
                    animator.removeAllUpdateListeners();
                }
                animator = ValueAnimator.ofInt(0, 360).setDuration(600);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (sliderLoading != null) {
                            sliderLoading.setRotation((Integer) animation.getAnimatedValue());
                        }
                    }
                });
                animator.start();

                // Statistic written when verification starts, before the payload is built.
                StatisticsModel.create(createEmptyCollection("b_d3agi34e")).writeMC();

                // The payload holds the zone size, screen position, init and first-slip times,
                // total attempt and timeout counts and the queued point lists. It is passed with
                // mRequestCode to TraceEncryption.encrypt.
                final String validate = TraceEncryption.encrypt(new SliderVerifyCallback.BehaviorBuilder()
                        .setZone(sliderLength, sliderHeight)
                        .setClient(sliderLeft, sliderTop)
                        .setTimestamp(initTimeStamp, firstSlipTimeStamp)
                        .setCount(slipCount)
                        .setTimeout(timeoutCount)
                        .setPoint(queue)
                        .build(), mRequestCode);
                // The request is sent only while the activity is alive; otherwise the spinner
                // keeps running and touches stay blocked.
                if (!isActivityFinishing()) {
                    new SliderVerifyCallback(getActivity()
                            , SliderDialogFragment.this
                            , validate
                            , mAction).createCall(mRequestCode);
                }
            });
        }
    }

}
