/*
 * Serializable record describing a celebrity: Chinese and English names, avatar, representative
 * work, follower count, follow state and id.
 */
package com.drarevel.android.presentation.littlevideo.modle;

import java.io.Serializable;

public class CelebrityModel implements Serializable{
    public String cnName;
    public String enName;
    public String avatar;
    public String representative;
    public int followCount;
    public int followSt; //0 加关注 1 已关注
    public long id;
}
