/*
 * Shared string constants used as keys and defaults by the feed code; changing a value changes the
 * key that every user of the constant reads or writes.
 */
package com.drarevel.android.presentation.feed.utils;

public interface Consts {
    String UTF_8 = "UTF_8";

    String KEY_VIDEO_URL = "video_url";

    String DEFAULT_AVATAR_URL = "http://p1.imagecdn.example/movie/82fe34b8563985b70640f75692da7fa33726.png";
    String FEED_VIDEO_AUTO_PLAY_NEXT = "feed_video_auto_play_next";

    String DATA_FEED_VIDEO = "data_feed_video";

    /**
     * The Wi-Fi and cellular autoplay keys are distinct literals, so each setting is kept
     * separately.
     */
    String FEED_VIDEO_IS_AUTO_PLAY_WIFI = "feed_video_is_auto_play_wifi";
    String FEED_VIDEO_IS_AUTO_PLAY_CELLULAR = "feed_video_is_auto_play_wifi_cellular";
    String FEED_VIDEO_AUTOPLAY = "feed_video_autoplay";

    String FEED_SCROLL_HANDS = "feed_scroll_hands";
    String SCROLL_CLOSE_CONTENT_VIEW = "scroll_close_content_view";

    String FEED_VIDEO_AUDIO_VOLUME_HANDS = "feed_video_audio_volume_hands";

    String FEED_VIDEO_AUDIO_VOLUME = "feed_video_audio_volume";

    String FEED_NETWORK_TOAST = "feed_network_toast";

}
