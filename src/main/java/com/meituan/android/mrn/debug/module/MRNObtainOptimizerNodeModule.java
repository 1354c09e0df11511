/*
 * Describes the layout of the current activity's React view tree for JavaScript as a flat map
 * keyed by view id. Each entry holds the view's position relative to its parent and its size in
 * dp, plus the ids of its direct children, so the tree can be rebuilt from the root entry. The
 * walk starts either at the view with the given root tag or at the first ReactRootView under the
 * window's decor view. travelTreeNode then descends from there, calling handleView for each node.
 */
package com.meituan.android.mrn.debug.module;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;

import javax.annotation.Nonnull;

@ReactModule(name = MRNObtainOptimizerNodeModule.MODULE_NAME)
public class MRNObtainOptimizerNodeModule extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "MRNObtainOptimizerNodeModule";

    public MRNObtainOptimizerNodeModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void obtainOptimizerNode(final Promise promise) {
        // With no foreground activity there is no window to inspect, so the promise resolves null
        // instead of rejecting.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.resolve(null);
            return;
        }
        try {
            View rootView = getCurrentActivity().getWindow().getDecorView();
            WritableMap map = Arguments.createMap();
            // If no ReactRootView exists under the decor view, this is null, travelTreeNode adds
            // nothing, and an empty map is resolved.
            ReactRootView reactRootView = (ReactRootView) findFirstReactRootView(rootView);
            travelTreeNode(map, reactRootView);
            promise.resolve(map);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

    @ReactMethod
    public void obtainOptimizerNodeById(int rootTag, final Promise promise) {
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.resolve(null);
            return;
        }
        try {
            View rootView = getCurrentActivity().getWindow().getDecorView();
            WritableMap map = Arguments.createMap();
            View rootNativeViewByTag = null;
            // A root tag of 0 skips the id lookup and falls back to the first ReactRootView.
            if (rootTag != 0 && null != getCurrentActivity().getWindow() && null != getCurrentActivity().getWindow().getDecorView()) {
                rootNativeViewByTag = getCurrentActivity().getWindow().getDecorView().findViewById(rootTag);
            }
            // A tag that matches a leaf view is recorded here, because travelTreeNode records only
            // ViewGroup nodes and would otherwise leave the map empty.
            if (rootNativeViewByTag == null) {
                rootNativeViewByTag = findFirstReactRootView(rootView);
            } else if (!(rootNativeViewByTag instanceof ViewGroup)) {
                // 是叶子节点
                map = handleView(map, rootNativeViewByTag);
            }
            travelTreeNode(map, rootNativeViewByTag);
            promise.resolve(map);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }


    // 遍历每一层的元素树
    private void travelTreeNode(WritableMap map, View childAt) {
        // Depth-first: each ViewGroup records itself before its children, child groups recurse and
        // record themselves, and leaves are recorded directly. A null or non-ViewGroup argument
        // adds nothing.
        if (childAt instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) childAt;
            int childCount = viewGroup.getChildCount();
            // 记录当前 ViewGroup 节点
            map = handleView(map, childAt);
            for (int i = 0; i < childCount; i++) {
                View childAt1 = viewGroup.getChildAt(i);
                // 子元素是 ViewGroup 则递归，否则直接记录
                if (childAt1 instanceof ViewGroup) {
                    travelTreeNode(map, childAt1);
                } else {
                    map = handleView(map, childAt1);
                }
            }
        }
    }

    /**
     * px转dip，按屏幕密度换算并四舍五入
     */
    public static int px2dip(Context context, float pxValue) {
        // Example: with density 3.0, 100 px gives 33.33 + 0.5 = 33.83, truncated to 33, while 101
        // px gives 34.17, truncated to 34.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * getLeft and getTop are relative to the parent and are converted to dp along with width and
     * height, then stored under the view's id as a string. Views that share an id, including any
     * left at View.NO_ID (-1), overwrite one another's entry, and the last one written wins.
     */
    private WritableMap handleView(WritableMap map, View childAt) {
        if (childAt == null) {
            return map;
        }
        int width = px2dip(childAt.getContext(), childAt.getWidth());
        int height = px2dip(childAt.getContext(), childAt.getHeight());
        int left = px2dip(childAt.getContext(), childAt.getLeft());
        int top = px2dip(childAt.getContext(), childAt.getTop());
        // 从大小下手
        WritableMap subMap = Arguments.createMap();

        subMap.putInt("x", left);
        subMap.putInt("y", top);
        subMap.putInt("height", height);
        subMap.putInt("width", width);
        WritableArray writableArray = Arguments.createArray();
        if (childAt instanceof ViewGroup) {
            // Only direct children are listed, by id, and null children are skipped; a leaf gets
            // an empty children array.
            for (int j = 0; j < ((ViewGroup) childAt).getChildCount(); j++) {
                // 记录子元素 id
                View childAt1 = ((ViewGroup) childAt).getChildAt(j);
                if (childAt1 != null) {
                    writableArray.pushInt(childAt1.getId());
                }
            }
        }
        subMap.putArray("children", writableArray);
        map.putMap(String.valueOf(childAt.getId()), subMap);
        return map;
    }

    //获取第一个ReactRootView（ReactRootView不一定是a.root节点，可能是a.root.xxx）
    private View findFirstReactRootView(View childAt) {
        // Searches depth-first in child order and returns the first ReactRootView found; null
        // comes back when the subtree holds none.
        if (childAt instanceof ReactRootView) {
            return childAt;
        }
        View reactRootView = null;
        if (childAt instanceof ViewGroup) {
            for (int j = 0; j < ((ViewGroup) childAt).getChildCount(); j++) {
                reactRootView = findFirstReactRootView(((ViewGroup) childAt).getChildAt(j));
                if (reactRootView instanceof ReactRootView) {
                    return reactRootView;
                }
            }
        }
        return reactRootView;
    }

    @Nonnull
    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
