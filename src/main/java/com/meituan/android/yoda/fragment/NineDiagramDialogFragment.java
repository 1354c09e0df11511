/*
 * Shows a fixed-size dialog in which the user draws a trace over an image the server supplies,
 * then sends that trace for verification. refreshImage fetches the challenge and decodes two
 * Base64 images from it. reDrawBitmap reassembles the first image from strips in the order given
 * by the hint array, and the second image goes into the tip view. The TouchView listener follows
 * down, move and up events, and on release it may call verify, which packs the recorded points
 * with counts, positions, sizes and timestamps, encrypts them with the request code and sends them
 * through NineDiagramVerifyCallback. Results arrive in onYodaResponse or onError, while
 * mVerifyRunning blocks further touch handling and repeat sends until the retry branch of
 * processError clears it.
 */
package com.meituan.android.yoda.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.action.ConfirmFactory;
import com.meituan.android.yoda.bean.NineDiagramResult;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.callbacks.NineDiagramVerifyCallback;
import com.meituan.android.yoda.config.Strategy;
import com.meituan.android.yoda.config.launch.LaunchConfigEntrance;
import com.meituan.android.yoda.config.ui.UIConfigEntrance;
import com.meituan.android.yoda.data.CallerPackage;
import com.meituan.android.yoda.data.Global;
import com.meituan.android.yoda.interfaces.IEventParamCallback;
import com.meituan.android.yoda.interfaces.IFragmentSwitchListener;
import com.meituan.android.yoda.interfaces.IRequestListener;
import com.meituan.android.yoda.network.NetworkHelper;
import com.meituan.android.yoda.util.Utils;
import com.meituan.android.yoda.widget.view.ImageTextView;
import com.meituan.android.yoda.widget.view.TouchView;
import com.meituan.android.yoda.xxtea.TraceEncryption;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Also acts as the IFragmentSwitchListener for its own verify call, so server outcomes return here
 * before they are forwarded to mFragmentSwitchListener.
 */
public final class NineDiagramDialogFragment extends BaseDialogFragment implements IFragmentSwitchListener {

    /**
     * Caption text views; snackbars are also anchored on mTextView.
     */
    private TextView mTextView;
    private TextView mTextView1;
    /**
     * Shows the second decoded image from the challenge.
     */
    private ImageView mColor;
    private View mCloseButton;
    private TouchView mTouchView;
    private ImageTextView mVerifySuccessImageTextView;
    private View mTitleView;
    private View mDivider;

    /**
     * Kept so verify can report the dialog's on-screen position and size next to the touch area's.
     */
    private View mRootView;
    //初始的时间戳,启动dialog得时刻
    private long mInitTime;
    //最后一次down的时间戳
    private long mFirstSlipTime;

    /**
     * Milliseconds allowed between the last down and the up; for example a down at 1000 and an up
     * at 4500 gives 3500, which exceeds this and rejects the gesture.
     */
    private final int overtime = 3000;
    private final int overcount = 90;
    private final int mincount = 10;

    /**
     * Incremented on every ACTION_UP, including rejected ones, and never reset here, so the server
     * sees the total number of attempts made in this dialog.
     */
    private int mCountForVerify = 0;

    /**
     * Reused buffer that receives the touch view's screen coordinates in verify.
     */
    int[] mdim = new int[2];

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment; all
     * delayed clears, re-enables and retries go through it.
     */
    private Handler mHandler = new Handler();

    /**
     * -1 marks "not yet touched"; only the first ACTION_DOWN of the fragment's life sets it, and
     * it is sent as the second timestamp.
     */
    private long mFirstTapTimestamp = -1;

    private NineDiagramResult nineDiagramResult;

    /**
     * Raw items from the parsed challenge: index 0 holds the scrambled image and index 1 the tip
     * image, both as Base64 strings.
     */
    private List mImgArrayList = null;

    /**
     * Only the request code goes into the arguments bundle; the two callbacks are assigned
     * straight to fields of the new instance.
     */
    public static NineDiagramDialogFragment instance(String requestCode, IFragmentSwitchListener fragmentSwitchListener,
                                              IEventParamCallback<Integer> statusWatcher) {
        NineDiagramDialogFragment mInstance = new NineDiagramDialogFragment();
        mInstance.mFragmentSwitchListener = fragmentSwitchListener;
        mInstance.mStatusWatcher = statusWatcher;
        Bundle bundle = new Bundle();
        bundle.putString("request_code", requestCode);
        mInstance.setArguments(bundle);
        return mInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is built, for the style to apply.
        setStyle(STYLE_NORMAL, R.style.YodaAlertDialogStyle);
    }

    @Override
    public void onStart() {
        // Sizes the window to 300 by 400 dp before super.onStart shows it; at a density of 2.75
        // that is 825 by 1100 pixels.
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = (int) (300 * dm.density);
            params.height = (int) (400 * dm.density);
            // A transparent decor background lets the layout's own background and shape show
            // instead of the default window frame.
            dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
            dialog.getWindow().setAttributes(params);
        }
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment adds the returned view to the dialog
        // itself.
        return inflater.inflate(R.layout.yoda_fragment_ninediagram, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        this.mRootView = view;
        mTouchView = (TouchView) view.findViewById(R.id.yoda_ninediagram_image);
        mDivider = view.findViewById(R.id.divider);
        mTitleView = view.findViewById(R.id.yoda_ninediagram_title);
        // Starts the asynchronous challenge request as soon as the touch view is looked up.
        refreshImage();
        /*
            Tinting
         */
        mVerifySuccessImageTextView = (ImageTextView) view.findViewById(R.id.verify_success_image_tv);
        BitmapDrawable successDrawable = null;
        if (getContext() != null) {
            successDrawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.ninediagram_verify_success);
        }
        // setTint exists only from API 21, so on older devices the success icon keeps its original
        // colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && successDrawable != null) {
            successDrawable.setTint(Utils.getColor(R.color.yoda_img_tint_color));
        }

        Drawable dividerDrawable = UIConfigEntrance.get().getNineDiagramDividerDrawable();
        if (dividerDrawable != null) {
            mDivider.setBackground(dividerDrawable);
        }

        if (getContext() != null && successDrawable != null) {
            mVerifySuccessImageTextView.setContent(Utils.getString(R.string.yoda_ninediagram_verify_success), successDrawable.getBitmap(), 0, 14);
        }

        // Events are dropped while a verification request is in flight, so a trace cannot change
        // while it is being sent.
        mTouchView.setListener(new TouchView.Listener() {
            @Override
            public void onTouchEvent(int action) {
                if (mVerifyRunning) {
                    return;
                }
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        //获取开始滑动的时间戳
                        mFirstSlipTime = mTouchView.getmFirstDownTime();
                        if (mFirstTapTimestamp == -1) { // 初始化mFirstTapTimestamp
                            mFirstTapTimestamp = System.currentTimeMillis();
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        List<TouchView.Point> points = mTouchView.getMotionList();
                        // A trace reaching exactly 200 points is treated as too slow: the user is
                        // told to move faster and this gesture will not be verified.
                        if (points.size() == 200) {
                            Utils.showSnackbar(mTextView, R.string.yoda_ninediagram_please_movefast);
                            mTriggerVerify = false;
                        } else {
                            mTriggerVerify = checkpoint(points.get(points.size() - 1));
                            mTriggerVerify = true;
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        //每次检验++
                        mCountForVerify++;
                        //当前时间与开始滑动的时间戳相减
                        if ((System.currentTimeMillis() - mFirstSlipTime) > overtime) {
                            Utils.showSnackbar(mTextView, R.string.yoda_ninediagram_verify_overtime);
                            mTriggerVerify = false;
                            //比较时间如果超过三秒，则红色提示并初始化屏幕
                            mTouchView.validColor();
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mTouchView.clear();
                                }
                            }, 1500);
                        }
                        // Verification happens only if the last move left the flag set and no
                        // timeout reset it.
                        if (mTriggerVerify) {
                            verify();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        mTextView = (TextView) view.findViewById(R.id.yoda_ninediagram_caption_prefix);
        mTextView1 = (TextView) view.findViewById(R.id.yoda_ninediagram_caption_postfix);
        mColor = (ImageView) view.findViewById(R.id.yoda_ninediagram_tip_text);
        mCloseButton = view.findViewById(R.id.yoda_ninediagram_close);
        Drawable closeDrawable = UIConfigEntrance.get().getNineDiagramCloseDrawable();
        if (closeDrawable != null) {
            mCloseButton.setBackground(closeDrawable);
        }
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissOnCancel();
            }
        });

        mInitTime = System.currentTimeMillis();
        mTouchView.setInitTime(mInitTime);

        // 字体颜色可配置
        int nineDiagramTextColor = UIConfigEntrance.get().getNineDiagramTextColor();
        if (nineDiagramTextColor == -1) {
            nineDiagramTextColor = Utils.getColor(android.R.color.black);
        }
        mTextView.setTextColor(nineDiagramTextColor);
        mTextView1.setTextColor(nineDiagramTextColor);
        mVerifySuccessImageTextView.setTextColor(nineDiagramTextColor);
    }

    //检验坐标点的方法
    private boolean checkpoint(TouchView.Point point) {
        //起始坐标系统是以左上角的0,0为原点扩展开的,所有有可能为负数,判断点是否落在touch区域之外
        if (point.getX() < 0 || point.getX() > mTouchView.getWidth() || point.getY() < 0 || point.getY() > mTouchView.getHeight())
            return true;
        return false;
    }

    private boolean mVerifyRunning = false;

    private boolean mTriggerVerify = false;

    /**
     * Touch is disabled before the running check. Each path that re-enables it does so through a
     * delayed post.
     */
    private void verify() {
        mTouchView.setTouchable(false);

        if (mVerifyRunning) {
            return;
        }

        List<TouchView.Point> points = mTouchView.getMotionList();
        // Fewer than 10 points counts as too fast: the trace turns red, and after 1500 ms it is
        // cleared and touch is enabled again, without contacting the server.
        if (points.size() < 10) {
            Utils.showSnackbar(mTextView, R.string.yoda_ninediagram_pease_moveslow);
            mTouchView.validColor();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTouchView.clear();
                }
            }, 1500);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTouchView.setTouchable(true);
                }
            },1500);
            return;
        }

        // Set before the payload is built so touch events and further verify calls are ignored
        // until processError clears it.
        mVerifyRunning = true;

        // Each row has five columns, and column 0 stays at Java's default of 0.0; columns 1 to 4
        // hold x, y, time and the point's P value in recorded order.
        float[][] pointsTmp = new float[points.size()][5];
        for (int i = 0; i < points.size(); i++) {
            TouchView.Point point = points.get(i);
            pointsTmp[i][1] = point.getX();
            pointsTmp[i][2] = point.getY();
            pointsTmp[i][3] = point.getT();
            pointsTmp[i][4] = point.getP();
        }

        NineDiagramVerifyCallback.BehaviorBuilder bb = new NineDiagramVerifyCallback.BehaviorBuilder()
                .setCount(mCountForVerify).setPoint(pointsTmp);

        int[] dialogLoc = new int[2];
        // Screen locations of the touch area and of the dialog root are both sent, together with
        // their sizes, so the server can relate the trace to the dialog layout.
        mTouchView.getLocationOnScreen(mdim);
        mRootView.getLocationOnScreen(dialogLoc);
        bb.setClient(mdim[0], mdim[1])
                .setDialogClient(dialogLoc[0], dialogLoc[1])
                .setZone(mTouchView.getWidth(), mTouchView.getHeight())
                .setDialogZone(mRootView.getWidth(), mRootView.getHeight())
                .setTimestamp(mInitTime, mFirstTapTimestamp);

        // The behaviour payload is encrypted with the request code before it leaves the device;
        // this fragment is passed to the callback as the listener.
        String encryption = TraceEncryption.encrypt(bb.build(), mRequestCode);
        NineDiagramVerifyCallback ninediagramCallback = new NineDiagramVerifyCallback(getActivity(),
                this, encryption, getAction());
        ninediagramCallback.createCall(mRequestCode);
    }


    /**
     * hint holds [type, num, order...], where order[i] is the 1-based slot that source strip i is
     * drawn into. Type 1 cuts horizontal strips by height: with a height of 300, num 3 and order
     * {3,1,2}, rows 0–99 go to y 200, rows 100–199 go to y 0 and rows 200–299 go to y 100. Type 2
     * does the same by width, and any other type leaves the new bitmap blank. Because of integer
     * division, rows or columns left over when the size is not a multiple of num are never copied;
     * order must have at least num entries.
     */
    private void reDrawBitmap(Bitmap dst, int[] hint) {
        int type = hint[0];
        int num = hint[1];
        int[] order = Arrays.copyOfRange(hint, 2, hint.length);
        int dstWidth = dst.getWidth();
        int dstHeight = dst.getHeight();
        Bitmap bmpReturn = Bitmap.createBitmap(dstWidth, dst.getHeight(), dst.getConfig());
        Canvas canvas = new Canvas(bmpReturn);
        Paint paint = new Paint();
        switch (type) {
            //只支持这两种
            case 1:
                for (int i = 0; i < num; i++) {
                    Bitmap part = Bitmap.createBitmap(dst, 0, i * dstHeight / num, dstWidth, dstHeight / num);
                    canvas.drawBitmap(part, 0, (order[i] - 1) * dstHeight / num, paint);
                    // Each temporary strip is recycled as soon as it has been drawn, so at most
                    // one strip is held at a time.
                    part.recycle();
                }
                break;
            case 2:
                for (int i = 0; i < num; i++) {
                    Bitmap part = Bitmap.createBitmap(dst, i * dstWidth / num, 0, dstWidth / num, dstHeight);
                    canvas.drawBitmap(part, (order[i] - 1) * dstWidth / num, 0, paint);
                    part.recycle();
                }
                break;
            default:
                break;
        }
        // The view is updated only while the fragment is attached to a context; otherwise the
        // rebuilt bitmap is discarded.
        if (getContext() != null) {
            mTouchView.setImageDrawable(new BitmapDrawable(getContext().getResources(), bmpReturn));
        }
    }

    @Override
    public void onYodaResponse(final String action, final String extra) {
        // Success: the success title is shown at once, and after 1 s the trace is cleared and the
        // dialog is dismissed.
        resetTitle();

        Handler tmpHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                mTouchView.clear();
                dismissOnFinish();
                return false;
            }
        });
        tmpHandler.sendEmptyMessageDelayed(0, 1000);

        // The result reaches the parent listener only when the dismissal actually happens, and the
        // listener removes itself so it fires a single time.
        final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (mFragmentSwitchListener != null) {
                    mFragmentSwitchListener.onYodaResponse(action, extra);
                }
                if (getDialog() != null) {
                    getDialog().setOnDismissListener(null);
                }
            }
        };
        // Registered right away, well before the 1 s delayed dismiss runs, so the dismissal always
        // finds it in place.
        if (getDialog() != null) {
            getDialog().setOnDismissListener(dismissListener);
        }

        // Touch is restored 1500 ms later, in case the dialog is still showing by then.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTouchView.setTouchable(true);
            }
        }, 1500);
    }

    /**
     * 验证成功后，切换标题文案和图标
     */
    public void resetTitle() {
        // Null checks cover calls made before initView has run or after the views are gone.
        if (mTitleView != null && mVerifySuccessImageTextView != null) {
            mTitleView.setVisibility(View.INVISIBLE);
            mVerifySuccessImageTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(final String action, final com.meituan.android.yoda.retrofit.Error error) {
        // Error handling and its delayed steps are in processError; this adds only the touch
        // re-enable after 1500 ms.
        processError(action, error);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTouchView.setTouchable(true);
            }
        },1500);
    }

    @Override
    int getType() {
        return 103;
    }

    @Override
    String getCid() {
        return "c_o5uz5nfk";
    }

    /**
     * Also called 1 s after a failed verification to load a new challenge. The parsed result is
     * kept in a local variable; the field of the same name is not written.
     */
    void refreshImage() {
        NetworkHelper.instance().requestForYodaResult(TAG, getType(), mAction, mRequestCode, null, null, new IRequestListener<YodaResult>() {
            @Override
            public void onSuccess(String tag, YodaResult data) {
                NineDiagramResult nineDiagramResult = NineDiagramResult.parse(data, mRequestCode);
                // message[0] and message[1] fill the text before and after the tip image in the
                // caption.
                if (nineDiagramResult != null) {
                    mImgArrayList = nineDiagramResult.items;
                    mTextView.setText(nineDiagramResult.message[0]);
                    mTextView1.setText(nineDiagramResult.message[1]);
                }
                // If parsing returns null, the list from an earlier load, if any, is reused. In
                // that case only the tip image is refreshed, because the local result that carries
                // the hint is null.
                if (mImgArrayList != null) {
                    String imgStr = (String) mImgArrayList.get(0);
                    String tmpStr = (String) mImgArrayList.get(1);
                    // Both images must be present, or neither view is updated.
                    if (!TextUtils.isEmpty(imgStr) && !TextUtils.isEmpty(tmpStr)) {
                        if (nineDiagramResult != null) {
                            reDrawBitmap(base64ToBitmap(imgStr), nineDiagramResult.hint);
                        }
                        mColor.setImageBitmap(base64ToBitmap(tmpStr));
                    }
                }
            }

            @Override
            public void onError(String tag, com.meituan.android.yoda.retrofit.Error error) {
                processError(tag, error);
            }
        });
    }

    private Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private void processError(final String action, final com.meituan.android.yoda.retrofit.Error error) {
        // The trace is always cleared 1500 ms after an error, whichever branch follows.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTouchView.clear();
            }
        }, 1500);

        // An error that carries a new request code hands the flow over to a follow-up
        // verification. After 300 ms, if the activity is still alive, the current request is
        // looked up in Global, a status-1 result naming the current action is stored under the new
        // code, and confirm type 1 launches the next step. The dialog is dismissed in either case.
        if (error.requestCode != null) {
            Handler onErrorHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (!isActivityFinishing()) {
                        Global.query(mRequestCode);
                        YodaResult result = new YodaResult();
                        result.status = 1;
                        result.data = new HashMap<>();
                        result.data.put("action", mAction);
                        CallerPackage packageObj = new CallerPackage();
                        packageObj.yodaResult = result;
                        Global.put(error.requestCode, packageObj);
                        ConfirmFactory
                                .getConfirmByType(1)
                                .confirm(LaunchConfigEntrance.get().embedMode(),
                                        mRequestCode,
                                        error.requestCode,
                                        getActivity(),
                                        -1,
                                        mFragmentSwitchListener, mStatusWatcher);
                    }
                    dismissOnFinish();
                    return false;
                }
            });
            onErrorHandler.sendEmptyMessageDelayed(0, 300);
            return;
        }

        // Terminal errors close the dialog after 200 ms, show the server's message and forward the
        // error to the parent listener.
        if (Strategy.shouldFinishProcessAndCallback(error.code)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissOnFinish();
                    Utils.showSnackbar(getActivity(), error.message);
                    if (mFragmentSwitchListener != null) {
                        mFragmentSwitchListener.onError(action, error);
                    }
                }
            }, 200);
        } else {
            if (error.requestCode != null) {
                Handler onErrorHandler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        if (!isActivityFinishing()) {
                            YodaResult result = new YodaResult();
                            result.status = 1;
                            result.data = new HashMap<>();
                            result.data.put("action", mAction);
                            CallerPackage packageObj = new CallerPackage();
                            packageObj.yodaResult = result;
                            Global.put(error.requestCode, packageObj);
                            ConfirmFactory
                                    .getConfirmByType(1)
                                    .confirm(LaunchConfigEntrance.get().embedMode(),
                                            mRequestCode,
                                            error.requestCode,
                                            getActivity(),
                                            -1,
                                            mFragmentSwitchListener, mStatusWatcher);
                        }
                        dismissOnFinish();
                        return false;
                    }
                });
                onErrorHandler.sendEmptyMessageDelayed(0, 300);
                return;
            }
            // Internal errors only show a network message and keep the current image. Other errors
            // mark the trace red, load a fresh challenge after 1 s and show the server's message.
            if (Strategy.isInternalError(error)) {
                Utils.showSnackbar(mTouchView, R.string.yoda_error_net);
            } else {
                mTouchView.validColor();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshImage();
                    }
                }, 1000);
                Utils.showSnackbar(mTouchView, error.message);
            }
            // Clearing the running flag 1 s later lets the user try again. This is the only place
            // in this class where the flag is reset.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mVerifyRunning = false;
                }
            }, 1000);
        }

    }

    @Override
    void recycle() {
        if (mTouchView != null) {
            mTouchView.recycle();
        }
    }
}
