// Stand-in for the statistics SDK (com.meituan.android.common.statistics): page names and values
// per page key, channels that keep the events written to them (getEvents) and log them. Nothing
// is sent anywhere.
package com.meituan.android.common.statistics;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.meituan.android.common.statistics.Interface.IEnvironment;
import com.meituan.android.common.statistics.channel.Channel;
import com.meituan.android.common.statistics.entity.EventInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Statistics {
    private static final String TAG = "Statistics";
    private static final String DEFAULT_CHANNEL = "default";
    private static final Map<String, Channel> channels = new HashMap<>();
    private static final Map<String, String> pageNames = new HashMap<>();
    private static final Map<String, String> pageChannels = new HashMap<>();
    private static final Map<String, Map<String, Object>> valLabs = new HashMap<>();
    private static final Set<String> unidentifiedPages = new HashSet<>();
    private static final List<EventInfo> events = Collections.synchronizedList(new ArrayList<>());
    private static volatile IEnvironment environment;
    private static volatile String uuid;
    private static volatile String currentPageName;
    private static volatile Uri mockUri;

    public static synchronized void initStatistics(Context context, IEnvironment env) {
        environment = env;
    }

    public static boolean isInitialized() {
        return environment != null;
    }

    public static synchronized Channel getChannel() {
        return getChannel(DEFAULT_CHANNEL);
    }

    public static synchronized Channel getChannel(String name) {
        String key = name == null ? DEFAULT_CHANNEL : name;
        Channel channel = channels.get(key);
        if (channel == null) {
            channel = new Channel(key);
            channels.put(key, channel);
        }
        return channel;
    }

    public static void setUUID(String id) {
        uuid = id;
    }

    public static String getUUID() {
        return uuid;
    }

    public static String getPageName() {
        return currentPageName;
    }

    public static synchronized String getPageName(String pageInfoKey) {
        String name = pageNames.get(pageInfoKey);
        return name != null ? name : currentPageName;
    }

    public static synchronized void resetPageName(String pageInfoKey, String cid) {
        pageNames.put(pageInfoKey, cid);
        currentPageName = cid;
    }

    public static synchronized void setDefaultChannelName(String pageInfoKey, String channelName) {
        pageChannels.put(pageInfoKey, channelName);
    }

    public static synchronized void setVallab(String pageInfoKey, Map<String, Object> lab) {
        valLabs.put(pageInfoKey, lab);
    }

    public static void setValLab(String pageInfoKey, Map<String, Object> lab) {
        setVallab(pageInfoKey, lab);
    }

    public static synchronized void addPageInfo(String pageInfoKey, String cid) {
        pageNames.put(pageInfoKey, cid);
    }

    public static synchronized void disablePageIdentify(String pageInfoKey) {
        unidentifiedPages.add(pageInfoKey);
    }

    public static void disableAutoPVPD(String pageInfoKey) {
        disablePageIdentify(pageInfoKey);
    }

    static synchronized boolean isPageIdentified(String pageInfoKey) {
        return !unidentifiedPages.contains(pageInfoKey);
    }

    public static void enableMock() {
    }

    public static void setMockUri(Uri uri) {
        mockUri = uri;
    }

    public static void disableMock() {
        mockUri = null;
    }

    /** Called by the channels: keeps and logs one event. */
    public static void record(String channel, EventInfo info) {
        events.add(info);
        Log.d(TAG, channel + ": " + info);
    }

    /** The events written so far, oldest first. */
    public static List<EventInfo> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
