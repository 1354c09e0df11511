/*
 * Hosts a voiceprint verification flow inside a child fragment stack, starting with a first step
 * that shows tips taken from the cached caller result. If the host Activity implements
 * IActivityLifecycleController, the fragment registers itself there, which is how back presses
 * reach the child stack. info and verify both build a single "qe" parameter by Base64-encoding a
 * string that starts with the request code and confirm type. That string is then XXTEA-encrypted
 * with the MD5 of those two values as key. verify also uploads the recorded file, and permission
 * results are forwarded to the child fragments.
 */
package com.meituan.android.yoda.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.nvnetwork.cache.MD5;
import com.meituan.android.yoda.R;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.callbacks.IActivityLifecycleController;
import com.meituan.android.yoda.config.ui.UIConfigEntrance;
import com.meituan.android.yoda.data.CallerPackage;
import com.meituan.android.yoda.data.Global;
import com.meituan.android.yoda.fragment.voiceprint.VoicePrintSubFragment1;
import com.meituan.android.yoda.interfaces.IActivityLifecycleCallback;
import com.meituan.android.yoda.interfaces.IEventCallback;
import com.meituan.android.yoda.interfaces.IFragmentSwitchListener;
import com.meituan.android.yoda.interfaces.IRequestListener;
import com.meituan.android.yoda.util.ChildFragmentManager;
import com.meituan.android.yoda.widget.drawable.ArrowDrawable;
import com.meituan.android.yoda.xxtea.Base64;
import com.meituan.android.yoda.xxtea.XXTEA;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class VoicePrintVerifyFragment extends BaseFragment implements IActivityLifecycleCallback {

    /**
     * Tags for the child steps; init shows the first step under VOICE_VERIFY_FRAGMENT1.
     */
    public static final String VOICE_VERIFY_FRAGMENT1 = "voice_fragment1";
    public static final String VOICE_VERIFY_FRAGMENT2 = "voice_fragment2";

    /**
     * Created in init from getChildFragmentManager, with R.id.container as the host view.
     */
    public ChildFragmentManager mChildFragmentManager;
    private Toolbar mToolbar;
    private IActivityLifecycleController mActivityLifecycleController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        View rootView = inflater.inflate(R.layout.yoda_fragment_voiceprint, container, false);
        init(rootView);
        return rootView;
    }

    private void init(View rootView) {
        mToolbar = (Toolbar) rootView.findViewById(R.id.yoda_statusBar_toolbar);
        mToolbar.setNavigationIcon(new ArrowDrawable().color(UIConfigEntrance.get().getToolbarBackArrowColor()).height(20));
        // The toolbar back arrow finishes the whole Activity, whereas a system back press pops one
        // child step.
        mToolbar.setNavigationOnClickListener(v -> {
            getActivity().finish();
        });

        mChildFragmentManager = new ChildFragmentManager(getChildFragmentManager(), R.id.container);
        // Tips fall back to the empty string when there is no caller package, no result, no data
        // map, or no "tips" key.
        CallerPackage cp = Global.query(mRequestCode);
        String tips = "";
        if (cp != null && cp.yodaResult != null) {
            Map<String, Object> args = cp.yodaResult.data;
            if (args != null && args.containsKey("tips")) {
                tips = (String) args.get("tips");
            }
        }

        mChildFragmentManager.show(VoicePrintSubFragment1.newInstance(tips, ""), VOICE_VERIFY_FRAGMENT1);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public View processChooseOtherTypeView(View rootView, int id, String rookieIdPrefix, IEventCallback listener) {
        return super.processChooseOtherTypeView(rootView, id, rookieIdPrefix, listener);
    }

    @Override
    String getCid() {
        return null;
    }

    @Override
    protected int getBackground() {
        return 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration happens only when the context implements the controller. Otherwise none of
        // the lifecycle callbacks below are delivered.
        if (context instanceof IActivityLifecycleController) {
            mActivityLifecycleController = ((IActivityLifecycleController) context);
            mActivityLifecycleController.add(this);
        }
    }

    @Override
    public void onDetach() {
        // recycle runs before super.onDetach, but it is a no-op in this class.
        recycle();
        super.onDetach();
    }

    @Override
    public boolean onActivityBackPressed() {
        // Back presses are delegated to the child stack, and its pop result is returned.
        return mChildFragmentManager.pop();
    }

    @Override
    int getType() {
        return 106;
    }

    /**
     * Each Activity lifecycle callback below is intentionally empty; only onActivityBackPressed
     * acts.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceStated(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityRequestPermissionsResulted(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResulted(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void info(HashMap<String, String> params, IRequestListener<YodaResult> listener) {
        // Any caller-supplied params are discarded, and only "qe" is sent. For example, request
        // code "R1" with confirm type "T" gives key MD5("R1T"), and the plaintext is "R1T"
        // followed by that key.
        String xid = mRequestCode + getConfirmType();
        String tmp = MD5.getMD5(xid);
        String fstr = XXTEA.encryptToBase64String(Base64.encode((mRequestCode + getConfirmType() + tmp).getBytes()), tmp);

        HashMap<String, String> map = new HashMap<>();
        map.put("qe", fstr);
        super.info(map, listener);
    }

    @Override
    protected void onVisibleChanged(boolean visible) {

    }

    @Override
    public void busy() {
        super.busy();
    }

    @Override
    public void idle() {
        super.idle();
    }

    @Override
    public String getRequestCode() {
        return mRequestCode;
    }

    /**
     * Reads the whole file into a buffer sized by file.length and hashes the audio bytes. The
     * plaintext is request code, then confirm type, then that hash, encrypted with the same key as
     * info. If any step throws, the stack trace is printed and the upload still goes ahead,
     * possibly without "qe".
     */
    public void verify(File file, String fileName, IFragmentSwitchListener fragmentSwitchListener) {
        busy();
        HashMap<String, String> params = new HashMap<>();
        String md5Audio = "";
        FileInputStream fis = null;
        try {
            StringBuilder info = new StringBuilder();
            String xid = mRequestCode + getConfirmType();
            String tmp = MD5.getMD5(xid);
            fis = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            fis.read(data);
            md5Audio = MD5.getMD5(data);
            info.append(mRequestCode).append(getConfirmType()).append(md5Audio);
            params.put("qe", XXTEA.encryptToBase64String(Base64.encode(info.toString().getBytes()), tmp));
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The file is uploaded with MIME type audio/wav through the base verify overload.
        verify(params, file, "audio/wav", fragmentSwitchListener);
    }

    @Override
    public boolean processError(String requestCode, com.meituan.android.yoda.retrofit.Error error, boolean recycleIfHandle) {
        return super.processError(requestCode, error, recycleIfHandle);
    }

    @Override
    public boolean processErrorWithRefresh(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
        return super.processErrorWithRefresh(requestCode, error);
    }

    @Override
    public boolean isActivityFinishing() {
        return super.isActivityFinishing();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the permission result to each non-null child fragment, and returns early if there
        // is no fragment list.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments == null) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Nothing is released here, so onDetach frees no resources in this class.
     */
    @Override
    void recycle() {

    }
}
