/*
 * Public-field summary of a movie, holding its image, name, score and status values, with no
 * logic.
 */
package com.drarevel.android.domain.trailer.models;

public class SimpleMovie {
    public String image;
    public String name;
    public double score;
    public int showSt;
    public int wish;
    public int wishst;
    public String pubdesc;
    public String ver;
    public boolean globalReleased;
}
