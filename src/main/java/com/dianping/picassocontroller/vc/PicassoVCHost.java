package com.dianping.picassocontroller.vc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dianping.jscore.Value;
import com.dianping.jscore.model.ArchiveException;
import com.dianping.jscore.model.JSONBuilder;
import com.dianping.picasso.PicassoUtils;
import com.dianping.picasso.PicassoView;
import com.dianping.picasso.PicassoViewMap;
import com.dianping.picasso.R;
import com.dianping.picasso.creator.BaseViewWrapper;
import com.dianping.picasso.model.PicassoModel;
import com.dianping.picassocontroller.statis.IPicassoStatis;
import com.dianping.picassocontroller.widget.BaseNavBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The host of a Picasso page (a view controller): it owns the page's controller, its PicassoView and nav
 * bar, forwards the page's life cycle to the controller, and paints the view model that the controller's
 * layout computes.
 */
public class PicassoVCHost extends PCSHostWrapper {

    public interface onReceiveMsgListener {
        void onReceiveMsg(JSONObject msg);
    }

    public interface ComputerCompleteListener {
        void onComputerCompleteListener(boolean isSuccess, String msg);
    }

    public interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /** Told when a child view controller's view has been painted. */
    public interface RenderListener {
        void onRenderFinished();
    }

    /** Removes a child view controller's view when the child is dismissed. */
    public interface ChildVCDismissHandler {
        void dismiss(PicassoView childvc);
    }

    public PicassoModel mLastPModel;

    private PicassoView picassoView;

    private IPicassoStatis picassoStatisManager;

    private boolean compatMode;

    private onReceiveMsgListener onReceiveMsgListener;

    private final List<ActivityResultListener> activityResultListeners = new ArrayList<>();

    private final Map<Integer, PicassoView> childVCViews = new HashMap<>();

    private final Map<Integer, ChildVCDismissHandler> childVCDismissHandlers = new HashMap<>();

    /** A page of the given size (in px; 0 leaves it to the container) with the page's intent data. */
    public PicassoVCHost(Context context, String content, Point size, JSONObject intentData) {
        super(context, content, intentData, new JSONBuilder()
                .put("width", size != null ? PicassoUtils.px2dip(context, size.x) : 0)
                .put("height", size != null ? PicassoUtils.px2dip(context, size.y) : 0).toJSONObject());
    }

    public PicassoVCHost(Context context, String content, JSONObject data, JSONObject option, String alias) {
        super(context, content, data, option, alias);
    }

    /** Adds the nav bar and the PicassoView to the page's container. */
    public void onCreateView(ViewGroup container) {
        BaseNavBar navBar = new BaseNavBar(getContext());
        container.addView(navBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setNavBar(navBar);
        PicassoView view = new PicassoView(getContext());
        view.setId(R.id.picasso_view);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.topMargin = navBar.getMinimumHeight();
        container.addView(view, lp);
        setPicassoView(view);
    }

    /** Runs the controller's onLoad, then lays the page out. */
    @Override
    public void onLoad() {
        super.onLoad();
        layout();
    }

    public void onAppear() {
        callControllerMethod("onAppear");
    }

    public void onDisappear() {
        callControllerMethod("onDisappear");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityResultListener listener : new ArrayList<>(activityResultListeners)) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void addOnActivityResult(ActivityResultListener listener) {
        activityResultListeners.add(listener);
    }

    /** Asks the controller for the page's view model (on the JS thread). */
    public PicassoModel calculatePicassoModel() {
        return decodeModel(syncCallControllerMethod("layout"));
    }

    /** The view model in a controller's answer; a null model when it holds none. */
    private PicassoModel decodeModel(Value value) {
        JSONObject archive = value != null ? value.object() : null;
        PicassoModel model = new PicassoModel();
        if (archive != null) {
            BaseViewWrapper wrapper = PicassoViewMap.getViewWrapper(archive.optInt("type", -1));
            if (wrapper != null) {
                model = (PicassoModel) wrapper.getDecodingFactory().createInstance();
            }
            try {
                model.decode(archive);
            } catch (ArchiveException e) {
                handleException(e);
            }
        }
        return model;
    }

    /** Calls a method of the child view controller vcId, which lives in this host's controller. */
    public void callChildVCMethod(int vcId, String method, JSONObject args) {
        callControllerMethod("callChildVCMethod", vcId, method, args != null ? args : new JSONObject());
    }

    /** Computes the child view controller's view model on the JS thread and paints it into view. */
    public void layoutChildVC(final PicassoView view, final int vcId, final RenderListener listener) {
        childVCViews.put(vcId, view);
        view.setVCHost(this);
        postOnJSThread(new Runnable() {
            @Override
            public void run() {
                final PicassoModel model = decodeModel(syncCallControllerMethod("layoutChildVC", vcId));
                postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        view.paintPicassoInput(model);
                        if (listener != null) {
                            listener.onRenderFinished();
                        }
                    }
                });
            }
        });
    }

    public void setDismissHandler(int vcId, ChildVCDismissHandler handler) {
        childVCDismissHandlers.put(vcId, handler);
    }

    /** Hands the child view controller's view to its dismiss handler. */
    public void dismissChildVC(int vcId) {
        ChildVCDismissHandler handler = childVCDismissHandlers.remove(vcId);
        PicassoView view = childVCViews.remove(vcId);
        if (handler != null) {
            handler.dismiss(view);
        }
    }

    /** Computes the view model on the JS thread and paints it. */
    public void layout() {
        postOnJSThread(new Runnable() {
            @Override
            public void run() {
                final PicassoModel model = calculatePicassoModel();
                mLastPModel = model;
                postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (picassoView != null) {
                            picassoView.paintPicassoInput(model);
                        }
                    }
                });
            }
        });
    }

    public PicassoView getPicassoView() {
        return picassoView;
    }

    /** The view painted for the model with this view id, or null. */
    public View getView(String viewId) {
        return viewId == null || picassoView == null ? null : findView(picassoView, viewId);
    }

    private static View findView(View view, String viewId) {
        Object model = view.getTag(R.id.id_picasso_model);
        if (model instanceof PicassoModel && viewId.equals(((PicassoModel) model).viewId)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findView(group.getChildAt(i), viewId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setPicassoView(PicassoView view) {
        picassoView = view;
        if (view != null) {
            view.setVCHost(this);
        }
    }

    public IPicassoStatis getPicassoStatisManager() {
        return picassoStatisManager;
    }

    public void setPicassoStatisManager(IPicassoStatis manager) {
        picassoStatisManager = manager;
    }

    public void setCompatMode(boolean compat) {
        compatMode = compat;
    }

    public boolean getCompatMode() {
        return compatMode;
    }

    public void setOnReceiveMsgListener(onReceiveMsgListener listener) {
        onReceiveMsgListener = listener;
    }
}
