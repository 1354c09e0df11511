/*
 * Drives one WebView preload up through the configured levels, one step at a time. run either
 * creates the page for the next step or, if a page already exists, injects that step's JS into it,
 * then listens for "preload" messages. Each message names a level, a name and a code, and doNext
 * acts only on one that matches the current step. On success it injects the following step, or,
 * once the target level is done, stores the page on the item and calls onSuccess. A nonzero code
 * unregisters the task, destroys the page outside debug mode and reports onError.
 */
package com.sankuai.meituan.android.knb.preload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import com.sankuai.meituan.android.knb.KNBWebCompat;
import com.sankuai.meituan.android.knb.listener.OnMessageReceiveListener;
import com.sankuai.meituan.android.knb.util.EnvUtil;

import java.util.List;

import org.json.JSONObject;

class PreloadPageTask implements Runnable, OnMessageReceiveListener {

    KNBWebCompat webCompat;

    PreloadWebViewManager.PreloadConfigCallback callback;
    Context context;
    /**
     * Index into relPreloadConfigItemList of the step last started; run, the page-load callback
     * and doNext all read it, and run and doNext move it forward.
     */
    int curLevel;
    /**
     * Target index; a successful message for this step completes the task.
     */
    int level;
    PreloadItemExt preloadItem;
    List<PreloadEntity.PreloadConfigItem> relPreloadConfigItemList;
    String name;
    List<String> preloadNames;

    /**
     * item is dereferenced for names and configItems without a null check, so it must not be null.
     */
    PreloadPageTask(PreloadWebViewManager.PreloadConfigCallback callback, Context context,int curLevel, int level, PreloadItemExt item) {
        this.callback = callback;
        this.context = context;
        this.level = level;
        this.curLevel = curLevel;
        this.preloadItem = item;
        this.webCompat = this.preloadItem != null ? this.preloadItem.page : null;
        preloadNames = item.names;
        relPreloadConfigItemList = item.configItems;
        this.name = PreloadWebViewManager.getInstance().getLastItem(preloadNames);
    }

    @Override
    public void run() {
        // E.g. curLevel -1 with two config items gives nextLevel 0, which is in range; if
        // nextLevel reaches the list size, nothing is loaded and no callback fires.
        int nextLevel = curLevel + 1;
            if (nextLevel >= relPreloadConfigItemList.size()) {
                return;
            }

            final PreloadEntity.PreloadConfigItem item = relPreloadConfigItemList.get(nextLevel);
            curLevel = nextLevel;
            if (webCompat == null) {
                String name = item.name;
                // The page is created for this step's name with the item's querys; level-0 JS is
                // injected only once the page reports a value, and only while curLevel is still 0.
                webCompat = PreloadWebViewManager.getInstance().preloadWebViewPage(context, name, preloadItem != null ? this.preloadItem.querys : null, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (EnvUtil.self().debugTitans()) {
                            Log.e("Preload", String.format("executePreloadJS console curLevel:%d,name:%s", curLevel, item.name));
                        }
                        if (curLevel == 0) {
                            executePreloadJS(curLevel, item.name, item.content);
                        }
                    }
                });
                // A null page ends the task with onError, and no message listener is registered.
                if (webCompat == null) {//页面加载失败，不在继续加载其他的内容
                    if (callback != null) {
                        callback.onError("page init failed ");
                    }
                    return;
                }
            } else {
                if (EnvUtil.self().debugTitans()) {
                    Log.e("Preload", String.format("upgrade level:%d,nextLevel:%d,name:%s,content:%s", level, nextLevel, item.name, item.content.toString()));
                }
                // With an existing page, the step's JS is injected at once without waiting for a
                // load.
                executePreloadJS(nextLevel, item.name, item.content);
            }
            webCompat.registerMessageReceiverListener(this);
    }

    private void executePreloadJS(int level, String name, JSONObject content) {
        // E.g. level 1, name "home", content {"a":1} gives
        // javascript:window.TitansLoader.invokePreload(1, 'home', {"a":1});.
        String js = String.format("javascript:window.TitansLoader.invokePreload(%d, '%s', %s);", level, name, content.toString());
        webCompat.getWebHandler().loadJs(js);
    }

    void doNext(int level, String name, int code) {
        //收到消息后立刻加载下一个，在WebView中缓存
        if (level != this.curLevel || !TextUtils.equals(name, relPreloadConfigItemList.get(this.curLevel).name)) {
            return;
        }

        if (EnvUtil.self().debugTitans()) {
            Log.e("Preload", String.format("console level:%d,code:%d,name:%s", level, code, name));
        }
        if (code == 0) {
            // E.g. with target level 2: success at 0 injects step 1, success at 1 injects step 2,
            // and success at 2 stores the page and level and calls onSuccess.
            if (this.curLevel == this.level) {//所有的都加载完毕
                //返回这个WebView
                this.preloadItem.page = webCompat;
                this.preloadItem.level = this.level;
                if (callback != null) {
                    callback.onSuccess(this.preloadItem);
                }
                webCompat.unregisterMessageReceiverListener(this);
            } else if (this.curLevel < this.level) {
                int nextLevel = this.curLevel + 1;
                final PreloadEntity.PreloadConfigItem item1 = relPreloadConfigItemList.get(nextLevel);
                if (EnvUtil.self().debugTitans()) {
                    Log.e("Preload", String.format("will load js console nextLevel:%d,content:%s,name:%s", nextLevel, item1.content.toString(), item1.name));
                }
                executePreloadJS(nextLevel, item1.name, item1.content);
                // curLevel is advanced after the injection, so only a reply naming the new step
                // passes the check above.
                this.curLevel = nextLevel;
            }
        } else {//js有问题，Native不处理了，回调加载失败
            webCompat.unregisterMessageReceiverListener(this);
            // In debug mode the failed page is unregistered but not destroyed.
            if (!EnvUtil.self().debugTitans()) {
                PreloadWebViewManager.getInstance().destroyPreloadWebViewPage(webCompat);
            }
            if (callback != null) {
                callback.onError("js error code=" + code);
            }
        }
    }

    @Override
    public void onMessageReceive(JSONObject jsonObject) {
        // optInt and optString give 0 and "" for missing fields, so a message with no code counts
        // as success.
        doNext(jsonObject.optInt("level"), jsonObject.optString("name"), jsonObject.optInt("code"));
    }

    @Override
    public String messageType() {
        return "preload";
    }
}
