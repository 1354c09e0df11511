/*
 * Plain data holder for a movie in an actor's recent list; pubDate and mbox are longs, and showst
 * is an int.
 */
package com.drarevel.android.domain.actor.repository.model;

public class RecentMovie {

    public int id;

    public String name;

    public String rt;

    public long pubDate;

    public int showst;

    public long mbox;

    public String avatar;

    public String duty;

    //豆瓣即将上映任务
    public String comingTitleDesc;
}
