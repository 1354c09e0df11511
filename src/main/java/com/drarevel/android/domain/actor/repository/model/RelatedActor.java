/*
 * Plain data holder for another actor linked to this one, with an id, name, avatar and relation
 * text.
 */
package com.drarevel.android.domain.actor.repository.model;

public class RelatedActor {

    public long id;

    public String name;

    public String avatar;

    public String relation;

}
