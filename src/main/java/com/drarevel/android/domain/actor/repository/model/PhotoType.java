/*
 * Plain data holder that pairs a numeric photo type code with its description text.
 */
package com.drarevel.android.domain.actor.repository.model;

public class PhotoType {

    public int type;

    public String desc;
}
