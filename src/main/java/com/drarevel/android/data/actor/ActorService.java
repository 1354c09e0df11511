/*
 * Declares the HTTP endpoints for actor data as Retrofit-style annotated methods, each returning
 * an RxJava Observable of the parsed response. Relative paths start with the MMDB or SNS prefix
 * constant, and path placeholders are filled from the @Path arguments. ActorDataRepository creates
 * an implementation through the network service and maps some results into domain types. Only
 * doActorFollow is a POST with form-encoded fields; every other method is a GET.
 */
package com.drarevel.android.data.actor;

import com.drarevel.android.data.actor.model.ActorAchievementList;
import com.drarevel.android.data.actor.model.ActorBigEventsList;
import com.drarevel.android.data.actor.model.ActorNewsList;
import com.drarevel.android.data.actor.model.ActorWorks;
import com.drarevel.android.data.actor.model.PhotoInfosWrap;
import com.drarevel.android.data.actor.model.PhotoTypesWrap;
import com.drarevel.android.data.actor.model.RelatedActorList;
import com.drarevel.android.data.actor.model.StateWrap;
import com.drarevel.android.data.actor.model.UGCSwitchs;
import com.drarevel.android.domain.actor.repository.model.ActorHonor;
import com.drarevel.android.domain.actor.repository.model.ActorInfo;
import com.drarevel.android.domain.actor.repository.model.QuantityInfo;
import com.drarevel.android.domain.actor.repository.model.RecentMovie;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Header;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

import java.util.List;

import rx.Observable;

public interface ActorService {

    /**
     * Prefix joined to the relative path of every endpoint except the news one.
     */
    String MMDB = "mmdb";

    /**
     * Prefix used only by getSimpleNews.
     */
    String SNS = "sns";

    /**
     * Name shared by the token query parameter and the token header.
     */
    String KEY_TOKEN = "token";

    @GET(MMDB+"/v6/celebrity/{actorId}.json")
    Observable<ActorInfo> getActorInfo(@Path("actorId") long actorId, @Query("refer") int refer, @Query(KEY_TOKEN) String token);

    @GET(MMDB + "/celebrity/{actorId}/honors.json")
    Observable<ActorHonor> getActorHonor(@Path("actorId") long actorId);

    /**
     * Takes the token twice so it can be sent both as a query parameter and as a request header.
     */
    @GET(MMDB + "/celebrity/{actorId}/rank/movies.json")
    Observable<ActorWorks> getActorWorks(
            @Path("actorId") long actorId,
            @Query("offset") int offset,
            @Query("limit") int limit,
            @Query(KEY_TOKEN) String token,
            @Header(KEY_TOKEN) String header
    );

    /**
     * The type and target id are path segments, while timestamp, offset and limit go in the query
     * string.
     */
    @GET(SNS + "/news/v3/type/{type}/target/{targetId}.json")
    Observable<ActorNewsList> getSimpleNews(@Path("type") int type,
                                            @Path("targetId") long targetId,
                                            @Query("timestamp") long timestamp,
                                            @Query("offset") int offset,
                                            @Query("limit") int limit);


    @FormUrlEncoded
    @POST(MMDB + "/user/follow/{celebrityId}/changed/state.json")
    Observable<StateWrap> doActorFollow(@Path("celebrityId") long path,
                                        @Field("celebrityId") long celebrityId,
                                        @Field("token") String token,
                                        @Header("needAuthorization") boolean needAuthorization);

    @GET(MMDB + "/celebrity/{celebrityId}/photos/types.json")
    Observable<PhotoTypesWrap> getCelebrityPhotoTypes(@Path("celebrityId") long celebrityId);

    /**
     * The photo list by type uses the v7 path, while the photo types come from an unversioned
     * path.
     */
    @GET(MMDB + "/v7/celebrity/{celebrityId}/photos.json")
    Observable<PhotoInfosWrap> getCelebrityPhotoListByType(@Path("celebrityId") long celebrityId, @Query("type") int type);

    @GET(MMDB + "/celebrity/{actorId}/relationship.json")
    Observable<RelatedActorList> getActorRelatedActor(@Path("actorId") long actorId);

    @GET(MMDB + "/error/correct/ugc/{id}/entry.json")
    Observable<UGCSwitchs> getUGCEntrance(@Path("id")long id, @Query("type")int type);

    @GET(MMDB + "/celebrity/{celebrityId}/breakNews.json")
    Observable<ActorBigEventsList> getActorBigEvents(@Path("celebrityId")long id,@Query("timestamp")long timestamp,@Query("offset")int offset,@Query("limit")int limit);

    @GET(MMDB + "/celebrity/{celebrityId}/quantity.json")
    Observable<QuantityInfo> getActorQuantityInfo(@Path("celebrityId") long path);

    /**
     * Unlike the other endpoints, this one returns a bare list with no wrapper type.
     */
    @GET(MMDB + "/celebrity/{celebrityId}/recentMovies.json")
    Observable<List<RecentMovie>> getActorRecentMovies(@Path("celebrityId") long path);

    @GET(MMDB + "/celebrity/{celebrityId}/achievements.json")
    Observable<ActorAchievementList> getActorAchievementList(@Path("celebrityId") long path);
}
