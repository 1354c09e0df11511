/*
 * Mutable holder for one actor's birthday display data, with text, image and date values kept as
 * raw strings.
 */
package com.drarevel.android.domain.model;

public class BirthdayActorInfo {

    public int id;

    public String name;
    public String redirectUrl;
    public String role;

    public String avatar;

    public String birthday;
    public String blessWords;
    public String bgImg;
    public int sumBox;
    public String famousMovies;
    public String recentMovies;
}
