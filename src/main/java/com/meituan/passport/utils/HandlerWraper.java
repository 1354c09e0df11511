/*
 * A Handler that forwards each message to a Handler.Callback it holds only weakly, so pending
 * messages do not keep the callback alive; after it is collected, messages are dropped.
 */
package com.meituan.passport.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * a helper class to help avoid memory leak when use Handler.
 */
public class HandlerWraper extends Handler {

  private WeakReference<Handler.Callback> callbackWr;
  /**
   * The default Handler constructor binds the handler to the calling thread's Looper.
   */
  public static Handler createHandler(Handler.Callback callback) {
    Handler handler = new HandlerWraper(callback);
    return handler;
  }

  private HandlerWraper(Callback callback) {
    this.callbackWr = new WeakReference<Callback>(callback);
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    Handler.Callback callback = callbackWr.get();
    if (callback != null) {
      callback.handleMessage(msg);
    }
  }
}
