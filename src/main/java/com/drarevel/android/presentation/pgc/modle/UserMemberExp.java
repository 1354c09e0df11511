/*
 * Serializable membership block of a UserModel: level, experience thresholds and title, each
 * paired with a boolean set flag.
 */
package com.drarevel.android.presentation.pgc.modle;

public class UserMemberExp implements java.io.Serializable {

    public int userLevel;
    public boolean setUserLevel;
    public int currentExp;
    public boolean setCurrentExp;
    public int keepLevelExp;
    public boolean setKeepLevelExp;
    public int nextLevelExp;
    public boolean setNextLevelExp;
    public String title;
    public boolean setTitle;
}
