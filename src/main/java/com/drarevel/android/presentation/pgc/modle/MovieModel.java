package com.drarevel.android.presentation.pgc.modle;

import java.io.Serializable;

/**
 * Gson fills fields by JSON key name, as in the sample below, so renaming a field leaves it unset.
 */
public class MovieModel implements Serializable {

    /**
     * wish : 15818384
     * name : 一出好戏
     * ver : 2D/中国巨幕/60帧/LD
     * score : 6.6
     * wishst : 0
     * vodPlay : false
     * pubdesc : 2017-06-15中国大陆上映
     * showSt : 4
     * globalReleased : false
     */

    public int wish;
    public String name;
    public String image;
    public String ver;
    public double score;
    public int wishst;
    public boolean vodPlay;
    public String pubdesc;
    public int showSt;
    public boolean globalReleased;
}
