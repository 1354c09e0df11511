/*
 * Turns a rightward fling on an Activity into onBackPressed. The host forwards touch events to
 * onTouchEvent, which feeds a GestureDetector. onScroll stores where the drag started and whether
 * it was long and flat enough; onFling then searches the view tree under that start point for
 * horizontally scrollable views and checks the fling speed before going back. Because this state
 * lives in fields, onFling always reads what the latest onScroll stored.
 */
package com.drarevel.android.presentation.base.utils;

import android.app.Activity;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;

import com.drarevel.android.serviceloader.MovieServiceLoader;

public class SwipeBackGesture implements GestureDetector.OnGestureListener {
  private GestureDetector mSwipeBackGestureDetector;
  private boolean mSwipeBackEnabled = true;
  private Activity mActivity;
  private boolean checkSwipeBack = false;
  /**
   * Defaults in pixels and pixels per second, replaced when the loaded config supports swipe back.
   */
  private int xDelta = 100;
  private int yDelta = 300;
  private int xMaxDistance = 80;
  private int xMinVelocity = 800;
  private float mScrollStartX;
  private float mScrollStartY;
  private ViewGroup mContentView;

  public SwipeBackGesture(Activity activity) {
    // A null activity leaves the detector null, so onTouchEvent always returns false.
    if (activity == null) {
      return;
    }
    this.mActivity = activity;
    SwipeBackGestureConfig swipeBackGestureConfig = MovieServiceLoader.getService(
        activity,
        SwipeBackGestureConfig.class, true);
    // Without a config that supports swipe back, no detector is created and the gesture does
    // nothing.
    if (swipeBackGestureConfig != null && swipeBackGestureConfig.isSupportSwipeBack()) {
      xDelta = swipeBackGestureConfig.getXDelta();
      yDelta = swipeBackGestureConfig.getYDelta();
      xMaxDistance = swipeBackGestureConfig.getXMaxDistance();
      xMinVelocity = swipeBackGestureConfig.getXMinVelocity();
      View decorView = mActivity.getWindow().getDecorView();
      if (decorView != null) {
        mContentView = (ViewGroup) decorView.findViewById(android.R.id.content);
      }
      // The activity must also implement GestureSupportListener and opt in.
      if (mActivity instanceof GestureSupportListener && ((GestureSupportListener) mActivity).isSupportSwipeBack()) {
        this.mSwipeBackGestureDetector = new GestureDetector(mActivity, this);
      }
    }
  }


  /**
   * Returns whether the detector consumed the event; false while disabled or when no detector
   * exists.
   */
  public boolean onTouchEvent(MotionEvent event) {
    if (this.mSwipeBackEnabled && this.mSwipeBackGestureDetector != null) {
      return this.mSwipeBackGestureDetector.onTouchEvent(event);
    } else {
      return false;
    }
  }

  public void setSwipeBackEnabled(boolean enabled) {
    this.mSwipeBackEnabled = enabled;
  }

  @Override
  public boolean onDown(MotionEvent event) {
    return false;
  }

  @Override
  public void onShowPress(MotionEvent e) {

  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    return false;
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    if (e1 != null && e2 != null) {
      float e1X = e1.getRawX();
      float e1Y = e1.getRawY();
      float e2X = e2.getRawX();
      float e2Y = e2.getRawY();
      mScrollStartX = e1X;
      mScrollStartY = e1Y;
      // Example with defaults: a drag from (50, 400) to (200, 450) gives dx 150 > 100 and dy 50 <
      // 300, so a back fling stays possible; any leftward drag fails since dx is negative.
      if (e2X - e1X > xDelta && Math.abs(e2Y - e1Y) < yDelta) {
        checkSwipeBack = true;
      } else {
        checkSwipeBack = false;
      }
    }
    return false;
  }

  @Override
  public void onLongPress(MotionEvent e) {

  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    if (e1 != null && e2 != null) {
      // Starts within xMaxDistance of the left edge, 80 px by default, skip the tree search, so an
      // edge swipe can go back even over a scrollable view.
      if (mScrollStartX > xMaxDistance && mContentView != null) {
        traverseViewsTree(mContentView, mScrollStartX, mScrollStartY);
      }
      // Needs checkSwipeBack still true after the search, a rightward velocity above xMinVelocity,
      // and more horizontal than vertical speed.
      if (velocityX > xMinVelocity && Math.abs(velocityY) < Math.abs(velocityX) && checkSwipeBack){
        this.mActivity.onBackPressed();
        return true;
      }
    }
    return false;
  }

  /**
   * Direction 1 checks scrolling toward the right, -1 toward the left.
   */
  private boolean isCanScrollHorizontally(View v, int direction) {
    boolean isCanScroll ;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      isCanScroll = v.canScrollHorizontally(direction);
    } else {
      isCanScroll = ViewCompat.canScrollHorizontally(v, direction);
    }
    return isCanScroll;
  }

  /**
   * Depth-first search of views whose on-screen bounds contain the start point; a horizontally
   * scrollable hit clears checkSwipeBack and stops that branch.
   */
  private void traverseViewsTree(ViewGroup contentView, float lastX, float lastY) {
    if (contentView == null) {
      return;
    }
    int childCount = contentView.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = contentView.getChildAt(i);
      int[] location = new int[2];
      child.getLocationOnScreen(location);
      // Bounds are inclusive here but the inner checks are strict, so a point exactly on an edge
      // is searched into but never vetoes.
      if (lastX < location[0] || lastX > location[0] + child.getWidth()
          || lastY < location[1] || lastY > location[1] + child.getHeight()) {
        continue;
      }
      // A RecyclerView vetoes only if it can scroll either way; in the next branch && binds
      // tighter than ||, so the page test applies only to ViewPager, and a pager on its first page
      // does not veto.
      if (child instanceof RecyclerView) {
        if (isCanScrollHorizontally(child, 1) || isCanScrollHorizontally(child, -1)) {
          if (lastX > location[0] && lastX < location[0] + child.getWidth()
              && lastY > location[1] && lastY < location[1] + child.getHeight()) {
            checkSwipeBack = false;
            return;
          }
        }
      } else if (child instanceof ViewPager && ((ViewPager) child).getCurrentItem() != 0
          || child instanceof HorizontalScrollView
          || child instanceof ProgressBar) {
        if (lastX > location[0] && lastX < location[0] + child.getWidth()
            && lastY > location[1] && lastY < location[1] + child.getHeight()) {
          checkSwipeBack = false;
          return;
        }
      }
      // Containers that did not veto, including RecyclerView and ViewPager, are searched
      // recursively.
      if (child instanceof ViewGroup) {
        traverseViewsTree((ViewGroup) child, lastX, lastY);
      }
    }
  }

  /**
   * Implemented by the Activity to opt in; checked once in the constructor.
   */
  public interface GestureSupportListener {
    boolean isSupportSwipeBack();
  }
}
