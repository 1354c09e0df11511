package com.meituan.android.mrn.debug.websocket.model;

import com.google.gson.Gson;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A message to the remote debugger panel, sent as JSON. blockingQueue holds the JS function call
 * records that JS hands over.
 */
public class WebsocketMessage {
    public static final BlockingQueue<Object> blockingQueue = new LinkedBlockingQueue<>();

    public String mrnKey;
    public Argument argument;

    public static class Argument {
        public String ui;
        public String js;
        public String memory;
        public String cpu;
        public String jsToNativeTime;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
