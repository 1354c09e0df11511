package com.drarevel.android.presentation.littlevideo.modle;

/**
 * One little video of a feed channel: the video, its author and counts, and the video's details
 * (littleVideoData) once loaded.
 */
public class Feed {

    private int id;
    private String title;
    private int commentCount;
    private int upCount;
    private boolean alreadyUp;
    private UserWrap user;
    private Video video;
    public LittleVideoData littleVideoData;
    public transient LittleVideoListTimeReport littleVideoListTimeReport = new LittleVideoListTimeReport(this);

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getUpCount() {
        return upCount;
    }

    public void setUpCount(int upCount) {
        this.upCount = upCount;
    }

    public boolean isAlreadyUp() {
        return alreadyUp;
    }

    public void setAlreadyUp(boolean alreadyUp) {
        this.alreadyUp = alreadyUp;
    }

    public UserWrap getUser() {
        return user;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    /**
     * duration in seconds.
     */
    public static class Video {
        public long videoId;
        public String videoUrl;
        public String imgUrl;
        public int duration;
    }
}
