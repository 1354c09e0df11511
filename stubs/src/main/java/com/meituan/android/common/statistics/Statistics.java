// Stand-in for the in-house analytics SDK (no served package): a plain stand-in keeping page names,
// page labels and channels in memory; nothing is uploaded.
package com.meituan.android.common.statistics;

import android.content.Context;
import android.net.Uri;

import com.meituan.android.common.statistics.Interface.IEnvironment;
import com.meituan.android.common.statistics.channel.Channel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Statistics {
    private static final String DEFAULT_CHANNEL = "default";
    private static final Map<String, Channel> channels = new HashMap<>();
    private static final Map<String, String> pageNames = new HashMap<>();
    private static final Map<String, Map<String, Object>> valLabs = new HashMap<>();
    private static final Map<String, String> defaultChannels = new HashMap<>();
    private static final Set<String> unidentified = new HashSet<>();
    private static volatile boolean initialized;
    private static IEnvironment environment;
    private static String pageName;
    private static String uuid;
    private static boolean mock;
    private static Uri mockUri;

    public static synchronized void initStatistics(Context context, IEnvironment env) {
        environment = env;
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static synchronized Channel getChannel() {
        return getChannel(DEFAULT_CHANNEL);
    }

    public static synchronized Channel getChannel(String name) {
        String key = name == null || name.isEmpty() ? DEFAULT_CHANNEL : name;
        Channel channel = channels.get(key);
        if (channel == null) {
            channel = new Channel(key);
            channels.put(key, channel);
        }
        return channel;
    }

    static synchronized void onPageShown(String pageInfoKey, String defaultName) {
        if (unidentified.contains(pageInfoKey)) {
            return;
        }
        String name = pageNames.get(pageInfoKey);
        pageName = name != null ? name : defaultName;
    }

    public static synchronized String getPageName() {
        return pageName;
    }

    public static synchronized void addPageInfo(String pageInfoKey, String cid) {
        pageNames.put(pageInfoKey, cid);
        pageName = cid;
    }

    public static synchronized void resetPageName(String pageInfoKey, String cid) {
        addPageInfo(pageInfoKey, cid);
    }

    public static synchronized void setVallab(String pageInfoKey, Map<String, Object> valLab) {
        valLabs.put(pageInfoKey, valLab);
    }

    public static void setValLab(String pageInfoKey, Map<String, Object> valLab) {
        setVallab(pageInfoKey, valLab);
    }

    public static synchronized void setDefaultChannelName(String pageInfoKey, String channel) {
        defaultChannels.put(pageInfoKey, channel);
    }

    public static synchronized void disablePageIdentify(String pageInfoKey) {
        unidentified.add(pageInfoKey);
    }

    public static synchronized void disableAutoPVPD(String pageInfoKey) {
        unidentified.add(pageInfoKey);
    }

    public static synchronized void setUUID(String id) {
        uuid = id;
    }

    public static synchronized void enableMock() {
        mock = true;
    }

    public static synchronized void disableMock() {
        mock = false;
    }

    public static synchronized void setMockUri(Uri uri) {
        mockUri = uri;
    }
}
