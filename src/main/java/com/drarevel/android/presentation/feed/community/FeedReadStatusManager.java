/*
 * Remembers which feed item ids have been read. It keeps at most the 30 most recently added ids in
 * memory and persists them as a JSON array in SharedPreferences. getInstance returns one
 * process-wide instance built on the application context. onCreate registers a reset listener and
 * loads the stored list once; add and isReaded work on the in-memory list. save, also called from
 * onDestroy, writes only when add changed something, and clear empties both memory and storage.
 */
package com.drarevel.android.presentation.feed.community;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class FeedReadStatusManager {
  private static final String KEY_FEED_STATUS = "feed_status";
  private static volatile FeedReadStatusManager instance;
  private SharedPreferences mSharedPreferences;
  private volatile BorderList mIntegers;
  /**
   * Dirty flag: add sets it when a new id goes in, and it is cleared after save writes or after
   * clear wipes storage.
   */
  private volatile boolean inValidate = false;
  private OnResetLinstener mOnResetLinstener;
  /**
   * Makes load read storage only on the first onCreate. clear also sets it, so a later onCreate
   * does not reload the wiped data.
   */
  private volatile boolean isLoaded;

  private FeedReadStatusManager(Context context) {
    mSharedPreferences = context.getSharedPreferences(KEY_FEED_STATUS, Context.MODE_PRIVATE);
    mIntegers = new BorderList();


  }

  public static FeedReadStatusManager getInstance(Context context) {

    if (instance == null) {
      synchronized (FeedReadStatusManager.class) {

        if (instance == null) {
          instance = new FeedReadStatusManager(context.getApplicationContext());
        }
      }
    }
    return instance;
  }

  public  void onCreate(OnResetLinstener resetLinstener){
    mOnResetLinstener = resetLinstener;
    load();
  }

  public  void onDestroy(){
    mOnResetLinstener = null;
    save();
  }

  private void load(){
      if(isLoaded)return;
      innerLoad();
      isLoaded = true;
  }

  private void innerLoad() {
    if(mIntegers != null) {
      mIntegers.clear();
    }
    String status = mSharedPreferences.getString(KEY_FEED_STATUS, "");
    // Even with nothing stored, the listener is still told to reset so it can refresh with no read
    // ids.
    if (TextUtils.isEmpty(status)) {
      if(mOnResetLinstener != null){
        mOnResetLinstener.onReset();
      }
      return;
    }
    Gson gson = new Gson();
    Type type = new TypeToken<List<Integer>>() {
    }.getType();
    // addAll drops ids already present and trims the list to the 30 newest, so an oversized stored
    // list is cut on load.
    List<Integer> integers = gson.fromJson(status, type);
    mIntegers.addAll(integers);
    if(mOnResetLinstener != null){
      mOnResetLinstener.onReset();
    }
  }


  public void add(int id) {
    if (mIntegers.add(id)) {
      inValidate = true;
    }
  }

  public void clear() {
    mIntegers.clear();
    mSharedPreferences.edit().putString(KEY_FEED_STATUS, "").apply();
    isLoaded = true;
    inValidate = false;
    if(mOnResetLinstener != null){
      mOnResetLinstener.onReset();
    }
  }

  public void save() {
    if (inValidate) {
      // toString is overridden to produce JSON, which is the format innerLoad parses back.
      mSharedPreferences.edit().putString(KEY_FEED_STATUS, mIntegers.toString()).apply();
      inValidate = false;
    }
  }

  public boolean isReaded(int id) {
    return mIntegers.contains(id);
  }

  /**
   * Insertion-ordered list without duplicates; add and addAll drop the oldest entries once the
   * size passes 30. Only add, addAll and toString take the lock, while inherited reads such as
   * contains do not.
   */
  private static class BorderList extends LinkedList<Integer> {
    private static final int MAX_CAPACITY = 30;
    private Object lock = new Object();
    private Gson mGson = new Gson();

    @Override
    public boolean add(Integer element) {
      synchronized (lock) {
        // A repeated id is refused and keeps its old position, so reading an item again does not
        // make it newer.
        if (contains(element)) return false;
        boolean add = super.add(element);
        if (add) {
          removeInvalidate();
        }
        return add;
      }
    }

    @Override
    public boolean addAll(Collection<? extends Integer> c) {
      synchronized (lock) {
        // Removes ids already held from the caller's collection itself, so that collection must be
        // modifiable.
        c.removeAll(this);
        boolean added = super.addAll(c);
        if (added) {
          removeInvalidate();
        }
        return added;
      }
    }

    private void removeInvalidate() {
      // For example, with 33 entries rangeBegin is 3, so indices 0 to 2, the oldest three, are
      // removed and 30 remain.
      int rangeBegin = size() - MAX_CAPACITY;
      if (rangeBegin > 0) {
        removeRange(0, rangeBegin);
      }
    }

    @Override
    public String toString() {
      synchronized (lock) {
        return mGson.toJson(this);
      }
    }
  }
  public  interface OnResetLinstener {
    void onReset();
  }
}
