// Stand-in for the model layer's string helper (com.sankuai.model.utils).
package com.sankuai.model.utils;

public class Strings {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
