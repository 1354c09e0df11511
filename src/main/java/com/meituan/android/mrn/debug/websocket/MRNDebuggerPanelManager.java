/*
 * Runs a debug performance panel. While enabled, a dedicated looper thread samples memory, CPU,
 * FPS and JS-to-native timing and sends them as a text frame over the websocket the remote JS
 * debugger already holds. setRNDebuggerEnabled stores the flag, starts that thread once and
 * reaches the debugger websocket by reflection into DevSupportManagerImpl. It also starts a
 * one-second Timer whose task posts an empty message to the thread's Handler, and each message
 * causes one sample and send. State is kept in static fields shared by the caller's thread, the
 * Timer thread and the looper thread.
 */
package com.meituan.android.mrn.debug.websocket;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.ReactCIPStorageCenter;
import com.facebook.react.devsupport.DevSupportManagerImpl;
import com.facebook.react.devsupport.JSDebuggerWebSocketClient;
import com.facebook.react.devsupport.WebsocketJavaScriptExecutor;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.mrn.container.IMRNScene;
import com.meituan.android.mrn.debug.Environments;
import com.meituan.android.mrn.debug.websocket.message.CPUParameter;
import com.meituan.android.mrn.debug.websocket.message.FPSParameter;
import com.meituan.android.mrn.debug.websocket.message.MRTParameter;
import com.meituan.android.mrn.debug.websocket.message.MemoryParameter;
import com.meituan.android.mrn.debug.websocket.model.WebsocketMessage;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.engine.MRNInstancePool;
import com.meituan.android.mrn.utils.MRNUtils;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ws.WebSocket;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

public final class MRNDebuggerPanelManager {
    private static SendDebugMessageThread sendDebugMessageThread;
    private static Handler messageHandler;
    /**
     * Created on the first setRNDebuggerEnabled call; until then isRNDebuggerEnabled reports false
     * whatever is stored.
     */
    private static CIPStorageCenter mStorageCenter;
    /**
     * Holds the React context of the instance chosen on first enable; cleared on disable.
     */
    public static ReactContext debugContext;
    private static SendMessageTimerTask task;
    /**
     * Timer period in milliseconds.
     */
    private static final int DELAY_TIME=1000;

    private MRNDebuggerPanelManager(){
    }

    public static boolean isDebug() {
        return !Environments.APP_ONLINE;
    }

    public static boolean isRNDebuggerEnabled() {
        return mStorageCenter != null && mStorageCenter.getBoolean("mrn_remote_debugger_panel", false);
    }

    public static void setRNDebuggerEnabled(boolean enable, ReactApplicationContext context, String mrnInstanceId) {
        if (mStorageCenter == null) {
            mStorageCenter = ReactCIPStorageCenter.getRNCIPStorageCenter(context);
        }
        mStorageCenter.setBoolean("mrn_remote_debugger_panel", enable);
        if (enable) {
            // The thread is started only once and kept when disabled, so a later enable reuses it.
            // getMessageHandler must follow start(), because it blocks until run() has built the
            // Handler. debugContext is likewise set only on this first enable.
            if (sendDebugMessageThread == null) {
                sendDebugMessageThread = SendDebugMessageThread.getInstance();
                sendDebugMessageThread.start();
                messageHandler = sendDebugMessageThread.getMessageHandler();
                setDebugContext(mrnInstanceId);
            }
            // Either value may be null here; the handler re-resolves them on each tick until a
            // socket is found.
            JSDebuggerWebSocketClient jsDebuggerWebSocketClient = getJSDebuggerWebSocketClient();
            WebSocket websocket = getWebSocket(jsDebuggerWebSocketClient);
            sendDebugMessageThread.setClientAndWebsocket(jsDebuggerWebSocketClient,websocket);
            sendMessage();
        } else {
            // The timer is dropped after stopping because a cancelled java.util.Timer cannot
            // schedule again; the next enable builds a new one.
            if (task != null) {
                task.stop();
                task = null;
            }
            if (sendDebugMessageThread != null) {
                // Only the socket references are dropped; the looper thread keeps running and
                // simply finds no socket on later ticks.
                sendDebugMessageThread.clear();
            }
            MRTParameter.getInstance().clear();
            debugContext = null;
        }
    }

    /**
     * 根据实例ID获取对应容器的RNContext
     *
     */
    public static void setDebugContext(String mrnInstanceId) {
        // An empty ID, or an ID with no pooled instance, leaves debugContext unchanged.
        if (TextUtils.isEmpty(mrnInstanceId)) {
            return;
        }
        MRNInstance mrnInstance = MRNInstancePool.getPool().getInstanceById(mrnInstanceId);
        if (mrnInstance != null){
            ReactInstanceManager manager = mrnInstance.getReactInstanceManager();
            debugContext = manager.getCurrentReactContext();
        }
    }


    private static void buildTimer(){
        // The TimerTask runs on the Timer's own thread and only posts a message; all sampling and
        // sending happens on the looper thread.
        task = new SendMessageTimerTask(DELAY_TIME, new TimerTask() {
            @Override
            public void run() {
                if (sendDebugMessageThread != null && messageHandler!=null) {
                    messageHandler.sendEmptyMessage(0);
                }
            }
        });
        task.start();
    }

    public static void sendMessage() {
        // In online builds no timer is started, so enabling only stores the flag and starts the
        // thread.
        if (!isDebug()) {
            return;
        }
        if (task == null) {
            buildTimer();
        }
    }

    // 通过反射读取调试执行器内部的websocket客户端
    public static JSDebuggerWebSocketClient getJSDebuggerWebSocketClient() {
        // Any failure along the chain — no current scene, a different DevSupportManager or
        // executor type, or a missing field — yields null.
        try {
            IMRNScene imrnScene = MRNUtils.getCurrentScene();
            if (imrnScene == null) {
                return null;
            }
            ReactInstanceManager reactInstanceManager = imrnScene.getReactRootView().getReactInstanceManager();
            DevSupportManagerImpl devSupportManager = (DevSupportManagerImpl) reactInstanceManager.getDevSupportManager();
            WebsocketJavaScriptExecutor executor = (WebsocketJavaScriptExecutor) getFieldValue("executor", devSupportManager);
            JSDebuggerWebSocketClient client = (JSDebuggerWebSocketClient) getFieldValue("mWebSocketClient", executor);
            return client;
        } catch (Throwable e) {
        }
        return null;
    }

    public static WebSocket getWebSocket(JSDebuggerWebSocketClient client) {
        if (client == null) {
            return null;
        }
        try {
            WebSocket webSocket  =  (WebSocket) getFieldValue("mWebSocket", client);
            return webSocket;
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Any exception, including a null object, is printed and turned into a null result, so callers
     * must check for null.
     */
    private static Object getFieldValue(String fieldName, Object object) {
        Object ret = null;
        try {
            Field field = findField(fieldName,object.getClass());
            field.setAccessible(true);
            ret = field.get(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    private static Field findField(String name, Class<?> clazz) throws NoSuchFieldException {
        // The walk covers superclasses but stops before Object, so inherited private fields are
        // found. The most-derived declaration of a name wins.
        for (Class<?> type = clazz; type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (name.equals(field.getName())) {
                    return field;
                }
            }
        }
        throw new NoSuchFieldException("Field " + name + " not found for class " + clazz);
    }

    public static class SendMessageTimerTask{
        private TimerTask task;
        private Timer timer;
        private long time;
        public SendMessageTimerTask(long time,TimerTask task){
            this.task = task;
            this.time = time;
            // The field is always null in the constructor, so each SendMessageTimerTask owns a new
            // Timer.
            if (timer==null){
                timer = new Timer();
            }
        }

        public void start(){
            // The first run is immediate; after that runs follow every time milliseconds, each
            // delay measured from the previous run.
            timer.schedule(task,0,time);
        }

        public void stop(){
            if (timer!=null){
                timer.cancel();
                if (task!=null){
                    task.cancel();
                }
            }
        }

    }

    /**
     * A single instance, created in getInstance and stored in the outer class's static field, owns
     * the Looper on which all samples are taken and sent.
     */
    public static class SendDebugMessageThread extends Thread {

        private MemoryParameter memoryParam;
        private CPUParameter cpuParam;
        private FPSParameter fpsParam;
        private MRTParameter mrtParam;
        /**
         * Written by run() on the looper thread and read under mSync by getMessageHandler.
         */
        private static Handler messageHandler;
        private final Object mSync = new Object();
        private JSDebuggerWebSocketClient jsDebuggerWebSocketClient;
        private WebSocket webSocket;

        private SendDebugMessageThread() {
            memoryParam = new MemoryParameter();
            cpuParam = new CPUParameter();
            // With no current scene the FPS sampler is left null here and created later in the
            // handler.
            ReactContext reactContext = getReactContext();
            if (reactContext!=null){
                fpsParam = new FPSParameter(reactContext);
            }
            mrtParam = MRTParameter.getInstance();
        }

        public ReactContext getReactContext(){
            IMRNScene imrnScene = MRNUtils.getCurrentScene();
            if (imrnScene == null) {
                return null;
            }
            ReactRootView reactRootView = imrnScene.getReactRootView();
            if (reactRootView == null) {
                return null;
            }
            ReactInstanceManager reactInstanceManager = reactRootView.getReactInstanceManager();
            if (reactInstanceManager != null) {
                return reactInstanceManager.getCurrentReactContext();
            }
            return null;
        }

        public void setClientAndWebsocket(JSDebuggerWebSocketClient jsDebuggerWebSocketClient,WebSocket webSocket){
            this.jsDebuggerWebSocketClient = jsDebuggerWebSocketClient;
            this.webSocket = webSocket;
        }


        public static SendDebugMessageThread getInstance() {
            if (sendDebugMessageThread == null) {
                synchronized (SendDebugMessageThread.class) {
                    if (sendDebugMessageThread == null) {
                        sendDebugMessageThread = new SendDebugMessageThread();
                    }
                }
            }
            return sendDebugMessageThread;
        }

        /**
         * 清理数据
         */
        public void clear(){
            // Only references are cleared; the next tick resolves the client and socket again.
            webSocket = null;
            jsDebuggerWebSocketClient = null;
        }

        @Override
        public void run() {
            //必须立即执行，否侧报错：
            // java.lang.RuntimeException: Can't create handler inside thread that has not called Looper.prepare()
            Looper.prepare();
            // The Handler is created and published under mSync, and notifyAll wakes any caller
            // waiting in getMessageHandler.
            synchronized (mSync) {
                messageHandler = new Handler(new Handler.Callback() {

                    @Override
                    public boolean handleMessage(Message msg) {
                        try {
                            // The socket is read again from the current client on every tick. When
                            // it is missing, the client is looked up again and this tick sends
                            // nothing, so the next tick retries.
                            webSocket = getWebSocket(jsDebuggerWebSocketClient);
                            if (webSocket == null) {
                                jsDebuggerWebSocketClient = getJSDebuggerWebSocketClient();
                                return false;
                            }
                            if(fpsParam==null && getReactContext()!=null){
                                fpsParam = new FPSParameter(getReactContext());
                            }
                            WebsocketMessage msg1 = new WebsocketMessage();
                            msg1.mrnKey = "mrntest";
                            WebsocketMessage.Argument argument = new WebsocketMessage.Argument();
                            // The FPS value is expected as "ui,js"; for example "58,60" gives ui
                            // "58" and js "60", and an empty string gives "0" for both. If
                            // fpsParam is still null, the exception is swallowed and the tick
                            // sends nothing.
                            String fpsValueString = fpsParam.getValue();
                            String[] fpsResult = fpsValueString.split(",");
                            argument.ui = TextUtils.isEmpty(fpsValueString) || fpsResult.length<=0?"0":String.valueOf(fpsResult[0]);
                            argument.js = TextUtils.isEmpty(fpsValueString) || fpsResult.length<=1?"0":String.valueOf(fpsResult[1]);
                            argument.memory = memoryParam.getValue();
                            argument.cpu = cpuParam.getValue();
                            argument.jsToNativeTime = mrtParam.getValue();
                            msg1.argument = argument;
                            // Frames are sent only on API level 19 or newer.
                            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                                webSocket.sendMessage(RequestBody.create(WebSocket.TEXT, msg1.toString()));
                            }
                        } catch (Exception e) {
                        }


                        // Returning false lets the Handler fall through to its own handleMessage.
                        return false;
                    }
                });
                mSync.notifyAll();
            }
            // Blocks for the thread's whole life, processing timer messages.
            Looper.loop();
        }

        public Handler getMessageHandler() {
            synchronized (mSync) {
                // Waits until run() publishes the handler and notifies on mSync.
                if (messageHandler == null) {
                    try {
                        mSync.wait();
                    } catch (InterruptedException ex) {
                        // Ignored
                    }
                }
                return messageHandler;
            }
        }
    }

}
