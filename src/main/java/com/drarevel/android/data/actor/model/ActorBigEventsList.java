/*
 * Pages of an actor's big events, where getData hands the breakNews field itself to the PageBase
 * type, null until assigned.
 */
package com.drarevel.android.data.actor.model;

import com.drarevel.android.domain.actor.repository.model.ActorBigEvent;
import com.drarevel.android.domain.base.page.PageBase;

import java.util.List;

/**
 * 大事件
 */
public class ActorBigEventsList extends PageBase<ActorBigEvent> {

    public List<ActorBigEvent> breakNews;

    @Override
    public List<ActorBigEvent> getData() {
        return breakNews;
    }
}
