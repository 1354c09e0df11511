/*
 * Runs Runnables on a cached thread pool, either at once or after a delay kept on a main-looper
 * Handler that hands the task to the pool when the delay ends. The pool is the only lifecycle
 * state: once die() shuts it down, isDead() turns true, new submissions are dropped and pending
 * delayed tasks are removed or skipped. The Handler is created only on the first delayed
 * submission.
 */
package com.meituan.android.yoda.util;

import android.os.Handler;
import android.os.Looper;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ExecutorService;

/**
 * 封装了{@link ExecutorService}和{@link Handler}的异步任务执行器。
 * 调用<a>die()</a>之后，该farmer不再执行新的任务。
 */
public class Farmer {

    /**
     * Set once in the constructor and never reassigned; its shutdown state is what isDead() reads.
     */
    private ExecutorService mRealFarmer;

    /**
     * 用于延时处理的延时器
     */
    private Handler mHandler;

    private Farmer() {
        mRealFarmer = Jarvis.newCachedThreadPool("yoda-async-factory");
    }

    public static Farmer born() {
        return new Farmer();
    }

    /**
     * 立即将Runnable提交至线程池执行。
     *
     * @param task
     *
     * @return
     */
    public Farmer doNow(Runnable task) {
        // A delay of 0 takes the immediate branch in doLater.
        return this.doLater(task, 0);
    }

    /**
     * 延时delayMills之后将Runnable提交至线程池执行。
     * <p />
     * <b>特别注意</b> : delayMills <= 0 时会直接将该task提交至线程池
     *
     * @param task
     * @param delayMills
     * @return
     */
    public Farmer doLater(final Runnable task, long delayMills) {
        // After die() the call is a no-op, but it still returns this so chained calls keep
        // working.
        if (isDead()) {
            return this;
        }

        if (delayMills <= 0) {
            mRealFarmer.execute(task);
        } else {
            prepareHandler();
            // The posted runnable runs on the main thread only to hand the task to the pool.
            mHandler.postDelayed(() -> {
                // Checked again when the delay ends, since die() may have run meanwhile; execute
                // on a shut-down pool would be rejected.
                if (isDead()) {
                    return;
                }
                mRealFarmer.execute(task);
            }, delayMills);

        }
        return this;
    }

    /**
     * 清理掉该farmer：关闭线程池，并移除尚未执行的延时任务
     */
    public void die() {
        if (mRealFarmer != null) {
            mRealFarmer.shutdown();
        }
        if (mHandler != null) {
            // A null token removes every callback and message this Handler still holds.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private void prepareHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * 判断这个Farmer的生命周期是否已经死亡
     *
     * @return 是否已死亡
     */
    public boolean isDead() {
        // A shut-down pool already reports isShutdown, so the terminated check only matters
        // together with it.
        return mRealFarmer == null || mRealFarmer.isShutdown() || mRealFarmer.isTerminated();
    }

}
