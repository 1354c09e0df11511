/*
 * Keeps one process-wide feed list. Reads and writes copy the list, so changes to a caller's list
 * do not reach the stored one, though the Feed objects are shared.
 */
package com.drarevel.android.presentation.littlevideo.home;

import com.drarevel.android.presentation.littlevideo.modle.Feed;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据管理类
 */
public class MYVideoListDataManager {

    private volatile static MYVideoListDataManager sInstance;
    private List<Feed> data;

    private MYVideoListDataManager() {
    }

    /**
     * Double-checked locking on the volatile field creates the instance once, even when it is
     * first called from several threads.
     */
    public static MYVideoListDataManager getInstance() {
        if (sInstance == null) {
            synchronized (MYVideoListDataManager.class) {
                if (sInstance == null) {
                    sInstance = new MYVideoListDataManager();
                }
            }
        }
        return sInstance;
    }


    public void clearData() {
        data = null;
    }

    /**
     * Returns an empty list after clearData or before any setFeedList.
     */
    public List<Feed> getFeedList() {
        List<Feed> data = this.data;
        if (data == null) {
            return new ArrayList<>();
        } else {
            return new ArrayList<>(data);
        }
    }

    /**
     * data must not be null, since copying it would throw.
     */
    public void setFeedList(List<Feed> data) {
        this.data = new ArrayList<>(data);
    }


}
