/*
 * Keeps a debug WebSocket to a live-load server, sending log, token and heartbeat messages and
 * turning incoming file-change messages into a local broadcast. OkHttp callbacks fill the
 * webSocket future in onOpen, and each sender waits up to five seconds on it. A background handler
 * thread sends a ping every 3 seconds and, 1 second after each ping, checks whether a reply with
 * the same id arrived. A missing reply, a close or a failure calls socketReconnect, which opens a
 * new socket after 2 seconds unless a reconnect is already pending or the current socket still
 * accepts a probe send.
 */
package com.dianping.picassocontroller.debug;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.dianping.jscore.SimpleSettableFuture;
import com.dianping.jscore.model.JSONBuilder;
import com.dianping.picasso.PicassoEnvironment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveLoadWebSocketClient extends WebSocketListener {

    /**
     * Runs on its own HandlerThread, which processes both the heartbeat messages and the delayed
     * reconnects.
     */
    private final Handler handler;
    /**
     * Maps each ping id to whether its tag 4 reply has come back; onMessage writes true and the
     * heartbeat check reads and removes the entry.
     */
    private ConcurrentHashMap<String,Boolean> heartFlag;
    /**
     * Set in onOpen; on every open after the first, a fresh future replaces this one before it is
     * set.
     */
    private volatile SimpleSettableFuture<WebSocket> webSocket = new SimpleSettableFuture<>();
    /**
     * True while a delayed startWebSocket is pending; startWebSocket clears it again.
     */
    private Boolean lockReconnect;
    private String uuid;
    /**
     * Message ids count up from 300000, one per outgoing log, token or ping message.
     */
    private int sendId;
    private static LiveLoadWebSocketClient instance = null;
    public String token;
    /**
     * Holds messages the socket refused to send; they are retried before every later send.
     */
    private ArrayList<String> msgBuffer;
    /**
     * Set on the first open so the heartbeat loop starts only once and later opens swap the future
     * instead.
     */
    private Boolean heartStart;
    private static final int MSG_ID_HEARTBEAT_SEND = 1;
    private static final int MSG_ID_HEARTBEAT_CHECK = 2;

    public LiveLoadWebSocketClient() {
        startWebSocket();
        sendId = 300000;
        uuid = UUID.randomUUID().toString();
        msgBuffer = new ArrayList<>();
        heartStart = false;
        heartFlag = new ConcurrentHashMap<>();
        HandlerThread handlerThread = new HandlerThread("LiveLoadWebSocket");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_ID_HEARTBEAT_SEND:
                        sendHeartMsg();
                        // Reschedules itself, so once started, pings continue every 3 seconds.
                        sendEmptyMessageDelayed(MSG_ID_HEARTBEAT_SEND, 3000);
                        break;
                    case MSG_ID_HEARTBEAT_CHECK:
                        String id = (String) msg.obj;
                        // No reply within the 1 second delay set by sendHeartMsg is treated as a
                        // dead link.
                        if (!heartFlag.get(id)) {
                            socketReconnect();
                        }
                        // The entry is removed in either case, so the map only holds pings still
                        // waiting for their check.
                        heartFlag.remove(id);
                        break;
                }
            }
        };
    }

    private WebSocket getWebSocket(){
        try {
            // Blocks up to 5000 ms for the socket set in onOpen; a RuntimeException from the wait
            // yields null.
            return webSocket.get(5000);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static LiveLoadWebSocketClient getInstance() {
        // Created on first use; the connection attempt starts inside the constructor.
        if (instance == null) {
            synchronized (LiveLoadWebSocketClient.class) {
                if (instance == null) {
                    instance = new LiveLoadWebSocketClient();
                }
            }
        }
        return instance;
    }

    private void startWebSocket(){
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder().url("ws://appmock.example/netherswap/websocket/app/ws").build();
        okHttpClient.newWebSocket(request,this);
        // Clearing the lock here lets a later failure schedule another reconnect.
        lockReconnect = false;
    }

    public void setToken(String token){
        this.token = token;
    }

    private void heartCheck(){
        handler.sendEmptyMessage(MSG_ID_HEARTBEAT_SEND);
    }

    private void socketReconnect(){
        WebSocket current = getWebSocket();
        // Skips when a reconnect is already scheduled, or when the current socket accepts a
        // "ConnectTest" text, which is actually sent to the server as the probe.
        if (lockReconnect || (current != null && current.send("ConnectTest"))){
            return;
        }
        lockReconnect = true;
        // Waits 2 seconds on the handler thread before opening a new connection.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startWebSocket();
            }
        }, 2000);
    }

    private void sendMsgToServer(String msg){
        // Buffered messages are sent first, in order, and each is removed only once send accepts
        // it; the new message is then sent, or appended to the buffer if refused.
        Iterator<String> iterator = msgBuffer.iterator();
        while (iterator.hasNext()){
            Boolean isSuccess = getWebSocket().send(iterator.next());
            if (isSuccess){
               iterator.remove();
            }
        }
        if (!getWebSocket().send(msg)){
            msgBuffer.add(msg);
        }
    }

    public void closeSocket(){
        getWebSocket().cancel();
    }

    public void sendLogMsg(String log,int logLevel){
        JSONBuilder jsonBuilder = new JSONBuilder();
        // Tag 1 carries a log line; the level is sent as a string, so level 0 becomes "0".
        jsonBuilder.put("id",String.valueOf(sendId++));
        jsonBuilder.put("tag", "1");
        jsonBuilder.put("token",token);
        JSONBuilder dataBuilder = new JSONBuilder();
        dataBuilder.put("uuid",uuid);
        dataBuilder.put("type",String.valueOf(logLevel));
        dataBuilder.put("message",log);
        jsonBuilder.put("data",dataBuilder);
        sendMsgToServer(jsonBuilder.toString());
    }

    private void sendTokenMsg(){
        JSONBuilder jsonBuilder = new JSONBuilder();
        jsonBuilder.put("id",String.valueOf(sendId++));
        jsonBuilder.put("tag","0");
        jsonBuilder.put("token",token);
        JSONBuilder dataBuilder = new JSONBuilder();
        dataBuilder.put("uuid",uuid);
        jsonBuilder.put("data",dataBuilder);
        sendMsgToServer(jsonBuilder.toString());
    }

    private void sendHeartMsg(){
        JSONBuilder jsonBuilder = new JSONBuilder();
        String id = String.valueOf(sendId++);
        jsonBuilder.put("id",id);
        jsonBuilder.put("tag", "4");
        jsonBuilder.put("token",token);
        JSONBuilder dataBuilder = new JSONBuilder();
        dataBuilder.put("uuid",uuid);
        dataBuilder.put("message","ping");
        jsonBuilder.put("data",dataBuilder);
        sendMsgToServer(jsonBuilder.toString());
        // Recorded as unanswered; onMessage sets it to true when a tag 4 message with this id
        // arrives, and the check runs 1 second later.
        heartFlag.put(id,false);
        handler.sendMessageDelayed(Message.obtain(handler,MSG_ID_HEARTBEAT_CHECK,id),1000);
    }

    private void fileChangeBroadcast(String fileData){
        // Broadcast only when a global context is available; otherwise the change is dropped.
        if (PicassoEnvironment.globalContext != null) {
            Intent intent = new Intent();
            // Receivers registered for this action get the data object as a JSON string in the
            // fileChange extra.
            intent.setAction("PicassoJSFileChanged");
            intent.putExtra("fileChange", fileData);
            LocalBroadcastManager.getInstance(PicassoEnvironment.globalContext).sendBroadcast(intent);
        }
    }

    @Override
    public void onOpen(WebSocket webSocket1, Response response) {
        Log.d("WebSocket","onOpen");
        // On a reconnect the old future already holds the previous socket, so a new future is
        // created before setting it.
        if (heartStart) {
            webSocket = new SimpleSettableFuture<>();
        }
        webSocket.set(webSocket1);
        // The token message goes out on every open, including reconnects.
        sendTokenMsg();
        if (!heartStart){
            heartCheck();
            heartStart = true;
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        try{
            JSONObject jsonObject = new JSONObject(text);
            String tag = jsonObject.optString("tag");
            // Tag 2 carries changed file data; tag 4 answers a ping, matched by the id that
            // sendHeartMsg stored.
            if (tag.equals("2")){
                JSONObject fileData = jsonObject.optJSONObject("data");
                fileChangeBroadcast(fileData.toString());
            }
            if (tag.equals("4")){
                heartFlag.put(jsonObject.optString("id"),true);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(WebSocket webSocket1, ByteString bytes) {
        // Binary frames are only logged.
        Log.d("WebSocket","接收byteString消息");
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        Log.d("WebSocket","onClosing");
        // Closing and closed both request a reconnect; lockReconnect keeps the second call from
        // scheduling another connection.
        socketReconnect();
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        Log.d("WebSocket","onClosed");
        socketReconnect();
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        Log.d("WebSocket","onFailure");
        // The failed socket is cancelled before a reconnect is requested.
        webSocket.cancel();
        socketReconnect();
    }

}
