/*
 * Holds an actor's related actors as a list, null until assigned.
 */
package com.drarevel.android.data.actor.model;

import com.drarevel.android.domain.actor.repository.model.RelatedActor;

import java.util.List;

/**
 * 演员相关演员列表
 */
public class RelatedActorList {
    public List<RelatedActor> relations;

}
