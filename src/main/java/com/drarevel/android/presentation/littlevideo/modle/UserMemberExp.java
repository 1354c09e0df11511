/*
 * Serializable record of a user's member experience, level and title.
 */
package com.drarevel.android.presentation.littlevideo.modle;

public class UserMemberExp implements java.io.Serializable {
    public int currentExp;
    public int nextLevelExp;
    /**
     * Each value field has a boolean companion with a set prefix. Nothing in this class keeps a
     * pair in step, so whoever fills one must also fill the other.
     */
    public boolean setCurrentExp;
    public boolean setNextLevelExp;
    public int userLevel;
    public boolean setUserLevel;
    public int keepLevelExp;
    public boolean setKeepLevelExp;
    public String title;
    public boolean setTitle;

}
