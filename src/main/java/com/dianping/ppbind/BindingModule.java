/*
 * Exposes a script-callable module that keeps one BindingXCore per host id and runs binding work
 * on a single background HandlerThread. prepare, bind, unbind and unbindAll post their work to
 * that thread, so it runs in call order, and bind then blocks its caller up to two seconds for the
 * token. prepareInternal lazily builds a core for a host, registering six event types and a
 * PlatformManager whose view finder, view updater and unit translator all consult the host.
 * getComputedStyle instead runs on the calling thread and reads transforms, opacity and colors
 * from the resolved anchor view.
 */
package com.dianping.ppbind;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.bindingx.core.BindingXCore;
import com.alibaba.android.bindingx.core.IEventHandler;
import com.alibaba.android.bindingx.core.LogProxy;
import com.alibaba.android.bindingx.core.PlatformManager;
import com.alibaba.android.bindingx.core.internal.Utils;
import com.dianping.jscore.Value;
import com.dianping.picassocontroller.annotation.PCSBMethod;
import com.dianping.picassocontroller.annotation.PCSBModule;
import com.dianping.picassocontroller.annotation.PCSModel;
import com.dianping.picassocontroller.bridge.PCSCallback;
import com.dianping.picassocontroller.vc.PCSHost;
import com.dianping.picassocontroller.vc.PicassoVCHost;
import com.dianping.picassocontroller.widget.BaseBounceView;
import com.dianping.ppbind.internal.PropertyUpdater;
import com.dianping.xpbinderagent.IXpBinderViewFactory;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

@PCSBModule(name = "Pbinding")
public class BindingModule {
    /**
     * Anchor name that the view finder maps to the activity's view with the resource id name
     * pagecontainer_recyclerview, when that view is a RecyclerView.
     */
    private final String SheildTag = "PModuleContainer";
    /**
     * Created on the first executeAsynchronously call and reused afterward, so all posted work for
     * every host runs on it in order.
     */
    InternalWorkerThread mWorkerThread = null;

    /**
     * Keyed by host id; the synchronized wrapper covers single get, put and remove calls, while
     * prepareInternal's own lock covers its check-then-create sequence.
     */
    Map<String, BindingXCore> binderCoreMap = Collections.synchronizedMap(new HashMap<String, BindingXCore>());

    /**
     * Synchronized because it is reached both from the worker and directly from getComputedStyle;
     * does nothing for a null host or when the host already has a core.
     */
    private synchronized void prepareInternal(final PCSHost host) {
        if (host == null) {
            return;
        }
        BindingXCore core = binderCoreMap.get(host.getHostId());
        if (core == null) {
            PlatformManager platform = createPlatformManager(host);
            core = new BindingXCore(platform);

            // init facade
            core.registerEventHandler("scroll", new BindingXCore.ObjectCreator<IEventHandler, Context, PlatformManager>() {
                @Override
                public IEventHandler createWith(Context context, PlatformManager mgr, Object... parameters) {
                    return new BinderScrollHandler(context, mgr, parameters);
                }
            });

            core.registerEventHandler("input", new BindingXCore.ObjectCreator<IEventHandler, Context, PlatformManager>() {
                @Override
                public IEventHandler createWith(Context context, PlatformManager mgr, Object... parameters) {
                    return new BinderInputHandler(context,mgr,parameters);
                }
            });

            core.registerEventHandler("pagechanged", new BindingXCore.ObjectCreator<IEventHandler, Context, PlatformManager>() {
                @Override
                public IEventHandler createWith(Context context, PlatformManager mgr, Object... parameters) {
                    return new BinderPageChangeHandler(context,mgr,parameters);
                }
            });

            core.registerEventHandler("update", new BindingXCore.ObjectCreator<IEventHandler, Context, PlatformManager>() {
                @Override
                public IEventHandler createWith(Context context, PlatformManager mgr, Object... parameters) {
                    return new BinderRefreshHandler(context,mgr,parameters);
                }
            });

            core.registerEventHandler("watch", new BindingXCore.ObjectCreator<IEventHandler, Context, PlatformManager>() {
                @Override
                public IEventHandler createWith(Context context, PlatformManager mgr, Object... parameters) {
                    return new BinderWatchHandler(context, mgr, parameters);
                }
            });

            core.registerEventHandler("extend",new BindingXCore.ObjectCreator<IEventHandler, Context, PlatformManager>(){
                @Override
                public IEventHandler createWith(Context context, PlatformManager mgr, Object... parameters) {
                    return new BinderXHandler(context,mgr,parameters);
                }
            });


            // Stored only after every handler is registered, so a lookup never finds a core with
            // missing event types.
            binderCoreMap.put(host.getHostId(), core);
        }
    }

    @PCSBMethod(name="prepare")
    public void prepare(final PCSHost host, Map<String, Object> args)
    {
        // Returns at once; the core is built later on the worker thread.
        executeAsynchronously(new Runnable() {
            @Override
            public void run() {
                prepareInternal(host);
            }
        });
    }

    @PCSBMethod(name="bind")
    public Value bind(final PCSHost host, final BindArgument params, final PCSCallback callback)
    {
        // The latch lets the calling thread wait for the worker, and the list carries the token
        // back across threads.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final  List<String> res = new ArrayList<>(2);
        executeAsynchronously(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e("MJJ","bind");
                    prepareInternal(host);
                    HashMap<String,Object> tempParams1 = new HashMap<>();
                    // params.args is JSON text that is parsed, re-serialized and decoded by Gson
                    // into a HashMap, so JSON numbers arrive as Double values.
                    JSONObject p = new JSONObject(params.args);
                    tempParams1 = new Gson().fromJson(p.toString(), tempParams1.getClass());
                    BindingXCore core = binderCoreMap.get(host.getHostId());
                    if (core != null) {
                        // Each event map a handler fires is turned into a JSONObject for the
                        // script callback, e.g. the {state, source} map from BinderXHandler.
                        String token = core.doBind(host.getContext(), null, tempParams1, new BindingXCore.JavaScriptCallback() {
                            @Override
                            public void callback(Object params) {
                                callback.sendNext(new JSONObject((Map)params));
                            }
                        });
                        res.add(token);
                    }else{
                        // An empty string marks a missing core; an exception instead leaves the
                        // list empty, and the returned token is then null.
                        res.add("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // Counted down in finally so the waiting caller is released even when binding
                    // throws.
                    countDownLatch.countDown();
                }
            }
        });
        try{
            // Waits at most 2000 ms; on timeout or interrupt the method reads whatever res holds,
            // so a slow bind returns a null token while its work still completes on the worker.
            countDownLatch.await(2000,TimeUnit.MILLISECONDS);
        }catch (Exception e){
        }
        String token = null;
        if(res.size() > 0){
            token= res.get(0);
        }
        Log.e("MJJ",String.valueOf(token));
        return new Value(token);
    }

    /**
     * Unbinds the tokens in args; the core stays in binderCoreMap.
     */
    @PCSBMethod(name="unbind")
    public void unbind(final PCSHost host, final BindArgument params)
    {
        // Shares the worker queue with bind, so it runs after any bind posted earlier; args is
        // decoded the same way as in bind.
        executeAsynchronously(new Runnable() {
            @Override
            public void run() {
                if (binderCoreMap != null) {
                    BindingXCore core = binderCoreMap.get(host.getHostId());
                    if (core != null) {
                        try {
                            HashMap<String, Object> tempParams1 = new HashMap<>();
                            JSONObject p = new JSONObject(params.args);
                            tempParams1 = new Gson().fromJson(p.toString(), tempParams1.getClass());
                            core.doUnbind(tempParams1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @PCSBMethod(name="unbindAll")
    public void unbindAll(final PCSHost host)
    {
        executeAsynchronously(new Runnable() {
            @Override
            public void run() {
                if (binderCoreMap != null) {
                    // Removes the host's core and releases it, so a later bind for that host
                    // builds a fresh core through prepareInternal.
                    binderCoreMap.remove(host.getHostId()).doRelease();
                }
            }
        });
    }

    @PCSBMethod(name="supportFeatures")
    public Value supportFeatures()
    {
        // A fixed string, independent of the event types registered in prepareInternal.
        return new Value("pan,orientation,timing,scroll");
    }

    @PCSBMethod(name="getComputedStyle")
    public Value getComputedStyle(final PCSHost host, String anchor)
    {
        // Runs on the caller's thread, so the host's core may be created here rather than on the
        // worker.
        prepareInternal(host);
        JSONObject map = new JSONObject();
        BindingXCore core = binderCoreMap.get(host.getHostId());
        if(core == null){
            return new Value();
        }
        PlatformManager manager = core.getPlatformManager();
        if(manager == null){// 安全防止
            return new Value();
        }
        PlatformManager.IDeviceResolutionTranslator translator = manager.getResolutionTranslator();
        View anchorView = manager.getViewFinder().findViewBy(anchor);
        if(anchorView == null){
            // An unknown anchor yields an empty JSON object, while a missing core or manager
            // yields an empty Value.
            return new Value(map);
        }
        try {
            // Translations go from native pixels to dip through the translator, rotations are
            // normalized by the library's Utils, and scale and opacity are reported as raw floats.
            map.put("translateX", translator.nativeToWeb(anchorView.getTranslationX()));
            map.put("translateY", translator.nativeToWeb(anchorView.getTranslationY()));

            map.put("rotateX", Utils.normalizeRotation(anchorView.getRotationX()));
            map.put("rotateY", Utils.normalizeRotation(anchorView.getRotationY()));
            map.put("rotateZ", Utils.normalizeRotation(anchorView.getRotation()));

            map.put("scaleX", anchorView.getScaleX());
            map.put("scaleY", anchorView.getScaleY());

            map.put("opacity", anchorView.getAlpha());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        if(anchorView.getBackground() != null){
            // the actual background color is not read; black is reported
            int intColor = Color.BLACK;
            // Alpha is scaled to 0..1, so black is written as rgba(0,0,0,1.000000); the default
            // locale formats the number, so its decimal separator follows the device locale.
            double alpha = Color.alpha(intColor) / 255.0;
            int red = Color.red(intColor);
            int green = Color.green(intColor);
            int blue = Color.blue(intColor);
            try {
                map.put("background-color",String.format(Locale.getDefault(),"rgba(%d,%d,%d,%f)",red,green,blue,alpha));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        if(anchorView instanceof TextView){
            // The text color currently applied for the view's state is used; e.g. 0x80FF0000 gives
            // alpha 128/255 and is written rgba(255,0,0,0.501961).
            int intColor = ((TextView)anchorView).getCurrentTextColor();
            double alpha = Color.alpha(intColor) / 255.0;
            int red = Color.red(intColor);
            int green = Color.green(intColor);
            int blue = Color.blue(intColor);
            try {
                map.put("color",String.format(Locale.getDefault(),"rgba(%d,%d,%d,%f)",red,green,blue,alpha));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new Value(map);
    }

    /**
     * All three parts capture the host, and the view finder reads binderCoreMap at lookup time, so
     * it uses whichever core is stored for that host id at that moment.
     */
    private PlatformManager createPlatformManager(final PCSHost host) {
        return new PlatformManager.Builder()
                .withHostId(host.getHostId())
                .withViewFinder(new PlatformManager.IViewFinder() {
                    @Override
                    public View findViewBy(String s, Object... objects) {
                        try {
                            View result = null;
                            boolean needFindRealView = false;
                            // A Boolean first extra argument asks for a wrapper's inner view
                            // instead of the wrapper itself.
                            if (objects != null && objects.length > 0) {
                                Object target = objects[0];
                                if (target instanceof Boolean) {
                                    needFindRealView = (boolean) target;
                                }
                            }
                            // Trimmed before the cache lookup, so " a " and "a" share one cache
                            // entry.
                            s = s.trim();
                            BindingXCore core = binderCoreMap.get(host.getHostId());
                            View cachedView = null;
                            if (core != null) {
                                cachedView = core.getViewByCache(host.getHostId(), s);
                            }
                            if (cachedView != null) {
                                result = cachedView;
                            } else {
                                // For names such as binder_customer.x, x and the extra arguments
                                // go to the host's IFinderInterceptor; only the text before the
                                // first dot and the text up to a second dot are used, and a name
                                // with nothing after the dot throws and is caught below.
                                if (s.contains(".")) {// customer
                                    String first = s.split("\\.")[0];
                                    String second = s.split("\\.")[1];
                                    if (first != null && first.equals("binder_customer")) {
                                        if (host instanceof IFinderInterceptor) {
                                            result = ((IFinderInterceptor) host).findByParam(second, objects);
                                        }
                                    }
                                }
                                // Fallback order after the cache: custom interceptor, then the
                                // RecyclerView container name, then the tag search in the host's
                                // view tree.
                                if (result == null) {
                                    if(s.equals(SheildTag) && host.getContext() instanceof Activity){
                                        int recyclerId = host.getContext().getResources().getIdentifier("pagecontainer_recyclerview","id",host.getContext().getApplicationContext().getPackageName());
                                        View mView = ((Activity) host.getContext()).findViewById(recyclerId);
                                        if(mView instanceof RecyclerView){
                                            result = mView;
                                        }
                                    }
                                }
                                // Last fallback for a PicassoVCHost: a search of its view tree by
                                // tag.
                                if(result == null && host instanceof PicassoVCHost){
                                    result = ((PicassoVCHost) host).getPicassoView().viewWithTag(s);
                                }
                                if (result == null) {
                                    LogProxy.e("can not find the view with tag:" + s);
                                } else {
                                    LogProxy.e("find the view with tag:" + s);
                                }
                                // Only found views are cached, so a tag that matches nothing is
                                // searched again on every lookup.
                                if (core != null && result != null) {
                                    core.saveViewToCache(host.getHostId(), s, result);
                                }
                            }
                            // The cache holds the outer view and unwrapping happens on each call,
                            // so every caller's flag is honored; an unwrapped inner view is
                            // returned at once and skips the IWrapperViewInterceptor step below.
                            if (result != null && needFindRealView) {
                                if (result instanceof BaseBounceView) {
                                    return ((BaseBounceView) result).getInnerView();
                                }else if (result instanceof IXpBinderViewFactory &&((IXpBinderViewFactory) result).getXpbInnerView() != null){
                                    return ((IXpBinderViewFactory) result).getXpbInnerView().get();

                                }
                            }
                            if (result != null && host.getContext() instanceof IWrapperViewInterceptor) {
                                result = ((IWrapperViewInterceptor) host.getContext()).interceptorView(result);
                            }
                            return result;
                        } catch (Exception e) {
                            LogProxy.e("findViewWithTag  error", e);
                            return null;
                        }
                    }
                })
                .withViewUpdater(new PlatformManager.IViewUpdater() {
                    @Override
                    public void synchronouslyUpdateViewOnUIThread(View view, String propertyName, Object propertyValue, PlatformManager.IDeviceResolutionTranslator resolutionTranslator, Map<String, Object> options, Object... extraParam) {
                        String type = null;
                        // The first extra parameter is read as a type string; without a non-empty
                        // one, or when the host context is not an Activity, no property is set.
                        if(extraParam != null && extraParam.length >= 1 && extraParam[0] instanceof String){
                            type = (String)extraParam[0];
                        }
                        if(host.getContext() instanceof Activity && !TextUtils.isEmpty(type)){
                            PropertyUpdater.setProperty(view,propertyValue,propertyName,resolutionTranslator,options,host);
                        }
                    }
                })
                .withDeviceResolutionTranslator(new PlatformManager.IDeviceResolutionTranslator() {
                    @Override
                    public double webToNative(double designResolution, Object... viewOrContext) {
                        // Design units are treated as dip: webToNative converts them to pixels and
                        // nativeToWeb converts back, both using the host context.
                        return PCUtils.dip2px(host.getContext(), designResolution);
                    }

                    @Override
                    public double nativeToWeb(double nativePixel, Object... viewOrContext) {
                        return PCUtils.px2dip(host.getContext(), nativePixel);
                    }
                })
                .build();
    }

    /**
     * The worker is created and started on the first call and is then shared by every host this
     * module serves.
     */
    private void executeAsynchronously(Runnable runnable) {
        if (mWorkerThread == null) {
            mWorkerThread = new InternalWorkerThread("binder-thread");
        }
        mWorkerThread.postRunnableGuarded(runnable);
    }

    /**
     * Carries the raw JSON text of bind and unbind arguments as passed from script.
     */
    @PCSModel
    public static class BindArgument {
        public String args;
    }

    static class InternalWorkerThread extends HandlerThread {
        private Handler mHandler;

        InternalWorkerThread(String name) {
            super(name);
            // Started in the constructor so that getLooper, which waits until the looper exists,
            // returns a ready looper for the handler.
            start();
            // create handler
            mHandler = new Handler(getLooper());
        }

        void postRunnableGuarded(final Runnable runnable) {
            if (runnable != null) {
                // A null runnable, or work posted once the thread is no longer alive, is dropped
                // without notice.
                if (mHandler != null && isAlive()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Exceptions are logged here so one failing task does not end the
                            // worker's message loop.
                            try {
                                runnable.run();
                            } catch (Exception ex) {
                                LogProxy.e("unexpected internal error", ex);
                            }

                        }
                    });
                }
            }
        }

        @Override
        public boolean quit() {
            if (mHandler != null) {
                // Drops queued tasks so nothing still pending runs before the looper stops.
                mHandler.removeCallbacksAndMessages(null);
            }
            return super.quit();
        }
    }
}
