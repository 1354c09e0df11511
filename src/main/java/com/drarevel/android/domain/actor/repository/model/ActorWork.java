/*
 * Plain data holder for one entry in an actor's work list. Its rating sc is a double, while wishst
 * and showst are int flags.
 */
package com.drarevel.android.domain.actor.repository.model;

public class ActorWork {

    public long id;//movieId

    public String avatar;

    public String rt;

    //补充的主演信息
    public String desc;

    public String title;

    public String name;

    public int wishst;

    public int wish;

    public double sc;

    //是否需要显示中国票房
    public int showst;


    //是否是多部电影
    public String multiroles;

    //多个职位
    public String mutlidutys;

    public boolean globalReleased;


}
