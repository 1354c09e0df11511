/*
 * A React root view that calls two optional listeners. One is called each time a child view is
 * added. The other is called around the first draw pass, with a start notice and a finished
 * notice, and is never called again. Touch interception also tells the first-screen time logger
 * that the user interacted before normal handling.
 */
package com.facebook.react;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.log.IReactFsTimeLogger;

public class MRNRootView extends ReactRootView {

  public OnReactRootViewRenderCallback getRenderCallback() {
    return renderCallback;
  }

  public void setRenderCallback(OnReactRootViewRenderCallback callback) {
    this.renderCallback = callback;
  }

  public interface OnViewAddedCallback {

    void onViewAdded();

  }

  public interface OnReactRootViewRenderCallback {

    void reactRootViewStartRender();

    void reactRootViewRendered();

  }

  public OnViewAddedCallback getCallback() {
    return callback;
  }

  public void setViewAddedCallback(OnViewAddedCallback callback) {
    this.callback = callback;
  }

  private OnViewAddedCallback callback;
  private OnReactRootViewRenderCallback renderCallback;
  /**
   * Set only after a draw pass that had a render callback, so draws before any callback is set
   * still count as unrendered; a callback set after that pass is never called.
   */
  private boolean isRendered = false;
  public MRNRootView(Context context) {
    super(context);
  }

  public MRNRootView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MRNRootView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void onViewAdded(View child) {
    super.onViewAdded(child);
    if(this.callback != null) {
      this.callback.onViewAdded();
    }
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // The start notice comes before super.dispatchDraw and the rendered notice after it, so
    // together they bracket the drawing of the children.
    if (renderCallback != null && !isRendered) {
      renderCallback.reactRootViewStartRender();
    }
    super.dispatchDraw(canvas);
    if (renderCallback != null && !isRendered) {
      renderCallback.reactRootViewRendered();
      isRendered = true;
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
    // The logger may be absent, in which case interception goes straight to the superclass.
    IReactFsTimeLogger fsTimeLogger = getFsTimeLogger();
    if(fsTimeLogger != null)
      fsTimeLogger.onUserInteract();
    return super.onInterceptTouchEvent(motionEvent);
  }
}
