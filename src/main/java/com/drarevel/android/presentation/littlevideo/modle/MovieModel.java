/*
 * Serializable movie summary shown with a video: poster, name, score, wish count, release
 * description and playback flags.
 */
package com.drarevel.android.presentation.littlevideo.modle;

import java.io.Serializable;

public class MovieModel implements Serializable {
    public int wishst;
    public String image;
    public String name;
    public double score;
    public int wish;
    public String pubdesc;
    public String ver;
    public boolean vodPlay;
    public boolean globalReleased; //是否是海外独播的电影
    public int showSt;    //电影的上映状态
}
