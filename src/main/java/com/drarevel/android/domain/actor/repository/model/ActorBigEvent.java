/*
 * Plain data holder for one actor event: a time, a type code, text, and a list of linked
 * ActorMovie entries.
 */
package com.drarevel.android.domain.actor.repository.model;

import java.util.List;

public class ActorBigEvent {

    public long time;

    public int type;

    public String desc;

    public List<ActorMovie> movies;

}
