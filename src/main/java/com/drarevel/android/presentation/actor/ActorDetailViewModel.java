/*
 * Presentation model for an actor detail page. Besides the zipped initial load run by its
 * BaseUseCase, it builds per-channel share content and exposes separate actor-repository queries
 * as observables. Each query takes the repository singleton for the given context, subscribes on
 * the io scheduler and delivers on the Android main thread. getShareModels derives the title,
 * truncated description, thumbnail and link once. It then copies them into one ShareModel per
 * requested channel, with a special format for channel 3.
 */
package com.drarevel.android.presentation.actor;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.drarevel.android.data.actor.ActorDataRepository;
import com.drarevel.android.data.actor.model.ActorAchievementList;
import com.drarevel.android.data.actor.model.ActorBigEventsList;
import com.drarevel.android.domain.actor.repository.ActorRepository;
import com.drarevel.android.domain.actor.repository.model.ActorHonor;
import com.drarevel.android.domain.actor.repository.model.ActorInfo;
import com.drarevel.android.domain.actor.repository.model.ActorWork;
import com.drarevel.android.domain.actor.repository.model.PhotoInfo;
import com.drarevel.android.domain.actor.repository.model.QuantityInfo;
import com.drarevel.android.domain.actor.repository.model.RecentMovie;
import com.drarevel.android.domain.actor.repository.model.RelatedActor;
import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.request.Origin;
import com.drarevel.android.domain.base.request.PageParams;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.image.service.quality.ImageQualityUtil;
import com.drarevel.android.presentation.base.viewmodel.DefaultViewModel;
import com.drarevel.android.presentation.gallery.GalleryImageBean;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.service.share.ShareModel;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.CollectionUtils;
import com.drarevel.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ActorDetailViewModel extends DefaultViewModel<Long, ActorDetailDataZip> {
    /**
     * Fallback share image used when the actor has no avatar.
     */
    private String DEFAULT_AVATAR_URL = "http://img.cdn.example/movie/82fe34b8563985b70640f75692da7fa33726.png";
    /**
     * Share link template; %s receives the actor id.
     */
    private final String ACTOR_SHARE = "http://m.site.example/movie/celebrity/%s?share=Android";
    /**
     * Size pair handed to ImageQualityUtil.addQualityV2 when the share thumbnail URL is built.
     */
    private final int[] IMAGE_SIZE_SHARE_THUMBNAIL = {80, 80};

    public ActorDetailViewModel(BaseUseCase<Long, ActorDetailDataZip> useCase) {
        super(useCase);
    }

    /**
     * Returns channel id mapped to ShareModel. A channel set that CollectionUtils.isEmpty reports
     * as empty returns the empty array before actorInfo is read. Otherwise actorInfo must be
     * non-null, since its fields are read without checks.
     */
    public SparseArray<ShareModel> getShareModels(Context context, Set<Integer> shareChannels, ActorInfo actorInfo) {
        SparseArray<ShareModel> shareModelSparseArray = new SparseArray<>(8);
        if (CollectionUtils.isEmpty(shareChannels)) {
            return shareModelSparseArray;
        }

        // Prefers cnm and falls back to enm when cnm is null or empty; the chosen name feeds both
        // the title template and the channel 3 hashtag.
        String name = TextUtils.isEmpty(actorInfo.cnm) ? actorInfo.enm : actorInfo.cnm;
        String title = String.format("关于%s，你想知道的都在这里", name);
        String content = actorInfo.desc;
        // Descriptions longer than 30 characters are cut to their first 29 plus an ellipsis. A
        // 31-character text becomes 29 + 3 = 32 characters, while one of exactly 30 is left whole.
        // A null description stays null.
        if (content != null && content.length() > 30) {
            content = content.substring(0, 29).concat("...");
        }
        // An empty avatar falls back to the default image; otherwise the avatar URL goes through
        // addQualityV2 with the thumbnail size.
        String imgUrl = TextUtils.isEmpty(actorInfo.avatar) ?
                DEFAULT_AVATAR_URL : ImageQualityUtil.addQualityV2(actorInfo.avatar, IMAGE_SIZE_SHARE_THUMBNAIL);
        String shareUrl = String.format(ACTOR_SHARE, actorInfo.id);
        // One map instance is shared by every ShareModel built below, so a change to val on one
        // model shows on all of them.
        Map<String, Object> val = new HashMap<>();
        val.put("actorId", actorInfo.id);

        for (Integer c : shareChannels) {
            ShareModel shareModel = new ShareModel();
            shareModel.val = val;
            shareModel.title = title;
            shareModel.content = content;
            shareModel.imgUrl = imgUrl;
            shareModel.shareUrl = shareUrl;

            // The set must not contain null, since unboxing it here would throw.
            int channel = c;
            // channel 3: Weibo
            if (channel == 3) {
                // For channel 3 the title is emptied and everything goes into content: the name as
                // a #tag#, then the truncated description if any, a space, an @ before a
                // theme-configured string with a built-in default, and a trailing space. For name
                // N, an empty description and theme string S, this gives "#N# @S ".
                shareModel.title = "";
                shareModel.content = String.format("#%s#", name)
                        + (TextUtils.isEmpty(content) ? "" : content)
                        + " "
                        + "@"
                        + ResourceUtils.getThemeStringValue(context, R.attr.drarevel_component_share_weibo, "示例应用")
                        + " ";
            }
            // Keys come from a Set, so each is added once. SparseArray.append is a fast path for
            // ascending keys and otherwise behaves like put, so the set's iteration order does not
            // matter.
            shareModelSparseArray.append(channel, shareModel);
        }
        return shareModelSparseArray;
    }

    /**
     * This and the other single-id queries wrap actorId in plain Params, with no origin override
     * and no token.
     */
    public Observable<QuantityInfo> getActorQuantity(Context context, long actorId) {
        return ActorDataRepository.getInstance(context)
                .getActorQuantityInfo(new Params<>(actorId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<RecentMovie>> getActorRecentMovies(Context context, long actorId) {
        return ActorDataRepository.getInstance(context)
                .getActorRecentMovies(new Params<>(actorId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ActorHonor> getActorHonorInfo(Context context, long actorId) {
        return ActorDataRepository.getInstance(context)
                .getActorHonors(new Params<>(actorId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ActorBigEventsList> getActorBigEventList(Context context, long actorId) {
        return ActorDataRepository.getInstance(context)
                .getActorBigEventsList(new Params<>(actorId))
                .map(new Func1<ActorBigEventsList, ActorBigEventsList>() {
                    @Override
                    public ActorBigEventsList call(ActorBigEventsList bigEventsList) {
                        return bigEventsList;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Unlike the single-id queries, the works request forces the network, includes the login token
     * read at call time, and sends a PageParams built with 20.
     */
    public Observable<PageBase<ActorWork>> getActorWorks(Context context, long actorId) {
        ILoginSession iLoginSession = MovieServiceLoader.getService(context, ILoginSession.class);
        ActorRepository.ActorIdTokenExtp extp = new ActorRepository.ActorIdTokenExtp(actorId, iLoginSession.getToken());
        return ActorDataRepository.getInstance(context)
                .getActorWorks(new Params<>(Origin.ForceNetWork, extp,
                        new PageParams(20)))
                .map(new Func1<PageBase<ActorWork>, PageBase<ActorWork>>() {
                    @Override
                    public PageBase<ActorWork> call(PageBase<ActorWork> pageBase) {
                        return pageBase;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses the same PhotoInfoExpt(actorId, 0) request and the same null-preserving PhotoInfo to
     * GalleryImageBean mapping as ActorDetailUserCase, so a null list arrives as null, not as an
     * empty list.
     */
    public Observable<ArrayList<GalleryImageBean>> getStillsInfo(Context context, long actorId) {
        ActorRepository.PhotoInfoExpt imageExpt = new ActorRepository.PhotoInfoExpt(actorId, 0);
        return ActorDataRepository.getInstance(context)
                .getPhotosByType(new Params<>(imageExpt))
                .map(new Func1<List<PhotoInfo>, ArrayList<GalleryImageBean>>() {
                    @Override
                    public ArrayList<GalleryImageBean> call(List<PhotoInfo> photoInfos) {
                        if (photoInfos != null) {
                            ArrayList<GalleryImageBean> arrayList = new ArrayList<GalleryImageBean>(photoInfos.size());
                            for (PhotoInfo info : photoInfos) {
                                arrayList.add(new GalleryImageBean(info.id, info.olink, info.tlink));
                            }
                            return arrayList;
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<RelatedActor>> getRelatedActor(Context context, long actorId) {
        return ActorDataRepository.getInstance(context)
                .getActorRelatedActor(new Params<>(actorId)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ActorAchievementList> getActorAchievementList(Context context, long actorId) {
        return ActorDataRepository.getInstance(context)
                .getActorAchievementList(new Params<>(actorId)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
