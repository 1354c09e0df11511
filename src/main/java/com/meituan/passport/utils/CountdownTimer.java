/*
 * Runs a once-per-interval countdown for a phone number and reports each tick and the end to a
 * weakly held callback through a Handler message loop. A static map shared by every instance
 * keeps, per number, when its countdown began and whether it finished. Because of this map, a new
 * timer for the same number resumes from the seconds left instead of starting over. Call start to
 * begin; stop cancels the pending tick, and the loop also ends once the callback has been
 * collected.
 */
package com.meituan.passport.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CountdownTimer implements Handler.Callback {

  private TimerInfo info;

  /**
   * Reads the shared entry for the number and caches it in info; a number never seen before gets a
   * fresh entry marked finished, so it reports true.
   */
  public boolean complated(String mobile) {
    info = getTimerInfo(mobile);
    return info.complated;
  }

  public void complate(String mobile) {
    info = getTimerInfo(mobile);
    info.complated  = true;
  }

  private int count = 0;
  private String mobile;
  private WeakReference<Callback> callbackWR;
  private Handler handler;
  private int interval = 1000;
  private static final int WHAT = 8;

  public CountdownTimer(String mobile, Callback callback) {
    this.callbackWR = new WeakReference<>(callback);
    this.mobile = mobile;
    handler = HandlerWraper.createHandler(this);
  }

  public static interface Callback {
    public void tick(int secondsLeft);
    public void complated();
  }

  private int maxCount = 60;

  @Override
  public boolean handleMessage(Message msg) {
    CountdownTimer.Callback callback = callbackWR.get();
    // Each message reports the current count, decrements it and schedules the next, so a start
    // count of 60 gives 61 ticks (60 down to 0) and then one complated call; with no callback
    // nothing is rescheduled.
    if (count >= 0 && callback != null) {
      callback.tick(count);
      count--;
      handler.sendEmptyMessageDelayed(WHAT, interval);
    } else if (callback != null) {
      callback.complated();
    }
    return true;
  }

  private static Map<String, TimerInfo> infos;
  private static class TimerInfo {
    private long startTime;
    private String mobile;
    private boolean complated;
  }

  /**
   * Lookup creates the map lazily and stores new entries; a startTime of -1 marks an entry with no
   * running countdown.
   */
  private static TimerInfo getTimerInfo(String mobile) {
    if (infos == null) {
      infos = new HashMap<>();
    }
    TimerInfo info = infos.get(mobile);
    if (info == null) {
      info = new TimerInfo();
      info.mobile = "";
      info.complated = true;
      info.startTime = -1;
    }
    infos.put(mobile, info);
    return info;
  }

  public void stop() {
    handler.removeMessages(WHAT);
  }

  public void start(String mobile) {
    info = getTimerInfo(mobile);
    count = getStartCount(info);
    // The count equals maxCount only when there is nothing to resume, so only then is a fresh
    // start time recorded and the entry marked unfinished.
    if (count == maxCount) {
      info.startTime = System.currentTimeMillis();
      info.complated = false;
      info.mobile = this.mobile;
    }
    // Clearing pending messages first keeps repeated start calls from running two tick chains at
    // once.
    stop();
    handler.sendEmptyMessage(WHAT);
  }

  private int getStartCount(TimerInfo info) {
    // An entry last used for a different number than this timer's is reset so it cannot resume
    // someone else's countdown.
    if (!TextUtils.equals(mobile, info.mobile)) {
      info.startTime = -1;
      info.mobile = this.mobile;
    }
    if (info.startTime < 0) {
      return maxCount;
    }
    long currentTime = System.currentTimeMillis();
    long seconds = currentTime - info.startTime;
    // Example: with maxCount 60 and a start 15,400 ms ago, 15 whole seconds have passed, giving
    // 45; after 60 s or more the result is not positive and the count restarts at maxCount.
    int timeLeft = maxCount - (int)(seconds/1000);
    return timeLeft > 0 ? timeLeft : maxCount;
  }

  public int getInterval() {
    return interval;
  }

  /**
   * set timer interval, default is 1000 mills
   */
  public void setInterval(int interval) {
    this.interval = interval;
  }

  public int getMaxCount() {
    return maxCount;
  }

  /**
   * Takes effect only on the next start call.
   */
  public void setMaxCount(int maxCount) {
    this.maxCount = maxCount;
  }
}
