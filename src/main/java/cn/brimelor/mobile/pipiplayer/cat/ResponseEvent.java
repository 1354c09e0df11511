/*
 * Holds the metrics of one network request and is recycled through a small static object pool.
 * obtain borrows an event or creates one, callers fill it through chainable setters, and release
 * hands it back after it has been reported. The tunnel constants and the source-retained Tunnel
 * annotation let lint check the values passed to setTunnel.
 */
package cn.brimelor.mobile.pipiplayer.cat;

import android.support.annotation.IntDef;

import com.sankuai.movie.cachepool.ObjectPool;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ResponseEvent {
    /**
     * Up to 5 idle events are kept and none are created in advance; being static, the pool is
     * shared by every thread that calls obtain and release.
     */
    private static ObjectPool<ResponseEvent> pool = ResponseEventPool.createUserPhotoPool(5, 0);


    /**
     * SOURCE retention makes this a lint and IDE check only; the annotation is gone at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TUNNEL_HTTP, TUNNEL_UTN, TUNNEL_TCP, TUNNEL_WNS, TUNNEL_HTTPS})
    public @interface Tunnel {
    }

    public static final int TUNNEL_HTTP = 0;

    public static final int TUNNEL_TCP = 1;

    public static final int TUNNEL_UTN = 2;

    public static final int TUNNEL_WNS = 4;

    public static final int TUNNEL_HTTPS = 8;


    public static ResponseEvent obtain() {
        ResponseEvent responseEvent = pool.borrowObject();
        // Falls back to a new instance when borrowObject yields null, so callers always get a
        // non-null event.
        if (responseEvent == null) {
            responseEvent = new ResponseEvent();
        }
        return responseEvent;
    }

    /**
     * The event must not be used after release, because a later obtain may hand the same object to
     * another caller.
     */
    public static void release(ResponseEvent responseEvent) {
        pool.returnObject(responseEvent);
    }

    /**
     * Clears and drops the pool. obtain and release dereference pool without a null check, so call
     * this only when no further events will be requested or released.
     */
    public static void destroy() {
        if (pool != null) {
            pool.clear();
            pool = null;
        }
    }


    private long time; /*  进入网络请求前的时间，注意单位是毫秒  */
    private String command; /*  具体的接口定义  */

    private int network;/*  CatRequest网络类型  */
    private int code;/*  CatRequest接口返回码 */
    private int tunnel;/*  通道，参考TUNNEL开头的常量 */
    private int requestBytes;/*  请求字节数（body与header） */
    private int responseBytes;/*  响应body字节数 */
    private int responseTime;/*  请求响应时间（单位：毫秒） */
    /**
     * ip and extra start as "" rather than null, while command stays null until it is set.
     */
    private String ip = "";/*  CatRequest服务器IP */
    private String extra = "";/*  CatRequest一些额外信息 */


    public long getTime() {
        return time;
    }

    public ResponseEvent setTime(long time) {
        this.time = time;
        return this;
    }

    public String getCommand() {
        return command;
    }

    public ResponseEvent setCommand(String command) {
        this.command = command;
        return this;
    }

    public int getNetwork() {
        return network;
    }

    public ResponseEvent setNetwork(int network) {
        this.network = network;
        return this;
    }

    public int getCode() {
        return code;
    }

    public ResponseEvent setCode(int code) {
        this.code = code;
        return this;
    }

    public int getTunnel() {
        return tunnel;
    }

    public ResponseEvent setTunnel(@Tunnel int tunnel) {
        this.tunnel = tunnel;
        return this;
    }

    public int getRequestBytes() {
        return requestBytes;
    }

    public ResponseEvent setRequestBytes(int requestBytes) {
        this.requestBytes = requestBytes;
        return this;
    }

    public int getResponseBytes() {
        return responseBytes;
    }

    public ResponseEvent setResponseBytes(int responseBytes) {
        this.responseBytes = responseBytes;
        return this;
    }

    public int getResponseTime() {
        return responseTime;
    }

    public ResponseEvent setResponseTime(int responseTime) {
        this.responseTime = responseTime;
        return this;
    }


    @Override
    public String toString() {
        return "ResponseEvent{" +
                "time=" + time +
                ", command='" + command + '\'' +
                ", network=" + network +
                ", code=" + code +
                ", tunnel=" + tunnel +
                ", requestBytes=" + requestBytes +
                ", responseBytes=" + responseBytes +
                ", responseTime=" + responseTime +
                ", ip='" + ip + '\'' +
                '}';
    }

    public String getIp() {
        return ip;
    }

    public ResponseEvent setIp(String ip) {
        this.ip = ip;
        return this;
    }


    public String getExtra() {
        return extra;
    }

    /**
     * Unlike the other setters this one returns void, so it cannot end a setter chain.
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }
}
