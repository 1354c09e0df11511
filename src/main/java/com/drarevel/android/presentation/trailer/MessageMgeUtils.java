/*
 * Registers a callback with the feed-message time manager. When the callback is invoked with a
 * start time, it logs a view event that carries that start time, the current time as the end and,
 * for MovieCompatActivity pages, the page cid.
 */
package com.drarevel.android.presentation.trailer;

import android.app.Activity;

import com.drarevel.android.presentation.base.compat.MovieCompatActivity;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.FeedMessageTimeManager;

import java.util.HashMap;
import java.util.Map;

public class MessageMgeUtils {

    public static void handleMessageMge(Activity activity) {
        FeedMessageTimeManager.getInstance().logMge(new FeedMessageTimeManager.LogMgeListener() {
            @Override
            public void logMge(long time) {
                // A null activity makes the callback do nothing.
                if (activity != null) {
                    Map<String, Object> vals=new HashMap<>();
                    if(activity instanceof MovieCompatActivity) {
                        vals.put("cid", ((MovieCompatActivity) activity).getCid());
                    }
                    vals.put("startDate",time);
                    vals.put("endDate",System.currentTimeMillis());
                    // The analytics service is looked up on each call rather than kept.
                    IAnalyseClient service = MovieServiceLoader.getService(activity, IAnalyseClient.class);
                    service.advancedLogMge(new IAnalyseClient.MgeBuilder().setCid("c_75bo96wf").setBid("b_movie_zzbicnd1_mv").setEventType("view").setVal(vals).build());
                }
            }
        });
    }

}
