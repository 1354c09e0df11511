package com.drarevel.android.presentation.stream.bean;

/**
 * Movie card of a live room; actionUrl opens when the card's action is tapped.
 */
public class MYMovieCardBean {
    public String actionUrl;
    public String movieImageUrl;
    public String movieName;
    public int movieStatus;
    public String roomId;

    public MYMovieCardBean(String actionUrl, String movieImageUrl, String movieName, int movieStatus, String roomId) {
        this.actionUrl = actionUrl;
        this.movieImageUrl = movieImageUrl;
        this.movieName = movieName;
        this.movieStatus = movieStatus;
        this.roomId = roomId;
    }
}
