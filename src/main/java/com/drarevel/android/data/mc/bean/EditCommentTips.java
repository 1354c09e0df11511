/*
 * Holds a single desc string read from a response.
 */
package com.drarevel.android.data.mc.bean;

public class EditCommentTips {
    public String desc;
}
