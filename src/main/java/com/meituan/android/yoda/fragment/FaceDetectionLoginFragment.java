/*
 * Runs a face-liveness login step: each resume opens the camera and calls info(), which fetches
 * the action to detect, the encrypted upload parameters and the image count, then starts the
 * preview so CameraManager can run detection. CameraManager reports back through onSuccess (timing
 * statistics, busy indicator) and onBitmapReady, which uploads the images on a thread pool, waits
 * on a latch and submits encrypted file names and face geometry to verify(). A 30-second timer
 * posted by info() stops the preview and offers retry or cancel unless a success or an error
 * dialog cancels it first. While an error or timeout dialog is up, verifyFlowBlock stays true so a
 * later onResume reopens the camera without calling info(). Final outcomes go to
 * mFragmentSwitchListener.
 */
package com.meituan.android.yoda.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.facedetection.algo.FaceLivenessDet;
import com.meituan.android.yoda.R;
import com.meituan.android.yoda.bean.S3Parameter;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.callbacks.IActivityLifecycleController;
import com.meituan.android.yoda.config.Strategy;
import com.meituan.android.yoda.config.ui.UIConfigEntrance;
import com.meituan.android.yoda.fragment.face.FaceDetectorWrapperSingleTon;
import com.meituan.android.yoda.interfaces.IActivityLifecycleCallback;
import com.meituan.android.yoda.interfaces.IFragmentSwitchListener;
import com.meituan.android.yoda.interfaces.IRequestListener;
import com.meituan.android.yoda.model.FaceDetectionInfo;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.CatMonitorUtil;
import com.meituan.android.yoda.util.FaceDetUtils;
import com.meituan.android.yoda.util.OpenDetailPageUtil;
import com.meituan.android.yoda.util.PerformanceUtil;
import com.meituan.android.yoda.util.Utils;
import com.meituan.android.yoda.widget.tool.CameraManager;
import com.meituan.android.yoda.widget.view.CommonDialog;
import com.meituan.android.yoda.xxtea.NineDiagramEncryption;
import com.meituan.android.yoda.xxtea.TraceEncryption;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As CameraManager.IDetection it receives onSuccess and onBitmapReady once onResume registers it
 * with setIDetection; as IActivityLifecycleCallback it is added to the host in onAttach, and of
 * those callbacks only the permission result does any work here.
 */
public class FaceDetectionLoginFragment extends BaseFragment implements CameraManager.IDetection,
        IActivityLifecycleCallback {

    /**
     * Delay for the timeout runnable in milliseconds: 30 * 1000L = 30000 ms, counted from the
     * moment info() posts it, so the server request time is included.
     */
    private static final long OVER_TIME_INTERVAL = 30 * 1000L;

    /*
    * 活体检测摄像头
    * */
    CameraManager mCameraManager;

    /*
    * 指定每次检测到的动作
    * */
    int mSpecificAction;

    /**
     * Layout container that openCamera and closeCamera receive, and the anchor view for every
     * snackbar this fragment shows.
     */
    private ViewGroup mRoot;

    /**
     * Created in onViewCreated on the main looper; it carries the timeout runnable, the 200 ms
     * delayed preview start and the 2000 ms delayed success callback, and onDestroy calls it
     * without a null check, so onViewCreated must have run first.
     */
    Handler mMainHandler;

    /*
    * 文件上传S3必备的参数
    * */
    S3Parameter mS3Parameter;

    /*
    * 需要提交多少张照片
    * */
    int mReturnImageCount;

    /**
     * Replaced on every onBitmapReady call; the UploadTasks of that batch count it down and
     * onBitmapReady waits on it.
     */
    private CountDownLatch mCountDownLatch;

    /**
     * Pool of four named threads created in onCreate and shut down in onDestroy; only UploadTask
     * instances are submitted to it.
     */
    private ExecutorService mExecutorService;

    /**
     * One builder reused for every error dialog: each use resets title and buttons, and
     * DialogRunnable checks whether its dialog is showing before it raises the timeout dialog.
     */
    CommonDialog.Builder mBuilder;

    /**
     * Preview size set by initCamera: the display width, with height derived as 16:9 portrait.
     */
    private int mHeight;
    private int mWidth;

    /*
    * 监听器
    * */
    private ConfirmListener mConfirmListener;
    /**
     * Click handlers of the timeout dialog, created by DialogRunnable and set to null again in
     * closeCamera.
     */
    private NegativeListener mNegativeListener;

    //屏幕亮度缓存
    private float mScreenBrightnssCache;

    //重试提示对话框
    private CommonDialog mTipsDialog;

    /**
     * Set when the delayed preview start runs; onSuccess and DialogRunnable subtract it from the
     * current time to report detection duration.
     */
    long startLivenessVerifyTime;
    /**
     * Null whenever no timeout is pending: resetDialog and closeCamera null it after removing its
     * callback, and info() creates a fresh one before posting.
     */
    private DialogRunnable mDialogRunnable = null;
    private IActivityLifecycleController mActivityLifecycleController;
    /**
     * Statistics payload whose "custom" entry is customMap; handlers that add per-event fields
     * copy both maps first so these base maps stay as built in onCreate.
     */
    Map<String,Object> valLabMap = new HashMap<>();
    Map<String, Object> customMap = new HashMap<>();
    /**
     * Shared by the upload threads of one batch and incremented once per image whose post
     * succeeded; onBitmapReady reads it into the monitor report and then sets it back to zero.
     */
    AtomicInteger uploadSuccessCount = new AtomicInteger(0);
    /**
     * Overlay view added to the content view by busy() and removed by idle().
     */
    View Mask = null;
    SnackbarBuilder mSnackbarBuilder = null;
    /**
     * Makes closeCamera a no-op when the camera is not open and tells onResume to close before
     * reopening.
     */
    private boolean isCameraOpened = false;
    private JSONObject uiConfig = null;
    /**
     * Button labels for cancel and error dialogs; onViewCreated replaces them from the UI config
     * when it has these keys and restores these defaults otherwise.
     */
    String cancelActionTitle = "返回";
    String errorActionTitle = "退出";
    /**
     * True while a timeout or error dialog waits for the user; dialog buttons clear it, and
     * onResume skips info() while it is set so the flow does not restart under an open dialog.
     */
    boolean verifyFlowBlock = false;
    @Override
    public void onCreate(Bundle savedInstanceList) {
        super.onCreate(savedInstanceList);
        // Request code 100 is the one onActivityRequestPermissionsResulted checks; the camera is
        // opened later in onResume, only once the permission is granted.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 100);
        }
        // Base statistics fields; "method" is getType(), which is 108 for this fragment.
        customMap.put("requestCode", mRequestCode);
        customMap.put("action", mAction);
        customMap.put("yodaVersion", AppUtil.getVersionName(getContext()));
        customMap.put("method",getType());
        valLabMap.put("custom", customMap);
        // Created before any upload can be submitted; onDestroy shuts it down.
        mExecutorService = Jarvis.newFixedThreadPool("det_upload_thread", 4);
        mBuilder = new CommonDialog.Builder(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_face_detection_sub_fragment2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Handler must exist before initCamera and before onResume posts anything.
        mMainHandler = new Handler(Looper.getMainLooper());
        mRoot = (ViewGroup) view.findViewById(R.id.container);
        uiConfig = UIConfigEntrance.get().getUIConfig();
        // Background colour comes from the UI config; a missing "#" is added, so "FF0000" becomes
        // "#FF0000", and an unreadable or unparsable value falls back to white.
        if( uiConfig != null && uiConfig.has("backgroundColor") ) {
            try {
                String backgorundColorString = uiConfig.getString("backgroundColor");
                int color = Color.parseColor(backgorundColorString.startsWith("#") ? backgorundColorString : "#" + backgorundColorString);
                mRoot.setBackgroundColor(color);
            } catch (JSONException | IllegalArgumentException e) {
                e.printStackTrace();
                mRoot.setBackgroundColor(Color.WHITE);
            }
        }
        // A getString failure or a missing key leaves the default label in place.
        if(uiConfig != null && uiConfig.has("cancelActionTitle")){
            try {
                cancelActionTitle = uiConfig.getString("cancelActionTitle");
            } catch (Exception e) {
                cancelActionTitle = "返回";
            }
        }else{
            cancelActionTitle = "返回";
        }
        if(uiConfig != null && uiConfig.has("errorActionTitle")){
            try {
                errorActionTitle = uiConfig.getString("errorActionTitle");
            } catch (Exception e) {
                errorActionTitle = "退出";
            }
        }else{
            errorActionTitle = "退出";
        }

        /*
        * 初始化摄像头预览大小
        * */
        initCamera();
    }

    @Override
    public void onActivityRequestPermissionsResulted(int requestCode, String[] permission, int[] grantResult) {
        // Reacts only to a denial of request 100; both branches offer the same dialog pointing to
        // the app's detail page, and if building it throws, a snackbar with the permission message
        // is shown instead.
        if (requestCode == 100 && grantResult.length > 0 && grantResult[0] != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                try {
                    String title = Utils.getString(R.string.yoda_face_verify_permission_request_title);
                    String message = Utils.getString(R.string.yoda_face_verify_permission_request_message);
                    String positive = Utils.getString(R.string.yoda_face_verify_permission_request_positive_text);
                    String negative = Utils.getString(R.string.yoda_face_verify_permission_request_negative_text);
                    OpenDetailPageUtil.openApplicationDetailActivity(getActivity(), title, message, positive, negative);
                } catch (Exception e) {
                    Utils.showSnackbar(getActivity(), getActivity().getString(R.string.yoda_face_verify_permission_request_message));
                }
            } else {
                try {
                    String title = Utils.getString(R.string.yoda_face_verify_permission_request_title);
                    String message = Utils.getString(R.string.yoda_face_verify_permission_request_message);
                    String positive = Utils.getString(R.string.yoda_face_verify_permission_request_positive_text);
                    String negative = Utils.getString(R.string.yoda_face_verify_permission_request_negative_text);
                    OpenDetailPageUtil.openApplicationDetailActivity(getActivity(), title, message, positive, negative);
                } catch (Exception e) {
                    Utils.showSnackbar(getActivity(), getActivity().getString(R.string.yoda_face_verify_permission_request_message));
                }
            }
        }
    }

    private void initCamera() {
        // CameraManager is a shared instance; this fragment attaches its detector and, in
        // onResume, itself as the detection callback.
        mCameraManager = CameraManager.getInstance();
        mWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // Height is the display width scaled to 16:9, e.g. a width of 1080 gives (int)(1080 * 16 /
        // 9) = 1920.
        mHeight = (int) (mWidth * 16f / 9f);
        // The shared detector is initialised only when the wrapper returns one; the possibly null
        // value is still handed to the camera manager.
        FaceLivenessDet livenessInstance = FaceDetectorWrapperSingleTon.getInstance().getFaceLivenessDet();
        if (livenessInstance != null) {
            livenessInstance.initDetector(getContext());
        }
        mCameraManager.setFaceLivenessDet(livenessInstance);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the detector model set up in initCamera, then shuts the upload pool and clears
        // any dialog, timeout or snackbar that could still touch this fragment.
        FaceLivenessDet livenessInstance = FaceDetectorWrapperSingleTon.getInstance().getFaceLivenessDet();
        if (livenessInstance != null) {
            livenessInstance.wrapFaceLivenessDetModelUnInit();
        }
        // shutdown() stops new submissions but lets already submitted uploads finish.
        mExecutorService.shutdown();
        if (mTipsDialog != null) {
            mTipsDialog.dismiss();
        }
        mMainHandler.removeCallbacks(mDialogRunnable);
        //消除正忙对话框
        if (mSnackbarBuilder != null) {
            mSnackbarBuilder.dismiss();
        }
    }

    @Override
    String getCid() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void onVisibleChanged(boolean isVisibleToUser) {
        // Leaving view cancels the pending timeout so its dialog cannot appear over another
        // screen.
        if (!isVisible()) {
            resetDialog();
        }
    }

    /*
     *主要解析检测动作的字符串
     * */
    private int[] parseActionString(String actionStr) {
        // Splits a comma list into integers, e.g. "1,3" gives {1, 3}; null or empty input returns
        // null and a non-numeric item makes Integer.parseInt throw.
        if (TextUtils.isEmpty(actionStr)) {
            return null;
        }
        String[] actionArr = actionStr.split(",");
        int[] iActionList = new int[actionArr.length];
        for (int i = 0; i < actionArr.length; i++) {
            iActionList[i] = Integer.parseInt(actionArr[i]);
        }
        return iActionList;
    }

    /*
     * 开启对话框 正忙
     * */
    @Override
    protected void busy() {
      try{
          // The mask is added to the activity's content view, found from mRoot's root view, and
          // the content background is cleared first.
          ViewGroup viewGroup = mRoot.getRootView().findViewById(android.R.id.content);
          viewGroup.setBackground(null);
          //需要添加一个遮罩
          Mask = new View(getActivity());
          ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT,
                  ViewGroup.LayoutParams.MATCH_PARENT);
          int count = viewGroup.getChildCount();
          // Inserting at index count puts the mask after all existing children, so it is drawn
          // above them.
          viewGroup.addView(Mask, count, layoutParams);
          ImageView busy = new ImageView(getActivity());
          busy.setImageDrawable(Utils.getDrawable(R.drawable.yoda_dialog_ios_anim_rotation));
          busy.setLayoutParams(new ViewGroup.LayoutParams((int) Utils.dp2px(40), (int) Utils.dp2px(40)));
          // The spinner snackbar is kept in mSnackbarBuilder so idle() and onDestroy can dismiss
          // it; any exception while building it is swallowed and no busy indicator shows.
          mSnackbarBuilder = new SnackbarBuilder(mRoot, "数据加载中", -2);
          mSnackbarBuilder.setRadius(20)
                  .addTopView(busy)
                  .setBackgroundColor(Color.parseColor("#CD111111"))
                  .show();
      }catch (Exception e){

      }
    }

    /*
     * 关闭对话框 正忙
     * */
    @Override
    protected void idle() {
        // Removes the mask from the same content view busy() used; each lookup is null-checked
        // because idle() can run after the view is gone.
        if (mRoot != null && mRoot.getRootView() != null) {
           ViewGroup viewGroup =  mRoot.getRootView().findViewById(android.R.id.content);
            if (viewGroup != null) {
                viewGroup.removeView(Mask);
            }
        }
        if (mBuilder != null) {
            try {
                // Dismissing is wrapped in try because idle() is called from several callbacks,
                // including ones where busy() never ran or already failed.
                mSnackbarBuilder.dismiss();
            } catch (Exception e) {

            }
        }
    }

    /*
    * 认证成功提示框
    * */
    final void verifySuccessDialog(String message) {
        // Skipped once the fragment is detached; otherwise a success snackbar with an icon is
        // shown over mRoot.
        if (getActivity() != null) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageDrawable(Utils.getDrawable(R.drawable.yoda_face_login_verify_success));
            imageView.setLayoutParams(new ViewGroup.LayoutParams((int) Utils.dp2px(40), (int) Utils.dp2px(40)));
            new SnackbarBuilder(mRoot, message, -2)
                    .setRadius(20)
                    .addTopView(imageView)
                    .setBackgroundColor(Color.parseColor("#CD111111"))
                    .show();
        }
    }

    @Override
    protected boolean processError(String desc, Error e, boolean showValidateFragment) {
        // Returns true when it has handled the error itself: either a blocking dialog whose only
        // button forwards the error to the listener, or the info error fragment when
        // showValidateFragment is false; it returns false so callers show their own dialog.
        if (e != null && mFragmentSwitchListener != null) {
            // Whether the error ends the flow is decided by Strategy from the error code and the
            // request code.
            if (Strategy.shouldFinishProcessAndCallback(e.code, mRequestCode)) {
                e.YODErrorUserInteractionKey = 1;
                verifyFlowBlock = true;
                if(mBuilder != null) {
                    // Dismissing any dialog already shown by the shared builder before
                    // reconfiguring it keeps only one error dialog on screen.
                    if (mBuilder.getDialog().isShowing()) {
                        mBuilder.getDialog().dismiss();
                    }
                    mBuilder.setTile(e.message, 17)
                            .setMessageVisibility(View.GONE)
                            .setNegativeButton(errorActionTitle, 17, (View v) -> {
                                mBuilder.getDialog().dismiss();
                                verifyFlowBlock = false;
                                if(mFragmentSwitchListener != null){
                                    mFragmentSwitchListener.onError(desc, e);
                                }
                            })
                            .disablePositiveButton()
                            .show();
                }
                return true;
            } else if (!showValidateFragment) {
                showInfoErrorFragment();
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean processErrorWithRefresh(String desc, Error e) {
        // True only for a non-null error whose code Strategy marks for refresh; callers then show
        // a retry dialog instead of the default handling.
        return e != null && Strategy.shouldRefresh(e.code);
    }

    @Override
    protected void toastOnError(Error error) {
    }

    @Override
    protected int getBackground() {
        // No background resource is supplied; the view's colour comes from the UI config in
        // onViewCreated.
        return 0;
    }

    @Override
    int getType() {
        // Type code sent as "method" in statistics and as "type" in the upload monitor report.
        return 108;
    }

    /*
     * 开始人脸检测之前找服务器要  人脸检测动作  和  人脸检测服务器的  S3  上传文件用的Token
     * */
    final void info() {
        // Order matters: the previous timer is removed, a new one is posted, and only then is the
        // request sent, so each call to info() leaves exactly one pending timeout.
        resetDialog();
        if (mDialogRunnable == null) {
            mDialogRunnable = new DialogRunnable();
        }
        //定时器监听识别超时
        mMainHandler.postDelayed(mDialogRunnable, OVER_TIME_INTERVAL);
        busy();
        info(null, new IRequestListener<YodaResult>() {
            @Override
            public void onSuccess(String desc, YodaResult response) {
                // idle() runs before parsing, so the busy indicator is gone even if the response
                // has no data.
                idle();
                if (response.data != null) {
                    // The "prompt" object arrives as a Map and is wrapped in a JSONObject so keys
                    // can be tested with has().
                    Map prompt = (Map) response.data.get("prompt");
                    JSONObject jsonObject = new JSONObject(prompt);
                    try {
                        if (jsonObject.has("specified")) {//指定 检测动作
                            mSpecificAction = jsonObject.getInt("specified");
                        }
                        if (jsonObject.has("faceAction")) {//要求检测动作
                            jsonObject.getInt("faceAction");
                        }
                        if (jsonObject.has("s3")) {  //提交图片给服务器 用的 参数
                            String s3Encrypt = jsonObject.getString("s3");
                            if (s3Encrypt != null) {
                                // The upload parameters come encrypted; they are decrypted with
                                // the response desc as the second argument and parsed into
                                // S3Parameter, which onBitmapReady needs before any upload.
                                String s3 = NineDiagramEncryption.decrypt(s3Encrypt, desc);
                                mS3Parameter = new Gson().fromJson(s3, S3Parameter.class);
                            }
                        }
                        if (jsonObject.has("returnImage")) { //需要返回给服务器的图片数量
                            // The count arrives as a double, so 3.0 becomes 3 through intValue().
                            Double value = jsonObject.getDouble("returnImage");
                            mReturnImageCount = value.intValue();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Preview starts only for a positive action; otherwise nothing is detected and the
                // 30-second timer is left to fire.
                if (mSpecificAction > 0) {
                    mCameraManager.setWhich(mSpecificAction);//指定动作检测
                    // Preview starts 200 ms later on the main thread, and the start time for the
                    // duration statistics is taken at that moment.
                    mMainHandler.postDelayed(() -> {//延迟后开始预览并记录检测开始时间
                        try {
                            mCameraManager.startPreview();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        startLivenessVerifyTime = System.currentTimeMillis();
                    }, 200);
                }
            }

            //请详细看这个接口方法, 人脸识别仅仅去拿服务器 要检测的动作的时候此接口方法回调可能响应, 后面正常的人脸验证都不会回调此接口方法
            @Override
            public void onError(String desc, Error e) {
                // Error handling runs in three tiers: refresh codes get a cancel and retry dialog,
                // processError(desc, e, false) may end the flow or show the info error fragment,
                // and any remaining error gets an exit dialog that forwards the error.
                idle();
                //屏蔽默认刷新逻辑, 如果服务器返回特定错误码, 提前进行刷新操作
                if (processErrorWithRefresh(desc, e)) {
                    verifyFlowBlock = true;
                    // The retry button dismisses the dialog, clears the block and calls info()
                    // again, which also re-arms the timeout.
                    mBuilder.setTile(e.message, 17)
                            .setMessageVisibility(View.GONE)
                            .setNegativeButton(cancelActionTitle, 17, (View v) -> {
                                verifyFlowBlock = true;
                                mBuilder.getDialog().dismiss();
                                verifyFlowBlock = false;
                                if(mFragmentSwitchListener != null) mFragmentSwitchListener.onCancel(desc);
                            })
                            .setPositiveButton(Utils.getString(R.string.yoda_face_verify_retry), 17, (View v) -> {
                                mBuilder.getDialog().dismiss();
                                verifyFlowBlock = false;
                                info();
                            })
                            .show();
                    return;
                }
                if (processError(desc, e, false)) {
                    return;
                }
                //其他情况弹出错误对话框
                e.YODErrorUserInteractionKey = 1;
                verifyFlowBlock = true;
                if (mBuilder != null) {
                    if (mBuilder.getDialog().isShowing()) {
                        mBuilder.getDialog().dismiss();
                    }
                    mBuilder.setTile(e.message, 17)
                            .setMessageVisibility(View.GONE)
                            .setNegativeButton(errorActionTitle, 17, (View v) -> {
                                mBuilder.getDialog().dismiss();
                                verifyFlowBlock = false;
                                if(mFragmentSwitchListener != null){
                                    mFragmentSwitchListener.onError(desc, e);
                                }
                            })
                            .disablePositiveButton()
                            .show();
                }
            }

        });
    }

    @Override
    public void onResume() {
        // The page-view event is written before super.onResume with the base valLabMap.
        String pageInfoKey = AppUtil.generatePageInfoKey(this);
        Statistics.getChannel("techportal").writePageView(pageInfoKey, "c_qbkemhd7", valLabMap);
        super.onResume();
        // Brightness is forced to full while the camera is in use; setBrightness stores the
        // previous value for onPause to restore.
        setBrightness(1.0f);
        // Registration is repeated on each resume because closeCamera, called from onPause, clears
        // the detection callback.
        mCameraManager.setIDetection(this);
        //避免权限回来后重新onResume()的时候不起作用
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            try {
                // If the camera is still marked open it is closed first, so openCamera is not
                // called twice on an open camera.
                if (isCameraOpened) {
                    closeCamera();
                }
                mCameraManager.openCamera(getContext(), mRoot, mWidth, mHeight);
                isCameraOpened = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            //如果验证流程阻塞  就本次onResume 不请求info()
            if (verifyFlowBlock) {
                return;
            }
            info();
        }
    }

    /*
     * 调整屏幕亮度
     * */
    private void setBrightness(float value) {
        // Caches the window's current brightness before overwriting it; nothing happens while
        // detached.
        Activity activity = getActivity();
        if (activity != null) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            mScreenBrightnssCache = params.screenBrightness;
            params.screenBrightness = value;
            activity.getWindow().setAttributes(params);
        }
    }

    @Override
    public void onPause() {
        //dwell time
        String pageInfoKey = AppUtil.generatePageInfoKey(this);
        // The disappear event pairs with the page view written in onResume.
        Statistics.getChannel("techportal").writePageDisappear(pageInfoKey, "c_qbkemhd7", valLabMap);
        // The camera is closed before super.onPause and brightness restored afterwards to the
        // value cached on resume.
        closeCamera();
        super.onPause();
        //恢复原来的亮度
        setBrightness(mScreenBrightnssCache);
    }

    private void closeCamera() {
        // Idempotent: the flag is cleared before the work, so a second call or a call before any
        // open returns at once.
        if (isCameraOpened == false) {//如果相机已经关闭,就跳过close
            return;
        }
        isCameraOpened = false;
        try {
            // Removing the timer, both dialog listeners and the detection callback before closing
            // means no timeout or detection result arrives after the camera is gone; errors while
            // closing are only printed.
            mMainHandler.removeCallbacks(mDialogRunnable);
            mConfirmListener = null;
            mNegativeListener = null;
            mCameraManager.setIDetection(null);
            mDialogRunnable = null;
            mCameraManager.closeCamera(mRoot);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public boolean onActivityBackPressed() {
        // Returns false from the back-press hook without further handling here.
        return false;
    }

    @Override
    public void onActivityResulted(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }


    @Override
    public void onActivitySaveInstanceStated(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration happens only when the host activity implements
        // IActivityLifecycleController; otherwise this fragment receives none of its activity
        // callbacks.
        if (context instanceof IActivityLifecycleController) {
            mActivityLifecycleController = (IActivityLifecycleController) context;
            mActivityLifecycleController.add(this);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // recycle() is empty in this fragment, so detaching does no further cleanup here.
        recycle();
    }

    @Override
    void recycle() {

    }

    /**
     * Cancels the timeout, reports the duration since preview start with a snapshot of the camera
     * manager's paraList, and shows the busy indicator until verify() answers.
     */
    @Override
    /*
    * 人脸检测成功后上报检测耗时并显示正忙提示
    * */
    public void onSuccess() {
        resetDialog();
        long duration = System.currentTimeMillis() - startLivenessVerifyTime;
        // Copies keep duration and paraList out of the shared customMap and valLabMap; a failure
        // reading paraList is ignored and the event is still written.
        Map mCustomMap = new HashMap(customMap);
        try {
            mCustomMap.put("paralist",mCameraManager.paraList);
        } catch (Exception exception) {

        }
        Map mValLabMap = new HashMap(valLabMap);
        mCustomMap.put("duration", duration);
        mValLabMap.put("custom", mCustomMap);
        String pageInfoKey = AppUtil.generatePageInfoKey(this);
        Statistics.getChannel("techportal").writeModelView(pageInfoKey, "b_ok3mff22", mValLabMap, "c_qbkemhd7");
        busy();
        //防止后面动作检测结果将mParaList里的参数污染
        if (mCameraManager != null && mCameraManager.paraList != null) {
            mCameraManager.paraList.clear();
        }
    }

    private void resetDialog() {
        // Cancels the pending timeout and forgets the runnable, so info() will create a new one.
        mMainHandler.removeCallbacks(mDialogRunnable);
        mDialogRunnable = null;
    }

    /**
     * Timeout handler posted by info(): it stops the preview, shows a retry or cancel dialog,
     * blocks the flow and reports how long detection ran.
     */
    private class DialogRunnable implements Runnable {

        @Override
        public void run() {
            // If an error dialog from mBuilder is already showing, the timeout only clears itself
            // and leaves that dialog in charge.
            if (mBuilder != null && mBuilder.getDialog() != null && mBuilder.getDialog().isShowing()) {//如果对话框正在显示,就直接resetDialog
                resetDialog();
                return;
            }
            //首先停止摄像头预览
            if (mCameraManager != null) {
                // Preview stops before the activity check, so it stops even when the dialog cannot
                // be shown.
                mCameraManager.stopPreview();
            }
            if (getActivity() == null) {
                return;
            }
            View view = View.inflate(getActivity(), R.layout.yoda_common_dialog_layout, null);
            // An existing tips dialog is dismissed and reused; a new one is created only the first
            // time.
            if (mTipsDialog != null) {
                mTipsDialog.dismiss();
            } else {
                mTipsDialog = new CommonDialog(getActivity(), 200, 200, view, R.style.dialog);
            }
            mTipsDialog.setCanceledOnTouchOutside(false);
            TextView title = view.findViewById(R.id.title);
            title.setText(R.string.yoda_face_verify_over_time_title);
            TextView message = view.findViewById(R.id.message);
            message.setText(R.string.yoda_face_verify_over_time_message);
            mConfirmListener = new ConfirmListener(mTipsDialog);
            mNegativeListener = new NegativeListener(mTipsDialog);
            TextView confirmView = view.findViewById(R.id.confirm);
            confirmView.setText(R.string.yoda_face_verify_retry);
            confirmView.setTextSize(17);
            confirmView.setOnClickListener(mConfirmListener);
            TextView cancelView = view.findViewById(R.id.cancel);
            cancelView.setText(cancelActionTitle);
            cancelView.setTextSize(17);
            cancelView.setOnClickListener(mNegativeListener);
            mTipsDialog.show();
            // Blocks the flow until one of the dialog's buttons clears the flag.
            verifyFlowBlock = true;
            long duration = System.currentTimeMillis() - startLivenessVerifyTime;
            Map customValLab = new HashMap(customMap);
            Map mValLabMap = new HashMap(valLabMap);
            mValLabMap.put("custom", customValLab);
            try {
                // paraList is reported and then cleared; if it cannot be read the event is still
                // sent with only the duration.
                customValLab.put("paraList",mCameraManager.paraList);
                mCameraManager.paraList.clear();
            } catch (Exception exception) {

            }
            customValLab.put("duration", duration);
            Statistics.getChannel("techportal").writeModelView(AppUtil.generatePageInfoKey(FaceDetectionLoginFragment.this), "b_k9lvxzrc", mValLabMap,"c_qbkemhd7");
        }
    }

    private class ConfirmListener implements View.OnClickListener {
        private Dialog mDialog;

        public ConfirmListener(Dialog mDialog) {
            this.mDialog = mDialog;
        }

        @Override
        public void onClick(View v) {
            // Retry: the flag is cleared before info() so the restarted flow is not blocked, and
            // info() posts a fresh timeout.
            mDialog.dismiss();
            verifyFlowBlock = false;
            //重新开始人脸识别
            info();
        }
    }

    private class NegativeListener implements View.OnClickListener {
        private Dialog mDialog;

        public NegativeListener(Dialog mDialog) {
            this.mDialog = mDialog;
        }

        @Override
        public void onClick(View v) {
            // Cancel: the flag is cleared and the listener is told the request was cancelled,
            // passing mRequestCode as its argument.
            mDialog.dismiss();
            verifyFlowBlock = false;
            //取消本次验证
            mFragmentSwitchListener.onCancel(mRequestCode);
        }
    }


    @Override
    public void onBitmapReady(Bitmap[] bitmapList, FaceDetectionInfo[] faceDetectionInfoArr) {
        Log.d("sample_yoda", "onBitmapReady: processing end, start upload s3,time = " + System.currentTimeMillis() + ",thread=" + Thread.currentThread().getName());
        // Latch starts at three; each UploadTask counts it down once, whether it uploads, fails or
        // finds no parameters.
        mCountDownLatch = new CountDownLatch(3);
        String pageInfoKey = AppUtil.generatePageInfoKey(this);
        String[] nameArray = new String[bitmapList.length];

        // Without upload parameters from info() this method does nothing and verify() is not
        // called.
        if (mS3Parameter != null) {
            try {
                Statistics.getChannel("techportal").writeModelClick(pageInfoKey, "b_36l7haza", valLabMap, "c_qbkemhd7");
                JsonArray uploadArray = new JsonArray();
                long uploadStartTime = System.currentTimeMillis();
                for (int i = 0; i < nameArray.length; i++) {
                    // Names follow "v0-<currentTimeMillis>-<index>.jpeg", e.g.
                    // "v0-<millis>-0.jpeg" for the first image, and the same names are uploaded,
                    // encrypted into "face" and listed in extraInfo.
                    nameArray[i] = "v0-" + System.currentTimeMillis() + "-" + i + ".jpeg";
                    UploadTask uploadTask = new UploadTask(nameArray[i], i, bitmapList[i], mS3Parameter, mCountDownLatch, uploadArray);
                    mExecutorService.submit(uploadTask);
                }

                Gson gson = new Gson();
                HashMap<String, String> params = new HashMap<>();
                // File names and extraInfo are serialised with Gson and encrypted with the request
                // code before they go into the verify parameters.
                params.put("face", TraceEncryption.encrypt(gson.toJson(nameArray), getRequestCode()));
                JsonArray jsonArr = new JsonArray();
                // extraInfo holds the first three detection results, each with its name, face
                // rectangle as x, y, w, h, and the key points scaled by 0.6.
                for(int i = 0; i < 3; i++) {
                    JsonObject item = new JsonObject();
                    JsonObject rectObj = new JsonObject();
                    JsonArray keyPointsArr = new JsonArray();
                    item.addProperty("name", nameArray[i]);

                    Rect rect = faceDetectionInfoArr[i].mFaceRect;
                    rectObj.addProperty("x", rect.left);
                    rectObj.addProperty("y", rect.top);
                    rectObj.addProperty("w", rect.width());
                    rectObj.addProperty("h", rect.height());
                    item.add("rect", rectObj);

                    Point[] points = faceDetectionInfoArr[i].scaleKeyPoints(0.6f);//人脸关键点坐标按0.6倍缩放
                    for(int j = 0; j < points.length; j++) {
                        JsonObject pointObj = new JsonObject();
                        pointObj.addProperty("x", points[j].x);
                        pointObj.addProperty("y", points[j].y);
                        keyPointsArr.add(pointObj);
                    }
                    item.add("key_points", keyPointsArr);

                    jsonArr.add(item);
                }
                String extraInfo = gson.toJson(jsonArr);
                Log.d("extraInfo", extraInfo);
                params.put("extraInfo", TraceEncryption.encrypt(extraInfo, getRequestCode()));
                // Blocks the calling thread until all three tasks count down or 101000 ms (101 s)
                // pass; the return value is not checked, so verify() runs after the wait either
                // way.
                mCountDownLatch.await(101000, TimeUnit.MILLISECONDS);

                long uploadEndTime = System.currentTimeMillis();
                //上传图片统计
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("duration", uploadEndTime - uploadStartTime);
                jsonObject.addProperty("statues", uploadSuccessCount.get());
                // Upload details are recorded in completion order, and each entry carries its
                // index; "none success" is written when the array is empty.
                if (uploadArray.size() == 0) {
                    jsonObject.addProperty("details", "none success");
                } else {
                    jsonObject.add("details", uploadArray);
                }
                Log.d("sample_yoda","uploadCost = " + uploadArray.toString());
                jsonObject.addProperty("action", mAction);
                jsonObject.addProperty("type", getType());
                CatMonitorUtil.monitor("yoda_image_upload", jsonObject);
                //重置上传成功计数器
                uploadSuccessCount.set(0);
                long time = System.currentTimeMillis();
                // verify() sends the encrypted names and face data; each outcome hides the busy
                // indicator before its result is handled or passed on.
                verify(params, new IFragmentSwitchListener() {
                    @Override
                    public void onListSwitch(String desc, int type, Bundle args) {
                        idle();
                        if (mFragmentSwitchListener != null) {
                            mFragmentSwitchListener.onListSwitch(desc, type, args);
                        }
                    }

                    @Override
                    public void onFragmentSwitch(String desc, int type, Bundle args) {
                        idle();
                        if (mFragmentSwitchListener != null) {
                            mFragmentSwitchListener.onFragmentSwitch(desc, type, args);
                        }
                    }

                    @Override
                    public void onYodaResponse(String desc, String response) {
                        Log.d("sample_yoda", "onYodaResponse: verify success, cost = " + (System.currentTimeMillis() - time));
                        Statistics.getChannel("techportal").writeModelView(pageInfoKey, "b_usqw4ety", valLabMap, "c_qbkemhd7");
                        // Success path: two statistics events, then a success snackbar, and only
                        // 2000 ms later the response goes to the listener so the snackbar can be
                        // seen.
                        long perfAf = PerformanceUtil.perfAf();
                        Map mValLabMap = new HashMap(valLabMap);
                        Map mCustomMap = new HashMap(customMap);
                        mCustomMap.put("duration", perfAf);
                        mCustomMap.put("requestCode", mRequestCode);
                        mCustomMap.put("action", mAction);
                        mCustomMap.put("yodaVersion", AppUtil.getVersionName(getContext()));
                        mCustomMap.put("method",getType());
                        mValLabMap.put("custom",mCustomMap);
                        Statistics.getChannel("techportal").writeSystemCheck(pageInfoKey,"b_ht1sxyz4",mValLabMap,"c_qbkemhd7");
                        idle();
                        verifySuccessDialog("核验成功");
                        mMainHandler.postDelayed(() -> {
                            if (mFragmentSwitchListener != null) {
                                mFragmentSwitchListener.onYodaResponse(desc, response);
                            }
                        }, 2000);
                    }

                    @Override
                    public void onCancel(String desc) {
                        idle();
                        mFragmentSwitchListener.onCancel(desc);
                    }

                    @Override
                    public void onError(String desc, Error e) {
                        // The same system-check event as on success is written before the error is
                        // classified.
                        long perfAf = PerformanceUtil.perfAf();
                        Map mValLabMap = new HashMap(valLabMap);
                        Map mCustomMap = new HashMap(customMap);
                        mCustomMap.put("duration", perfAf);
                        mCustomMap.put("requestCode", mRequestCode);
                        mCustomMap.put("action", mAction);
                        mCustomMap.put("yodaVersion", AppUtil.getVersionName(getContext()));
                        mCustomMap.put("method",getType());
                        mValLabMap.put("custom",mCustomMap);
                        Statistics.getChannel("techportal").writeSystemCheck(pageInfoKey,"b_ht1sxyz4",mValLabMap,"c_qbkemhd7");
                        idle();
                        //屏蔽默认刷新逻辑, 如果服务器返回特定错误码, 提前进行刷新操作
                        if (processErrorWithRefresh(desc, e)) {
                            verifyFlowBlock = true;
                            if (mBuilder != null) {
                                if (mBuilder.getDialog().isShowing()) {
                                    mBuilder.getDialog().dismiss();
                                }
                                mBuilder.setTile(e.message, 17)
                                        .setMessageVisibility(View.GONE)
                                        .setPositiveButton("再试一次", 17, (View v) -> {
                                            mMainHandler.post(()->{
                                                mBuilder.getDialog().dismiss();
                                                verifyFlowBlock = false;
                                                mCameraManager.stopPreview();
                                                info();
                                            });
                                        })
                                        .setNegativeButton(cancelActionTitle, 17, (View v) -> {
                                            mBuilder.getDialog().dismiss();
                                            verifyFlowBlock = false;
                                            mFragmentSwitchListener.onCancel(desc);
                                        })
                                        .show();
                            }
                        } else if (!processError(desc, e, true)) {
                            verifyFlowBlock = true;
                            if (mBuilder != null) {
                                if (mBuilder.getDialog().isShowing()) {
                                    mBuilder.getDialog().dismiss();
                                }
                                e.YODErrorUserInteractionKey = 1;
                                mBuilder.setTile(e.message, 17)
                                        .setMessageVisibility(View.GONE)
                                        .setNegativeButton(errorActionTitle, 17, (View v) -> {
                                            mBuilder.getDialog().dismiss();
                                            verifyFlowBlock = false;
                                            if(mFragmentSwitchListener != null){
                                                mFragmentSwitchListener.onError(desc, e);
                                            }
                                        })
                                        .disablePositiveButton()
                                        .show();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // Any exception from this block is only printed, with no dialog.
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads one image to the URL in the parameters and records one detail entry; exactly one
     * countDown per task, in the early return or in finally, keeps the latch wait from running to
     * its full timeout.
     */
    private class UploadTask implements Runnable {
        Bitmap bitmap;
        S3Parameter mMS3Parameter;
        String bitmapName;
        CountDownLatch countDownLatch;
        final JsonArray uploadDetails;
        ByteArrayOutputStream mByteArrayOutputStream = null;
        int index = 0;

        public UploadTask(String bitmapName, int index, Bitmap bitmap, S3Parameter s3Parameter, CountDownLatch countDownLatch, JsonArray uploadArray) {
            this.bitmapName = bitmapName;
            this.bitmap = bitmap;
            this.countDownLatch = countDownLatch;
            this.mByteArrayOutputStream = new ByteArrayOutputStream();
            this.mMS3Parameter = s3Parameter;
            this.uploadDetails = uploadArray;
            this.index = index;
        }

        @Override
        public void run() {
            boolean success = false;
            int duration = 0;
            // Without parameters a failed entry with zero duration is recorded and the latch still
            // counts down.
            if (mMS3Parameter == null) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("index", index);
                jsonObject.addProperty("status", 0);
                jsonObject.addProperty("duration", 0);
                // The detail array is shared by up to four pool threads, so every add is
                // synchronized on it.
                synchronized (uploadDetails) {
                    uploadDetails.add(jsonObject);
                }
                countDownLatch.countDown();
                return;
            }
            try {
                HashMap<String, String> params = new HashMap<>();
                // Form fields are added only when non-empty; the object key is dir followed by the
                // file name.
                if (!TextUtils.isEmpty(mMS3Parameter.dir))
                    params.put("key", mMS3Parameter.dir + bitmapName);
                if (!TextUtils.isEmpty(mMS3Parameter.accessid))
                    params.put("AWSAccessKeyId", mMS3Parameter.accessid);
                if (!TextUtils.isEmpty(mMS3Parameter.policy)) params.put("policy", mMS3Parameter.policy);
                if (!TextUtils.isEmpty(mMS3Parameter.signature))
                    params.put("signature", mMS3Parameter.signature);
                long startTime = System.currentTimeMillis();
                //失败时重试一次
                success = FaceDetUtils.post(mMS3Parameter.url, null, params, bitmapName, bitmap) ? true :
                        FaceDetUtils.post(mMS3Parameter.url, null, params, bitmapName, bitmap);
                if (success) {
                    uploadSuccessCount.incrementAndGet();
                }
                long endTime = System.currentTimeMillis();
                duration = (int) (endTime - startTime);
            } catch (Exception exception) {
                //客户端埋点
                Statistics.getChannel("techportal").writeModelView(AppUtil.generatePageInfoKey(FaceDetectionLoginFragment.this), "b_techportal_sftain21_mv", valLabMap, "c_qbkemhd7");
            } finally {
                // finally records one entry per task with status 1 or 0 and the measured duration,
                // then counts down the latch.
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("index", index);
                if (success) {
                    jsonObject.addProperty("status", 1);
                } else {
                    jsonObject.addProperty("status", 0);
                }
                jsonObject.addProperty("duration", duration);
                synchronized (uploadDetails) {
                    uploadDetails.add(jsonObject);
                }
                countDownLatch.countDown();
            }
        }
    }

}
