/*
 * Holds one video entry plus two static helpers that classify an integer type code.
 */
package com.drarevel.android.domain.repository.onlinemovie.model;

public class ExclusiveVideo {

    public long id;
    public long count;
    public int time;
    public String url;
    public String img;
    public String movieName;
    public String videoName;
    public int type;

    public String majorName;


    /**
     * True only for 4, 102 and 103; getVideoType also gives each of these a label.
     */
    public static boolean isExclusiveType(int type) {
        return type == 4 || type == 102 || type == 103;
    }

    /**
     * Maps a type code to a fixed display label. For example, 3 gets a label while
     * isExclusiveType(3) is false, and an unknown code gets an empty string, never null.
     */
    public static CharSequence getVideoType(int type) {
        switch (type) {
            case 2:
                return "制作特辑";
            case 3:
                return "MV";
            case 4:
                return "片段/彩蛋";
            case 102:
                return "主创说";
            case 103:
                return "独家片段";
            default:
                return "";
        }
    }
}
