/*
 * Holder of a user's avatar data in public, mutable fields. The constructors fill different
 * subsets: userLevel and juryLevel for LevelDecorator, assistRank with assistAvatar for
 * FansDecorator, or assistRank with showRank; the last two are told apart by the type of the
 * fourth argument.
 */
package com.drarevel.android.common.view.author;

public class User {

    public static final int PRO_NORMAL = 1;
    public static final int PRO_SENIOR = 2;

    public long id;

    public String nickName;

    /**
     * Starts as an empty string, not null, when the no-argument constructor is used.
     */
    public String avatarurl = "";

    public int gender;

    public int userLevel;

    public int juryLevel;

    public String assistAvatar;
    public int assistRank;

    public boolean showRank;

    public User() {

    }

    public User(long id, String avatarurl, int userLevel, int juryLevel) {
        this.id = id;
        this.avatarurl = avatarurl;
        this.userLevel = userLevel;
        this.juryLevel = juryLevel;
    }

    public User(long id, String avatarurl, int assistRank, String assistAvatar) {
        this.id = id;
        this.avatarurl = avatarurl;
        this.assistRank = assistRank;
        this.assistAvatar = assistAvatar;
    }

    public User(long id, String avatarurl, int assistRank, boolean showRank) {
        this.id = id;
        this.avatarurl = avatarurl;
        this.assistRank = assistRank;
        this.showRank = showRank;
    }
}
