/*
 * Holds one keyboard input record (the typed characters, a sequence id and a relative timestamp)
 * and reuses instances through a static CachePool built with 15. Callers get entries from obtain,
 * can merge another entry's text in with combine, sort entries by id, and render them as
 * "(content,input,timestamp)". recycle empties an entry and hands it back to the pool so a later
 * obtain can reuse it.
 */
package com.meituan.android.yoda.model.behavior.entry;

import com.meituan.android.yoda.interfaces.IFinalizer;
import com.meituan.android.yoda.model.behavior.collection.CachePool;
import com.meituan.android.yoda.model.behavior.collection.Storage;

/**
 * 存放输入事件数据的容器
 * 1. 每个输入事件，会存放键盘的字符序列，和时间戳
 */
public class InputEntry implements Comparable<InputEntry>, Storage.Combine<InputEntry>, IFinalizer {
    private static final String TAG_NAME = "input";

    /**
     * Scratch buffer reused by toString; it is emptied at the start of each call, so each returned
     * String is a fresh snapshot.
     */
    private StringBuilder mString = new StringBuilder();
    private StringBuilder content;  // 内容
    private int id;                 // 序号
    private long relativeTimeStamp; // 相对时间戳

    /**
     * 内存池
     */
    private static CachePool<InputEntry> sInputEntryPool = new CachePool<>(15);

    private InputEntry(CharSequence content, int id, long relativeTimeStamp) {
        // The text is copied into a new builder, and a null argument becomes an empty string.
        this.content = new StringBuilder(defenseNull(content));
        this.id = id;
        this.relativeTimeStamp = relativeTimeStamp;
    }

    public static InputEntry obtain(CharSequence content, int id, long relativeTimeStamp) {
        // A pooled entry keeps its own builder, and appending to it yields only the new text
        // because recycle emptied that builder first; when acquire yields null a new entry is
        // built instead.
        InputEntry entry = sInputEntryPool.acquire();
        if (entry == null) {
            entry = new InputEntry(content, id, relativeTimeStamp);
        } else {
            entry.content.append(content);
            entry.id = id;
            entry.relativeTimeStamp = relativeTimeStamp;
        }
        return entry;
    }

    @Override
    public void combine(InputEntry need2uni) {
        // Appends the other entry's text after this one's; the other entry's id and timestamp are
        // ignored.
        content.append(need2uni.content);
    }

    @Override
    public int compareTo(InputEntry that) {
        // id -1 is the value recycle leaves behind, so an entry carrying it always ranks after
        // this one.
        if (-1 == that.id) {
            // id为-1的元素排在队列的尾部
            return -1;
        } else {
            // Plain ascending order by id, e.g. this.id 3 against that.id 5 gives -1, so 3 sorts
            // first.
            return that.id == this.id ? 0 : (that.id > this.id ? -1 : 1);
        }
    }

    @Override
    public String toString() {
        mString.delete(0, mString.length());
        return mString
                .append("(" )
                .append(content)
                .append(",")
                .append(TAG_NAME)
                .append(",")
                .append(relativeTimeStamp)
                .append(")")
                .toString();
    }

    @Override
    public void recycle() {
        // Every field is reset before the entry is pooled, so no text or id leaks into the next
        // obtain.
        content.delete(0, content.length());
        id = -1;
        relativeTimeStamp = 0;
        mString.delete(0, mString.length());
        sInputEntryPool.add(this);
    }

    public static void clearCache() {
        // Delegates to the pool's own recycle to drop the cached entries.
        sInputEntryPool.recycle();
    }

    /**
     * 空值捕获
     */
    private CharSequence defenseNull(CharSequence content) {
        return null == content ? "" : content;
    }
}
