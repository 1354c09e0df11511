package com.drarevel.android.presentation.feed.model;

import com.drarevel.android.domain.trailer.models.ShareInfo;

import java.util.List;

/**
 * One item of a channel feed: news, topic, banner or video, told apart by style (see MainFeedAdatper).
 */
public class Feed {

    public int id;
    public String title;
    public String content;
    public String url;
    public int style;
    public int type;
    public List<FeedImage> images;
    public int imageCount;
    public int commentCount;
    public UserWrap user;
    public FeedVideo video;
    public int upCount;
    public boolean alreadyUp;
    public AD ad;
    public ShareInfo shareInfo;
    public Product product;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public int getStyle() {
        return style;
    }

    public int getType() {
        return type;
    }

    public List<FeedImage> getImages() {
        return images;
    }

    public int getImageCount() {
        return imageCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public UserWrap getUser() {
        return user;
    }

    public FeedVideo getVideo() {
        return video;
    }

    public static class FeedImage {
        public String imageUrl;
        public int hight;
        public int weight;
    }

    /**
     * duration in seconds.
     */
    public static class FeedVideo {
        public long videoId;
        public String videoUrl;
        public String imgUrl;
        public int duration;
        public int viewCount;
    }

    /**
     * The movie or work a feed is about, used to fetch its related card.
     */
    public static class Product {
        public long productId;
        public int type;
    }
}
