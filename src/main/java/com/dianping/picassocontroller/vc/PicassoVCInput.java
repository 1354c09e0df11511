/*
 * Holds the inputs for one Picasso view-controller render (layout script, JSON data, size, extra
 * data) and turns them into a PicassoModel by building a PicassoVCHost. compute and computeList
 * wrap that work in Rx observables that run preCompute on the JS engine's looper and deliver
 * results on the main thread; the deprecated computer overloads subscribe to the same observables
 * and report through a listener. A message listener or exception catcher set before computing is
 * kept in a field and handed to each new host. Parcel support writes the fields in a fixed order
 * that the Parcel constructor reads back.
 */
package com.dianping.picassocontroller.vc;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dianping.jscore.model.JSONBuilder;
import com.dianping.picasso.PicassoTextUtils;
import com.dianping.picasso.PicassoUtils;
import com.dianping.picasso.model.PicassoModel;
import com.dianping.picasso.rx.PicassoObservable;
import com.dianping.picassocontroller.jse.SingletonJSEngine;
import com.dianping.picassocontroller.monitor.AnchorEntry;
import com.dianping.picassocontroller.monitor.ExceptionCatcher;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class PicassoVCInput implements Parcelable {


    public String name;

    public String layoutString;

    public String jsonData;

    /**
     * Size in dp; preCompute converts it to px and back to dip under the compat flag before
     * passing it to the script.
     */
    public int width;

    public int height;

    public boolean compat = false;

    public boolean isComputeSuccess;

    /**
     * Built by preCompute and replaced, after destroying the old one, on every compute; null until
     * the first compute.
     */
    public PicassoVCHost host;

    public JSONObject extraData;


    public Throwable computeError;

    /**
     * Only set when restored from a Parcel; preCompute clears it once the host holds a fresh
     * model.
     */
    private PicassoModel cachedPModel;

    private AnchorEntry anchorEntry = new AnchorEntry();

    private PicassoVCHost.onReceiveMsgListener onReceiveMsgListener;

    private ExceptionCatcher exceptionCatcher;

    /**
     * Reads fields in exactly the order writeToParcel writes them, so both must change together.
     */
    protected PicassoVCInput(Parcel in) {
        name = in.readString();
        layoutString = in.readString();
        jsonData = in.readString();
        width = in.readInt();
        height = in.readInt();
        isComputeSuccess = in.readByte() != 0;
        cachedPModel = in.readParcelable(PicassoModel.class.getClassLoader());
        String extraString = in.readString();
        // writeToParcel writes an empty string for a null extraData, so empty means none;
        // malformed JSON also leaves extraData null.
        if (!TextUtils.isEmpty(extraString)) {
            try {
                extraData = new JSONObject(extraString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        compat = in.readByte() != 0;
        // A restored model in compat mode registers its hostId in PCSHostManager.cachedHostIds.
        if (compat && cachedPModel != null) {
            PCSHostManager.cachedHostIds.add(cachedPModel.hostId);
        }
    }

    public PicassoVCInput() {
    }

    public PicassoModel getCachedPModel() {
        return cachedPModel;
    }

    public static final Creator<PicassoVCInput> CREATOR = new Creator<PicassoVCInput>() {
        @Override
        public PicassoVCInput createFromParcel(Parcel in) {
            return new PicassoVCInput(in);
        }

        @Override
        public PicassoVCInput[] newArray(int size) {
            return new PicassoVCInput[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(layoutString);
        dest.writeString(jsonData);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeByte((byte) (isComputeSuccess ? 1 : 0));
        // Prefers the live host's last model over the restored one, so a parcel round trip keeps
        // the most recent result.
        PicassoModel needTransformPModel = cachedPModel;
        if (host != null) {
            needTransformPModel = host.mLastPModel;
        }
        dest.writeParcelable(needTransformPModel, flags);
        dest.writeString(extraData == null ? "" : extraData.toString());
        dest.writeByte((byte) (compat ? 1 : 0));
    }

    /****
     * 获取结果，需要首先执行{@link com.dianping.picassocontroller.vc.PicassoVCInput#computer(Context, PicassoVCHost.ComputerCompleteListener)}
     * @return isComputeSuccess
     */
    @Deprecated
    public boolean isComputeSuccess() {
        return isComputeSuccess;
    }

    public void onDestroy() {
        if (null != host)
            host.onDestroy();
    }

    public void callVCMethod(String method, JSONObject object) {
        if (null != host)
            host.callControllerMethod(method, object);
    }

    public void setExceptionCatcher(ExceptionCatcher exceptionCatcher) {
        this.exceptionCatcher = exceptionCatcher;
        if (null != host)
            host.setExceptionCatcher(exceptionCatcher);
    }

    /****
     * compute
     * @param context
     */
    public PicassoObservable<PicassoVCInput> compute(final Context context) {
        return PicassoObservable.createObservable(computeInner(context));
    }

    /****
     * 计算结果，以List的形式返回
     * @see com.dianping.picassocontroller.vc.PicassoVCInput#computeListInner
     * @param context context
     * @param picassoVCInputs inputs
     */
    public static PicassoObservable<List<PicassoVCInput>> computeList(final Context context, final PicassoVCInput[] picassoVCInputs) {
        return PicassoObservable.createObservable(computeListInner(context, picassoVCInputs));
    }

    /**
     * The flags are reset when the observable is built, not when it is subscribed.
     */
    private Observable<PicassoVCInput> computeInner(final Context context) {
        isComputeSuccess = false;
        computeError = null;
        // The work runs on the JS engine's looper thread and results are observed on the main
        // thread.
        return Observable.create(new Observable.OnSubscribe<PicassoVCInput>() {
            @Override
            public void call(final Subscriber<? super PicassoVCInput> subscriber) {
                // With no catcher set, the default forwards exceptions to this subscriber's
                // onError; it is stored in the field, so it stays in place for later computes.
                if (exceptionCatcher == null) exceptionCatcher = new ExceptionCatcher() {
                    @Override
                    public void onException(Exception e) {
                        subscriber.onError(e);
                    }
                };
                preCompute(context);
                // A failed compute emits an error instead of the input, so callers read the result
                // only through onNext.
                if (isComputeSuccess) subscriber.onNext(PicassoVCInput.this);
                else subscriber.onError(new Throwable("Result is null,check error"));
                subscriber.onCompleted();
            }
        }).subscribeOn(AndroidSchedulers.from(SingletonJSEngine.instance(context).getJSLooper())).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the whole array as a list whatever each compute's outcome; callers must check
     * isComputeSuccess on each element.
     */
    private static Observable<List<PicassoVCInput>> computeListInner(final Context context, final PicassoVCInput[] picassoVCInputs) {
        return Observable.create(new Observable.OnSubscribe<List<PicassoVCInput>>() {
            @Override
            public void call(Subscriber<? super List<PicassoVCInput>> subscriber) {
                for (PicassoVCInput vcInput : picassoVCInputs) {
                    vcInput.preCompute(context);
                }
                subscriber.onNext(Arrays.asList(picassoVCInputs));
                subscriber.onCompleted();
            }
        }).subscribeOn(AndroidSchedulers.from(SingletonJSEngine.instance(context).getJSLooper())).observeOn(AndroidSchedulers.mainThread());
    }

    @Deprecated
    public void computer(final Context context, final PicassoVCHost.ComputerCompleteListener listener) {
        computeInner(context).subscribe(new Subscriber<PicassoVCInput>() {
            @Override
            public void onCompleted() {
                // Reached after a successful compute, so isComputeSuccess is true here.
                listener.onComputerCompleteListener(isComputeSuccess, "Compute Success");
            }

            @Override
            public void onError(Throwable e) {
                // Receives the error's message, for example "Result is null,check error" when the
                // model came back empty.
                listener.onComputerCompleteListener(isComputeSuccess, e.getMessage());
            }

            @Override
            public void onNext(PicassoVCInput picassoVCInput) {

            }
        });

    }

    private void preCompute(Context context) {
        anchorEntry.start("vc_compute");
        // Without a layout script no host is built; the existing host is left untouched and the
        // compute is reported with status 404.
        if (TextUtils.isEmpty(layoutString)) {
            if (exceptionCatcher != null)
                exceptionCatcher.onException(new Exception("Js content is null"));
            isComputeSuccess = false;
            anchorEntry.endAndReport("vc_compute", "picasso://compute/" + name, 404);
            return;
        }
        /**
         * data为空时使用空对象
         */
        jsonData = jsonData == null ? "{}" : jsonData;

        JSONObject object;
        try {
            object = new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
            object = new JSONObject();
        }
        // dip2px is called with false and px2dip with compat, so the width and height the script
        // sees depend on compat mode.
        float maxWidth = PicassoUtils.dip2px(context, width,false);
        float maxHeight = PicassoUtils.dip2px(context, height,false);
        JSONObject filter = new JSONBuilder()
                .put("width", PicassoTextUtils.px2dip(context, maxWidth, compat))
                .put("height", PicassoTextUtils.px2dip(context, maxHeight, compat))
                .put("extraData", extraData).toJSONObject();
        // The previous host is destroyed before a new one replaces it.
        if (null != host) {
            host.onDestroy();
        }
        // The listener and catcher are copied from fields so settings made before compute reach
        // each new host.
        host = new PicassoVCHost(context, layoutString, object, filter, name);
        host.setCompatMode(compat);
        host.setOnReceiveMsgListener(onReceiveMsgListener);
        host.setExceptionCatcher(exceptionCatcher);
        // onLoad runs synchronously before the model is calculated, so the model reflects what
        // onLoad set up.
        host.syncCallControllerMethod("onLoad");
        host.mLastPModel = host.calculatePicassoModel();
        // Cleared so writeToParcel and getCachedPModel no longer hand out the restored model.
        cachedPModel = null;
        // Success means the calculated model is not null-empty; the report uses status 200 or 500
        // keyed by the host's alias.
        isComputeSuccess = !host.mLastPModel.isNull();
        anchorEntry.endAndReport("vc_compute", "picasso://compute/" + host.alias, isComputeSuccess ? 200 : 500);
    }

    /**
     * Kept in a field so hosts created by later computes also receive it.
     */
    public void setOnReceiveMsgListener(PicassoVCHost.onReceiveMsgListener listener) {
        onReceiveMsgListener = listener;
        if (null != host) {
            host.setOnReceiveMsgListener(listener);
        }
    }

    @Deprecated
    public static void computer(final Context context, final PicassoVCInput[] inputs, final PicassoVCHost.ComputerCompleteListener listener) {

        computeListInner(context, inputs).subscribe(new Subscriber<List<PicassoVCInput>>() {
            @Override
            public void onCompleted() {
                // Takes each input's flag in turn and stops at the first false; an empty array
                // yields true with a null message.
                boolean isAllSuccess = true;
                for (PicassoVCInput input : inputs) {
                    // For example, with flags true, false, true the loop stops at the second input
                    // and the listener gets false with "Error occurred".
                    isAllSuccess = input.isComputeSuccess;
                    if (!isAllSuccess) break;
                }
                listener.onComputerCompleteListener(isAllSuccess, isAllSuccess ? null : "Error occurred");

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<PicassoVCInput> picassoVCInputs) {

            }
        });


    }
}
