/*
 * Describes a push subscription: a command, a timeout, a callback and two flags, readable only
 * through accessors. The shorter constructors chain into the full one, defaulting globalCmd to
 * false and callbackOnMainThread to true. Equality and hashing use only the callback identity, cmd
 * and timeout, so two requests that differ only in the two flags count as the same.
 */
package com.dianping.sharkpush;

import dianping.com.nvlinker.stub.ISharkPushReceiver;

public class SharkPushRequest {
    private String cmd;
    private int timeout;
    private PushCallback callback;
    private boolean globalCmd;
    private boolean callbackOnMainThread;

    public SharkPushRequest(String cmd, int timeout, PushCallback callback){
        this(cmd, timeout, false, callback);
    }

    public SharkPushRequest(String cmd, int timeout, boolean globalCmd, PushCallback callback){
        this(cmd, timeout, globalCmd, true, callback);
    }

    public SharkPushRequest(String cmd, int timeout, boolean globalCmd, boolean callbackOnMainThread, PushCallback callback){
        this.cmd = cmd;
        this.timeout = timeout;
        this.callback = callback;
        this.globalCmd = globalCmd;
        this.callbackOnMainThread = callbackOnMainThread;
    }

    public String cmd(){
        return cmd;
    }

    public int timeout(){
        return timeout;
    }

    public PushCallback callback(){
        return callback;
    }

    public boolean globalCmd() {
        return globalCmd;
    }

    public boolean callbackOnMainThread() {
        return callbackOnMainThread;
    }

    /**
     * The callback is compared by reference, not with equals, matching the identity hash below. A
     * request with a null cmd is equal to nothing, including itself.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj == null || !(obj instanceof SharkPushRequest)){
            return false;
        }
        SharkPushRequest request = (SharkPushRequest)obj;
        return  callback == request.callback()
                && cmd != null
                && cmd.equals(request.cmd)
                && timeout == request.timeout;
    }

    @Override
    public int hashCode() {
        // identityHashCode keeps the hash consistent with the reference comparison of callback in
        // equals, and it yields 0 for a null callback.
        int result = System.identityHashCode(callback);
        result = 31 * result + (cmd == null ? 0 : cmd.hashCode());
        result = 31 * result + timeout;
        return result;
    }

    /**
     * Redeclares both receiver methods so implementers get errors as a command, code and message,
     * and payloads as raw bytes tagged with their command.
     */
    public interface PushCallback extends ISharkPushReceiver {
        @Override
        void onError(String cmd, int code, String message);

        @Override
        void onReceive(String cmd, byte[] data);
    }

}
