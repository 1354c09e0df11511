/*
 * Defines the short keys used in rich text descriptions, plus three lookup tables that are filled
 * once when the class loads. The tables map a short key to its full attribute name, a digit or
 * decimal point to a replacement character, and an uppercase letter to a replacement character.
 * Every field is public and static, so the keys and tables are shared across the process.
 */
package com.dianping.richtext;

import java.util.HashMap;

public class RichTextKey {

    /**
     * Each constant is a compact key of one to three letters. The values must stay distinct
     * because they are also used as keys of keyMaps below, and a duplicate would overwrite an
     * earlier entry.
     */
    public static String TEXT = "te";
    public static String TYPE = "tp";
    public static String RICHTEXTLIST = "rl";
    public static String WIDTH = "w";
    public static String HEIGHT = "h";
    public static String TEXTSTYLE = "tst";
    public static String TEXTSIZE = "ts";
    public static String TEXTCOLOR = "tc";
    public static String ALIGNMENT = "al";
    public static String VERTICALALIGENMENT = "va";
    public static String LINK = "lk";
    public static String FONTNAME = "fn";//font name
    public static String URL = "u";
    public static String PADDING = "pd";
    public static String PADDINGTOP = "pdt";
    public static String PADDINGRIGHT = "pdr";
    public static String PADDINGBOTTOM = "pdb";
    public static String PADDINGLEFT = "pdl";
    public static String KERNING = "ke";
    public static String LINESPACING = "ls";
    public static String STRIKETHROUGH = "st";
    public static String UNDERLINE = "ul";
    public static String BACKGROUNDCOLOR = "bgc";
    public static String LINKACTION = "la";
    public static String IMAGENAME = "in";
    public static String CORNERRADIUS = "cr";
    public static String LABELCOLOR = "lc";
    public static String BORDERCOLOR = "bc";
    public static String BORDERWIDT = "bw";
    public static String FIRSTLINEHEADINDENT = "fhi";


    /**
     * Expands a short key to its long lowercase name, for example "ts" gives "textsize". Not every
     * key is covered: TYPE, WIDTH, HEIGHT, LINK, URL, LINKACTION and IMAGENAME have no entry, so
     * HashMap.get returns null for them.
     */
    public static HashMap<String, String> keyMaps = new HashMap<>();

    static {
        // Filled in a static initializer, which runs once on class load before any caller can read
        // the map.
        keyMaps.put(ALIGNMENT, "alignment");
        keyMaps.put(VERTICALALIGENMENT, "verticalalignment");
        keyMaps.put(LINESPACING, "linespacing");
        keyMaps.put(RICHTEXTLIST, "richtextlist");
        keyMaps.put(LABELCOLOR,"labelcolor");
        keyMaps.put(CORNERRADIUS, "cornerradius");
        keyMaps.put(BORDERCOLOR,"bordercolor");
        keyMaps.put(BORDERWIDT, "borderwidth");
        keyMaps.put(FIRSTLINEHEADINDENT, "firstlineheadindent");
        keyMaps.put(PADDING, "padding");
        keyMaps.put(PADDINGTOP, "paddingtop");
        keyMaps.put(PADDINGRIGHT, "paddingright");
        keyMaps.put(PADDINGBOTTOM, "paddingbottom");
        keyMaps.put(PADDINGLEFT, "paddingleft");
        keyMaps.put(TEXT, "text");
        keyMaps.put(TEXTSTYLE, "textstyle");
        keyMaps.put(KERNING, "kerning");
        keyMaps.put(BACKGROUNDCOLOR, "backgroundcolor");
        keyMaps.put(TEXTCOLOR, "textcolor");
        keyMaps.put(STRIKETHROUGH, "strikethrough");
        keyMaps.put(UNDERLINE, "underline");
        keyMaps.put(TEXTSIZE, "textsize");
        keyMaps.put(FONTNAME, "fontname");
    }

    /**
     * Maps each of the ten digit strings and "." to one replacement character. Keys are
     * single-character strings, so a multi-character string such as "12" or a sign such as "-" is
     * absent.
     */
    public static HashMap<String, String> numberMaps = new HashMap<>();

    static {
        numberMaps.put("0", "\ue90e");
        numberMaps.put("1", "\ue90f");
        numberMaps.put("2", "\ue910");
        numberMaps.put("3", "\ue911");
        numberMaps.put("4", "\ue912");
        numberMaps.put("5", "\ue913");
        numberMaps.put("6", "\ue914");
        numberMaps.put("7", "\ue915");
        numberMaps.put("8", "\ue916");
        numberMaps.put("9", "\ue917");
        numberMaps.put(".", "\ue918");
    }

    /**
     * Covers only uppercase A to Z; lowercase letters have no entry. The values do not run in
     * letter order (O, P and T sit outside the run of their neighbours), so this table cannot be
     * replaced by a fixed offset from the letter.
     */
    public static HashMap<String, String> letterMaps = new HashMap<>();

    static {
        letterMaps.put("A", "\ue938");
        letterMaps.put("B", "\ue939");
        letterMaps.put("C", "\ue93a");
        letterMaps.put("D", "\ue93b");
        letterMaps.put("E", "\ue93c");
        letterMaps.put("F", "\ue93d");
        letterMaps.put("G", "\ue93e");
        letterMaps.put("H", "\ue93f");
        letterMaps.put("I", "\ue940");
        letterMaps.put("J", "\ue941");
        letterMaps.put("K", "\ue942");
        letterMaps.put("L", "\ue943");
        letterMaps.put("M", "\ue944");
        letterMaps.put("N", "\ue945");
        letterMaps.put("O", "\ue92e");
        letterMaps.put("P", "\ue92f");
        letterMaps.put("Q", "\ue946");
        letterMaps.put("R", "\ue947");
        letterMaps.put("S", "\ue948");
        letterMaps.put("T", "\ue932");
        letterMaps.put("U", "\ue949");
        letterMaps.put("V", "\ue94a");
        letterMaps.put("W", "\ue94b");
        letterMaps.put("X", "\ue94c");
        letterMaps.put("Y", "\ue94d");
        letterMaps.put("Z", "\ue94e");
    }


}
