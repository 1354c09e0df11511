/*
 * Plain data holder for one photo: an id, two link strings, a type code and an approve value.
 */
package com.drarevel.android.domain.actor.repository.model;

public class PhotoInfo {

    public long id;

    public String olink;

    public String tlink;

    public int type;

    public int approve;

}
