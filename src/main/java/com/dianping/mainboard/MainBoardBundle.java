/*
 * Keeps one Android Bundle of key/value data and one Subject per key. Every put or remove writes
 * the Bundle first, then pushes the key's value as now stored to that key's Subject, if
 * getObservable has created one. putLong and putString do nothing when the stored value already
 * equals the new one; every other put always emits. Apart from getInstance, no method here takes a
 * lock, so MainBoard's synchronized setters are what keep its own writes in order.
 */
package com.dianping.mainboard;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * 需要通过MainBoard直接访问，
 */
public class MainBoardBundle {

    private static MainBoardBundle instance;
    //各个信号使用PublishSubject
    protected HashMap<String, Subject> subjectMap = new HashMap<String, Subject>();
    /**
     * Backing store. Notifications read the value back from here after each write, so subscribers
     * get exactly what the Bundle holds.
     */
    protected Bundle mData = new Bundle();


    private MainBoardBundle() {
    }

    /**
     * Creates the instance on a call that finds it null and returns the stored instance after
     * that.
     */
    protected static MainBoardBundle getInstance() {
        if (instance == null) {
            synchronized (MainBoardBundle.class) {
                instance = new MainBoardBundle();
            }
        }
        return instance;
    }

    /**
     * 对于某个key值对应的Observable per each
     *
     * @param key String
     * @return Observable
     */
    protected Observable getObservable(String key) {
        // Repeated calls with one key return the same Subject, so every caller shares one stream
        // per key.
        Subject target;
        if (subjectMap.containsKey(key)) {
            target = subjectMap.get(key);
        } else {
            target = PublishSubject.create();
            subjectMap.put(key, target);
        }
        return target;
    }

    protected void notifyDataChanged(String key) {
        if (subjectMap.containsKey(key)) {
            // Emits the current entry, so after removeData the value sent is null. Nothing is sent
            // for a key whose subject was never requested.
            subjectMap.get(key).onNext(mData.get(key));
        }
    }

    protected void removeData(String key){
        // Removing before notifying is what makes subscribers receive null instead of the old
        // value.
        mData.remove(key);
        notifyDataChanged(key);
    }

    protected Object getData(String key){
        return mData.get(key);
    }

    protected boolean containsKey(String key) {
        return mData.containsKey(key);
    }

    protected void putBoolean(String key, boolean value) {
        mData.putBoolean(key, value);
        notifyDataChanged(key);
    }

    protected void putInt(String key, int value) {

        mData.putInt(key, value);
        notifyDataChanged(key);
    }

    protected void putLong(String key, long value) {
        // Example: with 5 stored, putLong(key, 5) writes and emits nothing, while putLong(key, 7)
        // stores 7 and emits 7. A key not yet present is always stored and emitted.
        if (mData.containsKey(key)) {
            if (mData.get(key) instanceof Long && value != ((Long) mData.get(key)).longValue()) {
                mData.putLong(key, value);
                notifyDataChanged(key);
            }
        } else {
            mData.putLong(key, value);
            notifyDataChanged(key);
        }
    }

    /**
     * Unlike putLong, there is no equality check, so setting the same coordinate twice emits
     * twice.
     */
    protected void putDouble(String key, double value) {
        mData.putDouble(key,value);
        notifyDataChanged(key);
    }

    protected void putString(String key, final String value) {
        if (mData.containsKey(key)) {
            Object old = mData.get(key);
            // The comparison treats null as a value. With "a" stored, putting "a" does nothing and
            // putting null stores and emits null. With null stored, putting null does nothing.
            if ((old == null || old instanceof String) && (value == null ? old != null : !value.equals(old))) {
                mData.putString(key, value);
                notifyDataChanged(key);
            }
        } else {
            mData.putString(key, value);
            notifyDataChanged(key);
        }
    }

    /**
     * The array and list puts below all store their argument and emit it on every call, with no
     * check against the previous contents.
     */
    protected void putBooleanArray(String key, boolean[] value) {

        mData.putBooleanArray(key, value);
        notifyDataChanged(key);
    }

    protected void putIntArray(String key, int[] value) {
        mData.putIntArray(key, value);
        notifyDataChanged(key);

    }

    protected void putLongArray(String key, long[] value) {
        mData.putLongArray(key, value);
        notifyDataChanged(key);

    }

    protected void putDoubleArray(String key, double[] value) {
        mData.putDoubleArray(key, value);
        notifyDataChanged(key);

    }

    protected void putStringArray(String key, String[] value) {
        mData.putStringArray(key, value);
        notifyDataChanged(key);

    }

    protected void putByte(String key, byte value) {
        mData.putByte(key, value);
        notifyDataChanged(key);

    }

    protected void putChar(String key, char value) {
        mData.putChar(key, value);
        notifyDataChanged(key);
    }

    protected void putShort(String key, short value) {
        mData.putShort(key, value);
        notifyDataChanged(key);
    }

    protected void putFloat(String key, float value) {
        mData.putFloat(key, value);
        notifyDataChanged(key);
    }

    protected void putCharSequence(String key, CharSequence value) {
        mData.putCharSequence(key, value);
        notifyDataChanged(key);

    }

    protected void putParcelable(String key, Parcelable value) {
        mData.putParcelable(key, value);
        notifyDataChanged(key);

    }


    protected void putParcelableArray(String key, Parcelable[] value) {
        mData.putParcelableArray(key, value);
        notifyDataChanged(key);
    }

    protected void putParcelableArrayList(
            String key, ArrayList<? extends Parcelable> value) {
        mData.putParcelableArrayList(key, value);
        notifyDataChanged(key);
    }

    protected void putSparseParcelableArray(
            String key, SparseArray<? extends Parcelable> value) {
        mData.putSparseParcelableArray(key, value);
        notifyDataChanged(key);
    }

    protected void putIntegerArrayList(String key, ArrayList<Integer> value) {
        mData.putIntegerArrayList(key, value);
        notifyDataChanged(key);
    }

    protected void putStringArrayList(String key, ArrayList<String> value) {
        mData.putStringArrayList(key, value);
        notifyDataChanged(key);
    }

    protected void putCharSequenceArrayList(String key, ArrayList<CharSequence> value) {
        mData.putCharSequenceArrayList(key, value);
        notifyDataChanged(key);
    }

    protected void putSerializable(String key, Serializable value) {
        mData.putSerializable(key, value);
        notifyDataChanged(key);
    }

    protected void putByteArray(String key, byte[] value) {
        mData.putByteArray(key, value);
        notifyDataChanged(key);
    }

    protected void putShortArray(String key, short[] value) {
        mData.putShortArray(key, value);
        notifyDataChanged(key);
    }

    protected void putCharArray(String key, char[] value) {
        mData.putCharArray(key, value);
        notifyDataChanged(key);
    }

    protected void putFloatArray(String key, float[] value) {
        mData.putFloatArray(key, value);
        notifyDataChanged(key);
    }

    protected void putCharSequenceArray(String key, CharSequence[] value) {
        mData.putCharSequenceArray(key, value);
        notifyDataChanged(key);
    }

    /**
     * Stores a nested Bundle under the key and emits it, so subscribers receive the Bundle object
     * itself.
     */
    protected void putBundle(String key, Bundle value) {
        mData.putBundle(key, value);
        notifyDataChanged(key);
    }
}
