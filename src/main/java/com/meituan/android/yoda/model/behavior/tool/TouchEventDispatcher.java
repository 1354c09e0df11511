/*
 * Buffers one touch gesture at a time from window-level dispatch and passes it to DataKeeper. DOWN
 * starts the buffer and, when the event was consumed, looks up the consuming view through
 * ConsumerFinder. MOVE events are sampled with random 10–19 ms gaps, and UP lets
 * SlideEventIdentifier decide the outcome. A slide hands the whole buffer to recordTouchEvent; a
 * tap discards the buffer and records a click against the consumer. All state is static, so every
 * hooked window shares one buffer and consumer.
 */
package com.meituan.android.yoda.model.behavior.tool;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.android.yoda.model.behavior.Printer;
import com.meituan.android.yoda.model.behavior.collection.DataKeeper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 点击和滑动事件的分发器
 * 1. 负责收集ACTION_DOWN、ACTION_MOVE和ACTION_UP事件
 * 2. 若是点击事件，清空事件缓冲池，只记录单击事件
 * 3. 若是滑动事件：把DOWN、MOVE和UP事件的序列交给DataKeeper
 * 4. 对于MOVE事件，按随机的间隔丢弃部分事件
 */
public class TouchEventDispatcher {
    private static final String TAG = TouchEventDispatcher.class.getSimpleName();

    private static List<MotionEvent> mCurrentList = new ArrayList<>(128);   // 连续的滑动事件缓冲池
    private static View mCurrentConsumer;           // 触发了滑动或单击事件的最内层Target
    private static SlideEventIdentifier slideEventIdentifier;
    private static long lastCollectionTimeStamp = 0; // 上次收集的时间戳
    private static Random mRandom = new Random();   // 用于生成随机的收集间隔

    /**
     * 处理一个触摸事件，区分滑动和点击
     */
    public static void set(View rootView, MotionEvent event, boolean isEventConsumed) {

        // Runs on every event, but only the first call builds the identifier.
        init(rootView.getContext());

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // 刷新滑动事件识别器的滑动标志flag
            slideEventIdentifier.setTouchEvent(event);

            // 从DOWN开始依次收集
            mCurrentList.add(MotionEvent.obtain(event));

            // 事件被消费时，查找处理该事件的目标View
            if (isEventConsumed) {
                mCurrentConsumer = ConsumerFinder.findTargetView(rootView);
            }
        }

        // 对于MOVE，按间隔取MOVE动作事件
        else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            // A skipped MOVE is neither buffered nor shown to the identifier; the identifier
            // ignores MOVE anyway.
            if (!shouldCollectEvent()) {
                Printer.printNonCollection(); return;
            }

            slideEventIdentifier.setTouchEvent(event);
            mCurrentList.add(MotionEvent.obtain(event));
        }

        // 对于ACTION_UP：判断是滑动还是点击
        else if (event.getAction() == MotionEvent.ACTION_UP) {

            slideEventIdentifier.setTouchEvent(event);

            if (slideEventIdentifier.isSlideEvent()) { // 滑动事件
                mCurrentList.add(event);
                fireEvent();
            }

            // 点击事件的处理：
            else {
                // A tap's DOWN and MOVE copies are thrown away; only the click itself is recorded.
                clearEvent();                           // 清事件缓冲池

                // 记录单击事件
                DataKeeper.getSingleInstance().recordClickEvent(mCurrentConsumer, event);
            }

            if (slideEventIdentifier.isSlideEvent()) {
                Printer.printSlide(mCurrentConsumer);
            } else {
                Printer.printClick(mCurrentConsumer, event);
            }

            // Cleared so the next gesture cannot inherit this consumer; if its DOWN is not
            // consumed, the consumer stays null.
            mCurrentConsumer = null;
        }
    }

    /**
     * 惰性初始化参数
     */
    private static void init(Context context) {
        if (slideEventIdentifier == null) {
            slideEventIdentifier = new SlideEventIdentifier(context.getApplicationContext());
        }
    }

    /**
     * 把一个序列(通常是滑动)的缓冲池交给DataKeeper
     */
    private static void fireEvent() {
        if (mCurrentList.size() > 0) {
            // 通知数据管理器收集
            DataKeeper.getSingleInstance().recordTouchEvent(mCurrentList);
            mCurrentList.clear();
        }
    }

    private static void clearEvent() {
        mCurrentList.clear();
    }

    private static boolean shouldCollectEvent() {
        long now = System.currentTimeMillis();
        // Example: last collected at 1000 ms, now 1015 ms, gap drawn 17 means 15 <= 17, so the
        // event is skipped and the stamp stays at 1000. The first MOVE after a reset (stamp 0) is
        // always kept.
        if (lastCollectionTimeStamp > 0 &&
            (now - lastCollectionTimeStamp) <= generateVariableTimeSpace()) {
            return false;
        }
        lastCollectionTimeStamp = now;
        return true;
    }

    private static long generateVariableTimeSpace() {
        return mRandom.nextInt(10) + 10;    // [10, 20) ms
    }

    public static void recycle() {
        // The identifier is kept; only per-gesture state and the sampling clock are reset.
        mCurrentList.clear();           // 事件缓冲池
        mCurrentConsumer = null;        // 清事件消耗者引用
        lastCollectionTimeStamp = 0;    // 上次收集的时间戳
    }
}
