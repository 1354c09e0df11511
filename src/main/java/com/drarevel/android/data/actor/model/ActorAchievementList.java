/*
 * Holds an actor's achievements as a public list of strings, null until assigned.
 */
package com.drarevel.android.data.actor.model;

import java.util.List;

/**
 * 影人成就列表
 */
public class ActorAchievementList {
    public List<String> achievements;

}
