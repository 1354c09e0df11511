/*
 * Tracks open React pages as a stack with the most recent first, and counts JS and native nodes
 * created while each page is on top. pageEnter pushes a page or moves it to the front, the inc
 * methods bump the front entry's counters, and pageExit removes the page and reports its counts to
 * the logger from ReactLoggerCenter.
 */
package com.facebook.react.log;

import java.util.Iterator;
import java.util.LinkedList;

public final class ReactPageManager {

  private LinkedList<ReactPageEntry> mPageStack = new LinkedList<>();

  /**
   * Per-page record whose counters persist as long as the entry stays in the stack, including when
   * it is moved back to the front.
   */
  public static class ReactPageEntry {
    private IReactPage mPage;
    private volatile int mJSNodeCreatedCount;
    private volatile int mNativeNodeCreatedCount;

    public IReactPage getPage() {
      return mPage;
    }

    public void setPage(IReactPage page) {
      mPage = page;
    }

    public int getJSNodeCreatedCount() {
      return mJSNodeCreatedCount;
    }

    public void setJSNodeCreatedCount(int JSNodeCreatedCount) {
      mJSNodeCreatedCount = JSNodeCreatedCount;
    }

    public int getNativeNodeCreatedCount() {
      return mNativeNodeCreatedCount;
    }

    public void setNativeNodeCreatedCount(int nativeNodeCreatedCount) {
      mNativeNodeCreatedCount = nativeNodeCreatedCount;
    }

    public void incJSNodeCreatedCount() {
      mJSNodeCreatedCount++;
    }

    public void incNativeNodeCreatedCount() {
      mNativeNodeCreatedCount++;
    }
  }


  private ReactPageManager() {

  }

  private static volatile ReactPageManager sInstance;

  public static ReactPageManager sharedInstance() {
    if (null == sInstance) {
      synchronized (ReactPageManager.class) {
        if (null == sInstance) {
          sInstance = new ReactPageManager();
        }
      }
    }
    return sInstance;
  }

  /**
   * Pages are matched by identity. Example: with stack [B, A], pageEnter(A) removes A's entry and
   * re-adds it at the front, giving [A, B] with A's counts kept; a null page or one already on top
   * leaves the stack unchanged.
   */
  public synchronized void pageEnter(IReactPage page) {
    if (null == page) {
      return;
    }
    ReactPageEntry topEntry = mPageStack.peekFirst();
    if (topEntry != null && topEntry.getPage() == page) {
      return;
    }

    ReactPageEntry frontEntry = null;

    Iterator<ReactPageEntry> itor = mPageStack.iterator();
    while (itor.hasNext()) {
      ReactPageEntry entry = itor.next();
      if (null != entry && entry.getPage() == page) {
        itor.remove();
        frontEntry = entry;
        break;
      }
    }

    if (null == frontEntry) {
      frontEntry = new ReactPageEntry();
      frontEntry.setPage(page);
    }
    mPageStack.addFirst(frontEntry);
  }

  /**
   * Counts are reported before the entry is removed; a page that is not in the stack is ignored
   * and nothing is logged.
   */
  public synchronized void pageExit(IReactPage page) {
    if (null == page) {
      return;
    }

    if (mPageStack.isEmpty()) {
      return;
    }

    Iterator<ReactPageEntry> itor = mPageStack.iterator();
    while (itor.hasNext()) {
      ReactPageEntry entry = itor.next();
      if (null != entry && entry.getPage() == page) {
        traceViewCreated(entry.getPage(), entry.getJSNodeCreatedCount(),
            entry.getNativeNodeCreatedCount());
        itor.remove();
        break;
      }
    }
  }

  /**
   * Credits the node to whichever page is on top; with no page entered, the event is dropped.
   */
  public void incJSNodeCreatedCount() {
    if (mPageStack.isEmpty()) {
      return;
    }


    ReactPageEntry entry = mPageStack.peekFirst();
    if (null != entry) {
      entry.incJSNodeCreatedCount();
    }
  }

  public void incNativeNodeCreatedCount() {
    if (mPageStack.isEmpty()) {
      return;
    }

    ReactPageEntry entry = mPageStack.peekFirst();
    if (null != entry) {
      entry.incNativeNodeCreatedCount();
    }
  }

  private void traceViewCreated(IReactPage page, int jsViewCount, int nativeViewCount) {
    if (null == page) {
      return;
    }

    ILogger logger = ReactLoggerCenter.getCenter().getLogger();
    if (null != logger) {
      // The logger receives the page's class name as pageName, so all instances of one page class
      // report under the same name.
      logger.logViewCreated(page.getClass().getName(), jsViewCount, nativeViewCount);
    }
  }

  /**
   * Returns the internal list itself, so any change the caller makes alters the tracked stack.
   */
  public LinkedList<ReactPageEntry> getReactPageStack() {
    return mPageStack;
  }
}
