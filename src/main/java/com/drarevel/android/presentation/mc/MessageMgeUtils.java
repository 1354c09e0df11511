/*
 * Sends analytics events through the IAnalyseClient service. handleMessageMge registers a listener
 * with FeedMessageTimeManager. When that listener is called with a start time, it logs a fixed
 * "view" event whose val holds startDate, endDate (the time of the callback) and, when available,
 * the activity's cid. Mge logs a caller-chosen event under the calling activity's own cid.
 */
package com.drarevel.android.presentation.mc;

import android.app.Activity;

import com.drarevel.android.presentation.base.compat.MovieCompatActivity;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.FeedMessageTimeManager;

import java.util.HashMap;
import java.util.Map;

public class MessageMgeUtils {
    /**
     * 消息提醒统计
     * */
    public static void handleMessageMge(final Activity activity){
        FeedMessageTimeManager.getInstance().logMge(new FeedMessageTimeManager.LogMgeListener() {
            @Override
            public void logMge(long startTime) {
                // The listener keeps the final activity reference, so the null check happens
                // inside the callback; a null activity logs nothing.
                if(activity!=null){
                    Map<String,Object> val = new HashMap<String,Object>();
                    if(activity instanceof MovieCompatActivity){
                        // Only MovieCompatActivity exposes a cid. For other activities the event
                        // is still sent, just without a cid entry.
                        val.put("cid",((MovieCompatActivity)activity).getCid());
                    }
                    val.put("startDate",startTime);
                    // endDate is taken when the callback runs, so the logged span runs from
                    // startTime to that moment.
                    val.put("endDate",System.currentTimeMillis());
                    IAnalyseClient iAnalyseClient = MovieServiceLoader.getService(activity, IAnalyseClient.class);
                    iAnalyseClient.advancedLogMge(
                            new IAnalyseClient.MgeBuilder()
                                    .setCid("c_75bo96wf")
                                    .setBid("b_movie_zzbicnd1_mv")
                                    .setEventType("view")
                                    .setVal(val)
                                    .build()
                    );
                }
            }
        });
    }


    public static void Mge(Activity activity,String bid,String eventType,Map val){
        // Returns quietly for a null activity, and also logs nothing for activities that are not
        // MovieCompatActivity, since the cid comes from the activity.
        if(activity == null) return;
        if(activity instanceof MovieCompatActivity) {
            MovieCompatActivity compatActivity = (MovieCompatActivity) activity;
            IAnalyseClient iAnalyseClient = MovieServiceLoader.getService(activity, IAnalyseClient.class);
            iAnalyseClient.advancedLogMge(
                    new IAnalyseClient.MgeBuilder()
                            .setCid(compatActivity.getCid())
                            .setBid(bid)
                            .setEventType(eventType)
                            .setVal(val)
                            .build()
            );
        }
    }
}
