package com.meituan.android.yoda.model.behavior.collection;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.android.yoda.model.behavior.entry.InputEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the behaviour of the user on the verification pages: slides, clicks, accelerometer
 * readings and input, in the order they happen, up to a limit.
 */
public final class DataKeeper {
    private static final int LIMIT = 64;
    private static final DataKeeper INSTANCE = new DataKeeper();
    private final List<String> records = new ArrayList<>();
    private final long start = SystemClock.uptimeMillis();

    public static DataKeeper getSingleInstance() {
        return INSTANCE;
    }

    private long now() {
        return SystemClock.uptimeMillis() - start;
    }

    private synchronized void add(String record) {
        if (records.size() >= LIMIT) {
            records.remove(0);
        }
        records.add(record);
    }

    public void recordTouchEvent(List<MotionEvent> events) {
        if (events == null || events.isEmpty()) {
            return;
        }
        MotionEvent first = events.get(0);
        MotionEvent last = events.get(events.size() - 1);
        add("(" + (int) first.getRawX() + "," + (int) first.getRawY() + "," + (int) last.getRawX() + ","
                + (int) last.getRawY() + ",slide," + now() + ")");
    }

    public void recordClickEvent(View target, MotionEvent event) {
        add("(" + (target == null ? View.NO_ID : target.getId()) + "," + (int) event.getRawX() + ","
                + (int) event.getRawY() + ",click," + now() + ")");
    }

    public void recordAcceleratorEvent(float x, float y, float z) {
        add("(" + x + "," + y + "," + z + ",acc," + now() + ")");
    }

    public void recordInput(View view, CharSequence input) {
        InputEntry entry = InputEntry.obtain(input == null ? "" : String.valueOf(input.length()),
                view == null ? View.NO_ID : view.getId(), now());
        add(entry.toString());
        entry.recycle();
    }

    /**
     * The kept records as one text.
     */
    public synchronized String dump() {
        StringBuilder builder = new StringBuilder();
        for (String record : records) {
            builder.append(record);
        }
        return builder.toString();
    }

    public synchronized void clear() {
        records.clear();
    }
}
