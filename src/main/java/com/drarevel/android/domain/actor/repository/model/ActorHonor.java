/*
 * Plain data holder for one award record, with festival and prize text, image and link strings,
 * and integer counts for session, nominations and awards.
 */
package com.drarevel.android.domain.actor.repository.model;

public class ActorHonor {

    public long id;

    public String festivalName;

    public String prizeImg;

    public String prizeDesc;

    public String awardDesc;

    public String awardUrl;

    public String boxDesc;

    public String boxUrl;

    public String award;

    public int sessionNum;

    public int nomCount;

    public int awardCount;

    public int awardTotal;

}
