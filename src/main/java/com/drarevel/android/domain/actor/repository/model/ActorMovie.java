/*
 * Plain data holder for a movie linked to an actor event; rating and score are kept as strings.
 */
package com.drarevel.android.domain.actor.repository.model;

public class ActorMovie {

    public int id;

    public String name;

    public String rt;

    public String score;

    public String stars;

}
