/*
 * A lazily created singleton that holds one start timestamp for timing feed messages. Call
 * setStartTime first; logMge then passes that time to the given listener and always resets it to
 * 0. A second logMge call, or one made without setStartTime, reports nothing.
 */
package com.drarevel.utils;

/**
 * Feed 消息耗时打点管理类
 */
public class FeedMessageTimeManager {
    private long startTime;

    private LogMgeListener listener;

    public interface LogMgeListener {
        void logMge(long startTime);
    }

    public static final FeedMessageTimeManager getInstance() {
        return ManagerHolder.INSTANCE;
    }

    private FeedMessageTimeManager() {

    }


    public long getStartTime() {
        return startTime;
    }

    public void setStartTime() {
        startTime = System.currentTimeMillis();
    }


    public void logMge(LogMgeListener listener) {
        if (startTime > 0 && listener != null) {
            listener.logMge(startTime);
        }

        // 打点结束后，startTime重置
        startTime = 0l;
    }

    /**
     * The holder class is loaded on the first getInstance call, which creates the single instance
     * then.
     */
    private static class ManagerHolder {
        private static final FeedMessageTimeManager INSTANCE = new FeedMessageTimeManager();
    }

}
