/*
 * Plain holder for the four results combined for an actor detail page; when ActorDetailUserCase
 * builds it, actorNewsList and imageBeans may be null.
 */
package com.drarevel.android.presentation.actor;

import com.drarevel.android.data.actor.model.ActorNewsList;
import com.drarevel.android.data.actor.model.UGCSwitchs;
import com.drarevel.android.domain.actor.repository.model.ActorInfo;
import com.drarevel.android.presentation.gallery.GalleryImageBean;

import java.util.ArrayList;

public class ActorDetailDataZip {

    public ActorInfo actorInfo;

    public UGCSwitchs ugcSwitchs;

    public ActorNewsList actorNewsList;

    public ArrayList<GalleryImageBean> imageBeans;

}
