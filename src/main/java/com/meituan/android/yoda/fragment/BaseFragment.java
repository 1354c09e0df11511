package com.meituan.android.yoda.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.meituan.android.yoda.bean.Prompt;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.callbacks.IActivityLifecycleController;
import com.meituan.android.yoda.config.Strategy;
import com.meituan.android.yoda.data.CallerPackage;
import com.meituan.android.yoda.data.Global;
import com.meituan.android.yoda.data.Types;
import com.meituan.android.yoda.interfaces.IActivityMessenger;
import com.meituan.android.yoda.interfaces.IEventCallback;
import com.meituan.android.yoda.interfaces.IEventParamCallback;
import com.meituan.android.yoda.interfaces.IFragmentSwitchListener;
import com.meituan.android.yoda.interfaces.IRequestListener;
import com.meituan.android.yoda.model.StatisticsModel;
import com.meituan.android.yoda.network.NetworkHelper;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.Utils;
import com.meituan.android.yoda.util.ViewUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A page of one verification type for a request code. It reads the page data of the request code,
 * sends the page's info and verify requests, and reports to the flow's switch listener.
 */
public abstract class BaseFragment extends Fragment {

    public IFragmentSwitchListener mFragmentSwitchListener;
    public IEventParamCallback<Integer> mStatusWatcher;
    protected String mRequestCode;
    protected String mPreRequestCode;
    protected String mAction;
    protected CallerPackage mCallPackage;
    private int mBusyCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mRequestCode = arguments.getString("request_code");
            mPreRequestCode = arguments.getString("pre_request_code");
        }
        mCallPackage = Global.query(mRequestCode);
        if (mCallPackage != null && mCallPackage.yodaResult != null && mCallPackage.yodaResult.data != null) {
            Object action = mCallPackage.yodaResult.data.get("action");
            mAction = action == null ? null : action.toString();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof IActivityLifecycleController) {
            for (IActivityMessenger messenger : ((IActivityLifecycleController) getActivity()).getMessengers()) {
                messenger.setBackground(getBackground());
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (getView() != null) {
            onVisibleChanged(!hidden);
        }
    }

    @Override
    public void onDestroyView() {
        recycle();
        super.onDestroyView();
    }

    /**
     * Called when the page is shown again or hidden.
     */
    protected abstract void onVisibleChanged(boolean visible);

    /**
     * The page background the activity takes: IActivityMessenger.WHITE or GRAY.
     */
    protected abstract int getBackground();

    abstract void recycle();

    abstract int getType();

    abstract String getCid();

    public String getRequestCode() {
        return mRequestCode;
    }

    /**
     * The verification type of this page, as text.
     */
    protected String getConfirmType() {
        return String.valueOf(getType());
    }

    /**
     * The index of this page's group among the verification types, as the server counts them.
     */
    private String listIndex() {
        if (mCallPackage != null && mCallPackage.typeChecker != null) {
            return String.valueOf(Math.max(0, mCallPackage.typeChecker.getListIndexByType(getType())));
        }
        return "0";
    }

    protected boolean isActivityFinishing() {
        Activity activity = getActivity();
        return !isAdded() || ViewUtil.isActivityFinishing(activity);
    }

    protected void busy() {
        mBusyCount++;
        if (mStatusWatcher != null) {
            mStatusWatcher.onEvent(1);
        }
    }

    protected void idle() {
        if (mBusyCount > 0) {
            mBusyCount--;
        }
        if (mStatusWatcher != null) {
            mStatusWatcher.onEvent(0);
        }
    }

    protected void post(Runnable runnable) {
        View view = getView();
        if (view != null) {
            view.post(runnable);
        }
    }

    protected void postDelayed(Runnable runnable, long delayMillis) {
        View view = getView();
        if (view != null) {
            view.postDelayed(runnable, delayMillis);
        }
    }

    /**
     * Asks the server for this page's data (e.g. sends the SMS code).
     */
    public void info(HashMap<String, String> params, IRequestListener<YodaResult> listener) {
        NetworkHelper.instance().requestForYodaResult(getClass().getSimpleName(), getType(), mAction, mRequestCode,
                listIndex(), params, listener);
    }

    /**
     * Sends what the user entered; the result comes as a response code, a switch to another page or
     * an error.
     */
    public void verify(HashMap<String, String> params, IFragmentSwitchListener listener) {
        NetworkHelper.instance().requestForResponseCode(getClass().getSimpleName(), getType(), mAction, mRequestCode,
                listIndex(), params, listener);
    }

    public void verify(HashMap<String, String> params, File file, String mediaType, IFragmentSwitchListener listener) {
        NetworkHelper.instance().requestForResponseCode(getClass().getSimpleName(), getType(), mAction, mRequestCode,
                listIndex(), file, mediaType, params, listener);
    }

    /**
     * A finishing error ends the flow with the error. Otherwise, when the caller does not handle it
     * (showValidateFragment false), the error page is shown; else its message is shown and false
     * returned.
     */
    protected boolean processError(String requestCode, Error error, boolean showValidateFragment) {
        if (error == null) {
            return false;
        }
        if (Strategy.shouldFinishProcessAndCallback(error.code, mRequestCode)) {
            toastOnError(error);
            if (mFragmentSwitchListener != null) {
                mFragmentSwitchListener.onError(requestCode, error);
            }
            return true;
        }
        if (!showValidateFragment) {
            showInfoErrorFragment(error.message);
            return true;
        }
        if (TextUtils.isEmpty(error.requestCode)) {
            toastOnError(error);
        }
        return false;
    }

    /**
     * True for the errors after which the page's data must be asked for again.
     */
    protected boolean processErrorWithRefresh(String requestCode, Error error) {
        return error != null && Strategy.shouldRefresh(error.code);
    }

    protected void toastOnError(Error error) {
        if (error != null && !isActivityFinishing()) {
            Utils.showSnackbar(getActivity(), Strategy.isInternalError(error) ? Utils.getString(com.meituan.android.yoda.R.string.yoda_error_net) : error.message);
        }
    }

    protected void showInfoErrorFragment() {
        showInfoErrorFragment(null);
    }

    private void showInfoErrorFragment(String message) {
        InfoErrorFragment.setError(message);
        if (mFragmentSwitchListener != null) {
            mFragmentSwitchListener.onFragmentSwitch(mRequestCode, Types.CONFIRM_INFOERROR, null);
        }
    }

    /**
     * Shows the link to the other verification types when there are any; a tap runs the listener
     * and opens their list.
     */
    public View processChooseOtherTypeView(View rootView, int id, String bid, IEventCallback listener) {
        View view = rootView == null ? null : rootView.findViewById(id);
        if (view == null) {
            return null;
        }
        boolean others = mCallPackage != null && mCallPackage.typeChecker != null && mCallPackage.typeChecker.supportSize() > 1;
        view.setVisibility(others ? View.VISIBLE : View.GONE);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onEvent();
            }
            if (bid != null) {
                StatisticsModel.create(createEmptyCollection(bid)).writeMC();
            }
            if (mFragmentSwitchListener != null) {
                mFragmentSwitchListener.onFragmentSwitch(mRequestCode, Types.CONFIRM_LIST, null);
            }
        });
        return view;
    }

    /**
     * The "prompt" of the page data as a Prompt, when it is of the given type; else null.
     */
    protected Prompt gsonParsePrompt(YodaResult result, Class<?> promptType) {
        Object prompt = result == null || result.data == null ? null : result.data.get("prompt");
        if (!promptType.isInstance(prompt)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            return gson.fromJson(gson.toJsonTree(prompt), Prompt.class);
        } catch (Exception e) {
            return null;
        }
    }

    protected void invalidVerifyButtonStatus(Button button, boolean enabled) {
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    /**
     * Names the view for the statistics of its taps.
     */
    protected void viewBindData(View view, String bid) {
        if (view != null) {
            view.setTag(com.meituan.android.yoda.R.id.yoda_view_bid, bid);
        }
    }

    protected Map<String, Object> createEmptyCollection(String bid) {
        Map<String, Object> values = new HashMap<>();
        values.put("bid", bid);
        values.put("cid", getCid());
        values.put("requestCode", mRequestCode);
        values.put("action", mAction);
        values.put("method", getType());
        return values;
    }
}
