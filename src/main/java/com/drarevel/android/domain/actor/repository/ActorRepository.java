/*
 * Data-access contract for person pages: each method takes a Params wrapper around either a bare
 * Long id or one of the nested argument classes and returns an rx Observable, and the use cases
 * shown here forward their Params to it unchanged. Most methods take a Long; getActorInfo,
 * getActorWorks, doActorFollow, getPhotosByType and getUGCEntrance instead take ActorInfoExtp,
 * ActorIdTokenExtp, PhotoInfoExpt or UGCEntranceExpt. getActorWorks and getActorNewsList return
 * wildcard types, so implementations may emit subclasses.
 */
package com.drarevel.android.domain.actor.repository;

import com.drarevel.android.data.actor.model.ActorAchievementList;
import com.drarevel.android.data.actor.model.ActorBigEventsList;
import com.drarevel.android.data.actor.model.ActorNewsList;
import com.drarevel.android.data.actor.model.UGCSwitchs;
import com.drarevel.android.domain.actor.repository.model.ActorHonor;
import com.drarevel.android.domain.actor.repository.model.ActorInfo;
import com.drarevel.android.domain.actor.repository.model.ActorWork;
import com.drarevel.android.domain.actor.repository.model.PhotoInfo;
import com.drarevel.android.domain.actor.repository.model.PhotoType;
import com.drarevel.android.domain.actor.repository.model.QuantityInfo;
import com.drarevel.android.domain.actor.repository.model.RecentMovie;
import com.drarevel.android.domain.actor.repository.model.RelatedActor;
import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.request.Params;

import java.util.List;

import rx.Observable;

public interface ActorRepository {
    Observable<ActorInfo> getActorInfo(Params<ActorInfoExtp> params);//获取明星或导演信息

    Observable<QuantityInfo> getActorQuantityInfo(Params<Long> params);//获取明星或导演数量信息

    Observable<ActorHonor> getActorHonors(Params<Long> params);//获取明星或导演荣誉信息

    Observable<List<RelatedActor>> getActorRelatedActor(Params<Long> params);//获取明星或导演相关明星

    Observable<? extends PageBase<ActorWork>> getActorWorks(Params<ActorIdTokenExtp> params);//获取明星或导演作品分页列表信息

    Observable<List<RecentMovie>> getActorRecentMovies(Params<Long> params);//获取明星的近期作品

    /**
     * Takes a bare Long in its Params, unlike getPhotosByType, which also needs an int type.
     */
    Observable<List<PhotoType>> getPhotoTypes(Params<Long> params);

    Observable<List<PhotoInfo>> getPhotosByType(Params<PhotoInfoExpt> params);

    Observable<Integer> doActorFollow(Params<ActorIdTokenExtp> params);//关注人物

    Observable<ActorAchievementList> getActorAchievementList(Params<Long> params);//获取明星成就列表

    Observable<? extends ActorNewsList> getActorNewsList(Params<Long> request);//获取明星的相关新闻

    Observable<ActorBigEventsList> getActorBigEventsList(Params<Long> request);//明星大事件

    Observable<UGCSwitchs> getUGCEntrance(Params<UGCEntranceExpt> request);//获取UGC部分配置

    /**
     * Mutable argument holder pairing a person id with a token string, shared by getActorWorks and
     * doActorFollow; the constructor stores the token as given, including null.
     */
    class ActorIdTokenExtp {
        public long id;
        public String token;

        public ActorIdTokenExtp(long id, String token) {
            this.id = id;
            this.token = token;
        }
    }

    /**
     * Like ActorIdTokenExtp but with an extra int refer; note the constructor order is id, refer,
     * then token.
     */
    class ActorInfoExtp {
        public long id;//人物id
        public int refer;//跳转来源
        public String token;

        public ActorInfoExtp(long id, int refer, String token) {
            this.id = id;
            this.refer = refer;
            this.token = token;
        }
    }

    /**
     * Holds the person id and the int type that getPhotosByType receives.
     */
    class PhotoInfoExpt {
        public long id;//人物id
        public int type;

        public PhotoInfoExpt(long id, int type) {
            this.id = id;
            this.type = type;
        }
    }

    /**
     * Same two fields as PhotoInfoExpt, id then type, but a separate class used only by
     * getUGCEntrance, so the two are not interchangeable.
     */
    class UGCEntranceExpt {
        public long id;
        public int type;

        public UGCEntranceExpt(long id, int type) {
            this.id = id;
            this.type = type;
        }
    }

}
