/*
 * Holds the state shared by every fetcher: an atomic state code that starts at -1, a default
 * response, an id, and a hash passed to logging. setState moves only along fixed paths: -1 to 0, 0
 * to 5, 0 to 10, and any state to 15. Other codes are ignored. Subclasses must call setState(0)
 * before 5 or 10, or those later moves do nothing.
 */
package com.dianping.nvnetwork.failover.fetcher;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.failover.Utils;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseDataFetcher implements DataFetcher {

    private final AtomicInteger state = new AtomicInteger(-1);
    private Response defaultResponse;
    private int id;
    private int debugHash;

    /**
     * Example: from -1, setState(5) leaves -1, because compareAndSet expects 0. From 5,
     * setState(10) also does nothing, so whichever of 5 or 10 comes first stays until 15.
     */
    protected void setState(int state) {
        switch (state) {
            case 0:
                this.state.compareAndSet(-1, 0);
                break;
            case 5:
                this.state.compareAndSet(0, 5);
                break;
            case 10:
                this.state.compareAndSet(0, 10);
                break;
            case 15:
                this.state.set(15);
                break;
        }
    }

    @Override
    public int getState() {
        return state.get();
    }

    public void setDefaultResponse(Response response) {
        this.defaultResponse = response;
    }

    public Response getDefaultResponse() {
        return defaultResponse;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setDebugHash(int hash) {
        this.debugHash = hash;
    }

    protected void log(String tag, String message) {
        Utils.log(tag, message, debugHash);
    }

    /**
     * Returns true in every case, so the base class never blocks the next fetcher. Subclasses can
     * override this to decide from the request and response.
     */
    @Override
    public boolean canStartNext(Request request, Response response) {
        return true;
    }

}
