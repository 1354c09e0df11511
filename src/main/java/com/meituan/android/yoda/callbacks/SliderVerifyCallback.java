/*
 * Sends a behavior string with method code 71 and the given action through NetworkHelper and
 * reports the result to the fragment switch listener, checking the listener for null before every
 * call. The raw response goes through the inherited mtsiCheck first. After that succeeds, the
 * decoded data yields a fragment switch, a response code or an empty code, and errors from either
 * stage go to onError. The nested BehaviorBuilder turns a queue of point lists into truncated
 * four-value points and serializes them with env settings into the behavior string.
 */
package com.meituan.android.yoda.callbacks;

import android.support.v4.app.FragmentActivity;

import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.IFragmentSwitchListener;
import com.meituan.android.yoda.interfaces.IRequestListener;
import com.meituan.android.yoda.network.NetworkHelper;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.Utils;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.json.JSONObject;

public final class SliderVerifyCallback extends BaseCallback {
    private static final String TAG = SliderVerifyCallback.class.getSimpleName();
    private String behavior;
    private String action;

    public SliderVerifyCallback(FragmentActivity activity, IFragmentSwitchListener fragmentSwitchListener, String behavior, String action) {
        super(activity);
        this.mFragmentSwitchListener = fragmentSwitchListener;
        this.behavior = behavior;
        this.action = action;
    }

    public void createCall(final String requestCode) {
        HashMap<String, String> params = new HashMap<>();
        // Only the behavior is sent as a form field. Unlike NineDiagramVerifyCallback, no id or
        // request_code field is added, and 71 travels only as the numeric argument.
        params.put("behavior", behavior);

        NetworkHelper.instance().requestForResponseCode(TAG, 71, action, requestCode, "0", params, new IRequestListener<YodaResult>() {

            @Override
            public void onSuccess(final String result, final YodaResult yodaResult) {
                mtsiCheck(result, new IRequestListener<ResponseBody>() {
                    @Override
                    public void onSuccess(String requestCode, ResponseBody data) {
                        // Precedence is a parsable nextVerifyMethodId, then response_code, then
                        // empty. Data {response_code: "1"} with no method id reports "1", while an
                        // id of "12" switches to fragment 12 and skips the code.
                        if (yodaResult.data != null) {
                            Object nextVerifyMethodId = yodaResult.data.get("nextVerifyMethodId");
                            if (nextVerifyMethodId != null) {
                                // -2147483647 marks an unparsable method id
                                int nextFragmentID = Utils.parseInt(nextVerifyMethodId.toString(), -2147483647);
                                if (nextFragmentID != -2147483647) {
                                    if (mFragmentSwitchListener != null) {
                                        mFragmentSwitchListener.onFragmentSwitch(requestCode, nextFragmentID, null);
                                    }
                                    return;
                                }
                            }

                            Object responseCode = yodaResult.data.get("response_code");
                            if (responseCode != null) {
                                if (mFragmentSwitchListener != null) {
                                    mFragmentSwitchListener.onYodaResponse(requestCode, responseCode.toString());
                                }
                                return;
                            }
                        }
                        // Reached for null data or data with neither key, so the flow still ends
                        // with an empty code.
                        if (mFragmentSwitchListener != null) {
                            mFragmentSwitchListener.onYodaResponse(requestCode, "");
                        }
                    }

                    @Override
                    public void onError(String requestCode, Error error) {
                        if (mFragmentSwitchListener != null) {
                            mFragmentSwitchListener.onError(requestCode, error);
                        }
                    }
                });

            }

            @Override
            public void onError(String requestCode, Error error) {
                if (mFragmentSwitchListener != null) {
                    mFragmentSwitchListener.onError(requestCode, error);
                }
            }
        });
    }

    public static class BehaviorBuilder {
        private Map<String, Object> env;
        private Map<String, Object> behavior;
        /**
         * Stays null until setPoint receives a non-empty queue.
         */
        private HashMap<String, Object> trajectory[];
        /**
         * Index of the next free slot in trajectory; it is not reset between setPoint calls.
         */
        private int counter;

        public BehaviorBuilder() {
            env = new HashMap<>();
            behavior = new HashMap<>();
            counter = 0;
        }

        public BehaviorBuilder setZone(float x, float y) {
            float[] zone = new float[]{x, y};
            env.put("zone", zone);
            return this;
        }

        public BehaviorBuilder setClient(float x, float y) {
            float[] client = new float[]{x, y};
            env.put("client", client);
            return this;
        }

        public BehaviorBuilder setTimestamp(long startTimeTocNetworkRequest, long submitButtonClickTime) {
            long[] Timestamp = new long[]{startTimeTocNetworkRequest, submitButtonClickTime};
            env.put("Timestamp", Timestamp);
            return this;
        }

        public BehaviorBuilder setCount(int count) {
            env.put("count", count);
            return this;
        }

        public BehaviorBuilder setTimeout(int timeout) {
            env.put("timeout", timeout);
            return this;
        }

        /**
         * Each non-empty list in the queue becomes one trajectory entry. Every float[] must hold
         * at least four values, since indices 0 to 3 are read.
         */
        public BehaviorBuilder setPoint(Queue<List<float[]>> rawPoints) {
            if (rawPoints == null || rawPoints.size() == 0) {
                return this;
            }

            // Sized to the queue, but lists with no points are skipped. For a queue of three lists
            // with one empty, the last slot stays null.
            trajectory = new HashMap[rawPoints.size()];
            for (List<float[]> points : rawPoints) {

                int pointNum = points.size();
                if (pointNum > 0) {
                    float[][] cPoint = new float[pointNum][4];
                    for (int i = 0; i < pointNum; i++) {
                        for (int j = 0; j < 4; j++) {
                            // truncate each value to three decimals
                            cPoint[i][j] = ((int) (points.get(i)[j] * 1000)) / 1000f;
                        }
                    }
                    // Each entry maps point to the truncated array and carries a fixed orientation
                    // of "v".
                    trajectory[counter] = new HashMap<>();
                    Map<String, Object> map = trajectory[counter++];
                    map.put("point", cPoint);
                    map.put("orientation", "v");
                }
            }
            return this;
        }

        /**
         * The env map and trajectory array are placed into one object and serialized together, so
         * repeated calls rebuild the string from the current state.
         */
        public String build() {
            behavior.put("env", env);
            behavior.put("trajectory", trajectory);
            return new JSONObject(behavior).toString();
        }

    }

}
