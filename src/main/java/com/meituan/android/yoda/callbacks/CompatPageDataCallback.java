/*
 * Fetches page data for a request code. When the returned type can be handled and the activity is
 * still alive, it stores the result for that request and opens the matching page through
 * ConfirmFactory. Every other outcome ends in onError on the listener: the result's own error when
 * present, or else a logged message and a generic parse error.
 */
package com.meituan.android.yoda.callbacks;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.action.ConfirmFactory;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.data.CallerPackage;
import com.meituan.android.yoda.data.Global;
import com.meituan.android.yoda.interfaces.IRequestListener;
import com.meituan.android.yoda.model.StatisticsModel;
import com.meituan.android.yoda.network.NetworkHelper;
import com.meituan.android.yoda.util.Utils;

/**
 * 拉取页面数据，只处理类型为1或71的验证
 */
public final class CompatPageDataCallback extends BaseCallback {

    private static final String TAG = CompatPageDataCallback.class.getSimpleName();

    public CompatPageDataCallback(FragmentActivity activity, YodaResponseListener listener) {
        super(activity);
        // Wrapped via proxyListener; a caller that already implements IFragmentSwitchListener
        // receives all callbacks unchanged.
        mFragmentSwitchListener = proxyListener(listener);
    }

    @Override
    public void createCall(final String requestCode) {
        NetworkHelper.instance().getPageData(requestCode, new IRequestListener<YodaResult>() {
            @Override
            public void onSuccess(String requestCode, YodaResult yodaResult) {
                if (yodaResult.data != null) {
                    Object typeObj = yodaResult.data.get("type");
                    String type = typeObj == null ? null : typeObj.toString();
                    if (!TextUtils.isEmpty(type)) {
                        try {
                            int typeValue = Utils.parseInt(type);
                            // The type value also picks the confirm object from the factory.
                            if (typeValue == 1 || typeValue == 71) {
                                if (getActivity() != null) {
                                    CallerPackage callerPackage = new CallerPackage();
                                    callerPackage.yodaResult = yodaResult;
                                    callerPackage.yodaListener = mFragmentSwitchListener;
                                    // The result and listener are stored under the request code
                                    // before confirm runs.
                                    Global.put(requestCode, callerPackage);

                                    // Type 0 and container -1 are passed; if the factory returns
                                    // DialogFragmentConfirm, any type other than 2 adds the
                                    // fragment without a container, so -1 is not used there.
                                    ConfirmFactory.getConfirmByType(typeValue).confirm(0, requestCode, getActivity(), -1, mFragmentSwitchListener, null);
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            // A parse or confirm failure is printed, and control falls through to
                            // the error reporting below.
                            e.printStackTrace();
                        }
                    }
                }

                // Reached for missing data, an empty or unhandled type, a missing or finishing
                // activity, or an exception above.
                if (yodaResult.error != null) {
                    if (mFragmentSwitchListener != null) {
                        mFragmentSwitchListener.onError(requestCode, yodaResult.error);
                    }
                } else {
                    // Without a server error, a string resource message is stored in the error log
                    // and the caller gets a generic parse error.
                    StatisticsModel.ErrorStorage.instance().store(Utils.getString(R.string.yoda_compact_data_tips1), CompatPageDataCallback.this, null);
                    if (mFragmentSwitchListener != null) {
                        mFragmentSwitchListener.onError(requestCode, Utils.getParseError());
                    }
                }
            }

            @Override
            public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
                if (mFragmentSwitchListener != null) {
                    mFragmentSwitchListener.onError(requestCode, error);
                }
            }
        });
    }
}
