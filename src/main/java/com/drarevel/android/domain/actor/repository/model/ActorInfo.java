/*
 * Plain data holder for an actor profile with no behaviour of its own: text fields, numeric
 * totals, follow counters, and lists of titles and photos.
 */
package com.drarevel.android.domain.actor.repository.model;

import java.util.List;

public class ActorInfo {

    /*
     * 荣誉
     */
    public List<String> titleList;

    /**
     * Each String field has an empty-string default, so a newly built instance reads as empty text
     * rather than null. The List fields have no initializer and start as null, and the numeric
     * fields start at zero.
     */
    public String cnm = "";
    public String enm = "";
    public String sexy = "";
    public String birthday = "";
    public String constellation = "";
    public String bloodType = "";
    public String birthplace = "";
    public String desc = "";
    public long id;
    public String avatar = "";
    public String photoList = "";
    public String representative = "";
    public long sumBox;
    public String titles = "";
    public String bgImg = "";
    public String deathDate = "";
    public String sendWord = "";
    public String receiveWord = "";
    public long present;
    public String presentImg = "";
    public int userDailyPresent;

    public String nationality = "";
    public String nation = "";
    public String zodiac = "";
    public String graduateSchool = "";
    public String company = "";
    public String dieLoc = "";
    public String fansName = "";
    public String signImg = "";
    public String govSite = "";
    public long lastModified;
    public String aliasName = "";
    public String boardUrl = "";
    public String celebrityAlias = "";

    /*
     * 头图
     */
    public List<String> photos;
    public int photoNum;
    public long attachUserId;

    /*
     * 身高
     */
    public int height;

    /*
     * 关注信息
     */
    public int followRank;
    public int followState;
    public int followCount;
}
