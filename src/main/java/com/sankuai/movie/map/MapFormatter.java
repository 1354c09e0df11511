/*
 * Turns route distances and durations into short display strings by appending unit suffixes to the
 * numbers.
 */
package com.sankuai.movie.map;

public class MapFormatter {
    public MapFormatter() {
    }

    public static String meter2Kilometer(int meter) {
        // Only distances strictly above 1000 switch to kilometres with two decimals: 1500 gives
        // "1.50公里", while 1000 stays "1000米".
        return meter > 1000 ? String.format("%.2f", (float)meter / 1000.0F) + "公里" : meter + "米";
    }

    public static String stringForTime(int seconds) {
        int remainder = seconds % 3600;
        int minutes = 0;
        int hours;
        // For 3725, hours is 1, the remainder is 125 and minutes is 2, giving "1小时2分钟". A
        // remainder of 60 or less drops the minutes, so 3630 gives "1小时". Exactly 3600 takes the
        // else branch and yields "60分钟", and anything under 60 seconds yields an empty string.
        if (seconds > 3600) {
            hours = seconds / 3600;
            if (remainder != 0 && remainder > 60) {
                minutes = remainder / 60;
            }
        } else {
            minutes = seconds / 60;
            hours = 0;
        }

        StringBuffer buffer = new StringBuffer();
        if (hours != 0) {
            buffer.append(hours);
            buffer.append("小时");
        }

        if (minutes != 0) {
            buffer.append(minutes);
            buffer.append("分钟");
        }

        return buffer.toString();
    }
}
