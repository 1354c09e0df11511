package com.drarevel.android.presentation.littlevideo.modle;

/**
 * One little video of a feed channel: the video, its author and counts, and the video's details
 * (littleVideoData) once loaded; from then on the counts and the liked flag are the details'.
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
        return littleVideoData != null ? littleVideoData.comment : commentCount;
    }

    public int getUpCount() {
        return littleVideoData != null ? littleVideoData.approve : upCount;
    }

    public void setUpCount(int upCount) {
        this.upCount = upCount;
        if (littleVideoData != null) {
            littleVideoData.approve = upCount;
        }
    }

    public boolean isAlreadyUp() {
        return littleVideoData != null ? littleVideoData.isApprove : alreadyUp;
    }

    public void setAlreadyUp(boolean alreadyUp) {
        this.alreadyUp = alreadyUp;
        if (littleVideoData != null) {
            littleVideoData.isApprove = alreadyUp;
        }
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
