/*
 * Sends a recorded behavior string with a fixed method code of 103 and the given action through
 * NetworkHelper, then turns the server's answer into one call on the fragment switch listener. A
 * successful request first passes its raw text through the inherited mtsiCheck. Only if that
 * succeeds is the decoded YodaResult routed to a fragment switch or a response code. Failures at
 * either stage go to onError. The nested BehaviorBuilder produces the behavior string: callers
 * fill its env settings and trajectory entries, call build, and pass the result to the
 * constructor.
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NineDiagramVerifyCallback extends BaseCallback {
    private static final String TAG = "NineDiagramVerifyCallback";
    private String behavior;
    private String action;

    public NineDiagramVerifyCallback(FragmentActivity activity, IFragmentSwitchListener fragmentSwitchListener, String behavior, String action) {
        super(activity);
        // Every outcome of createCall goes through this inherited listener, and the success
        // routing and request-error paths call it without a check, so it must be non-null before
        // createCall runs.
        mFragmentSwitchListener = fragmentSwitchListener;
        this.behavior = behavior;
        this.action = action;
    }

    @Override
    public void createCall(final String requestCode) {
        // Form fields are the behavior JSON, a fixed id of 103 matching the numeric argument
        // passed below, and the request code.
        HashMap<String, String> params = new HashMap<>();
        params.put("behavior", behavior);
        params.put("id", "103");
        params.put("request_code", requestCode);
        NetworkHelper.instance().requestForResponseCode(NineDiagramVerifyCallback.TAG, 103, action, requestCode, "0", params, new IRequestListener<YodaResult>() {
            @Override
            public void onSuccess(String result, final YodaResult yodaResult) {
                mtsiCheck(result, new IRequestListener<ResponseBody>() {
                    @Override
                    public void onSuccess(String requestCode, ResponseBody data) {
                        // Precedence is a parsable nextVerifyMethodId, then response_code, then an
                        // empty code. With data {nextVerifyMethodId: "71", response_code: "x"} the
                        // listener switches to 71 and ignores the code, while an id of "abc" falls
                        // through to response_code.
                        if (yodaResult.data != null) {
                            Object nextVerifyMethodId = yodaResult.data.get("nextVerifyMethodId");
                            if (nextVerifyMethodId != null) {
                                // -2147483647 marks an unparsable method id
                                int nextFragmentID = Utils.parseInt(nextVerifyMethodId.toString(), -2147483647);
                                if (nextFragmentID != -2147483647) {
                                    mFragmentSwitchListener.onFragmentSwitch(requestCode, nextFragmentID, null);
                                    return;
                                }
                            }

                            Object responseCode = yodaResult.data.get("response_code");
                            if (responseCode != null) {
                                mFragmentSwitchListener.onYodaResponse(requestCode, responseCode.toString());
                                return;
                            }
                        }
                        // Null data, or data with neither key, still ends the flow, with an empty
                        // response code.
                        mFragmentSwitchListener.onYodaResponse(requestCode, "");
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
                mFragmentSwitchListener.onError(requestCode, error);
            }
        });
    }

    /**
     * The trajectory array keeps setPoint and setVector entries in call order, and every setter
     * returns this for chaining.
     */
    public static class BehaviorBuilder {
        private Map<String, Object> env;
        private Map<String, Object> points;
        private Map<String, Object> behavior;
        private JSONArray trajectory;
        private int counter;

        public BehaviorBuilder() {
            env = new HashMap<>();
            trajectory = new JSONArray();
            points = new HashMap<>();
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

        public BehaviorBuilder setDialogZone(float x, float y) {
            float[] zone = new float[]{x, y};
            env.put("dialogZone", zone);
            return this;
        }

        public BehaviorBuilder setDialogClient(float x, float y) {
            float[] client = new float[]{x, y};
            env.put("dialogClient", client);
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
         * The points map is reused, so its point key is overwritten on each call. Each call still
         * appends a new JSONObject built from it, giving one {point: rawPoints} entry per call.
         */
        public BehaviorBuilder setPoint(float[][] rawPoints) {
            points.put("point", rawPoints);
            trajectory.put(new JSONObject(points));
            return this;
        }

        /**
         * Appends a separate {orientation: ...} entry rather than adding to the previous point
         * entry; on JSONException only the stack trace is printed and nothing is appended.
         */
        public BehaviorBuilder setVector(String orientation) {
            try {
                trajectory.put(new JSONObject().put("orientation", orientation));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * env and trajectory are put again on every call, so calling build twice includes anything
         * added in between.
         */
        public String build() {
            behavior.put("env", env);
            behavior.put("trajectory", trajectory);
            return new JSONObject(behavior).toString();
        }
    }
}
