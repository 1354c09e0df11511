/*
 * String helpers for paths: getFileName keeps the text after the last slash, and getFileType keeps
 * the text after the last dot.
 */
package com.drarevel.android.store;

public class Utils {
    public static String getFileName( String source){
        return source.substring(source.lastIndexOf("/")+1);
    }

    public static String getFileType(String source){
        int i = source.lastIndexOf(".");
        if (i>=0){
            return source.substring(i + 1);
        }
        return "";
    }
}
