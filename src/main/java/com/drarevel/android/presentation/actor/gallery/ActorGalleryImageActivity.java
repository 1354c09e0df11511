/*
 * Actor-specific gallery image viewer built on GalleryImageActivity. On create it starts loading
 * the actor's info by the id in the intent extras. shareBitmap needs that info to build one
 * ShareModel per channel, so sharing is refused until the load succeeds, and a reload is tried
 * only after a failed load. loadGalleryImages supplies the images through
 * GetGalleryImageByTypeUseCase, and getGalleryImageIntent builds the bundle that this screen reads
 * its id from.
 */
package com.drarevel.android.presentation.actor.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;

import com.drarevel.android.domain.actor.interactors.GetActorInfoUseCase;
import com.drarevel.android.domain.actor.repository.ActorRepository;
import com.drarevel.android.domain.actor.repository.model.ActorInfo;
import com.drarevel.android.domain.base.request.Origin;
import com.drarevel.android.domain.base.request.PageParams;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.image.service.quality.ImageQualityUtil;
import com.drarevel.android.presentation.actor.R;
import com.drarevel.android.presentation.actor.dataimpl.ActorDataRepositoryInjector;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.gallery.GalleryImageActivity;
import com.drarevel.android.presentation.gallery.GalleryImageBean;
import com.drarevel.android.presentation.gallery.GalleryTypeExtP;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.service.share.IShareBridge;
import com.drarevel.android.service.share.ShareModel;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.CollectionUtils;
import com.drarevel.utils.ResourceUtils;
import com.drarevel.utils.SnackbarUtils;

import java.io.File;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.functions.Action1;

public class ActorGalleryImageActivity extends GalleryImageActivity {
    /**
     * Route path that getGalleryImageIntent passes to createInnerIntent to reach this screen.
     */
    public static final String PATH = "actor_gallery_image";

    private IShareBridge shareBridge;
    private ActorInfo actorInfo;
    private long id;
    private ILoginSession iLoginSession;
    /**
     * Set when the last actor info load failed; shareBitmap retries only then, instead of starting
     * a second request while one may still be pending.
     */
    private boolean hasError;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iLoginSession = MovieServiceLoader.getService(this,ILoginSession.class);
        shareBridge = MovieServiceLoader.getService(this, IShareBridge.class);

        Bundle bundle = getIntent().getExtras();
        // Without an id no load starts, so actorInfo stays null, hasError stays false, and every
        // share attempt stops at the not-loaded message.
        if (bundle != null && bundle.containsKey("id")) {
            id = bundle.getLong("id");
            loadActorInfo(id);
        }

    }

    private void loadActorInfo(long id) {
        // Cleared before each request so that a retry still in progress does not set off another
        // one from shareBitmap.
        hasError=false;
        GetActorInfoUseCase getActorInfoUseCase = new GetActorInfoUseCase(ActorDataRepositoryInjector.inject(this), SchedulerProviderImpl.instance);
        // Prefers cached actor info and passes the login token along with the id.
        getActorInfoUseCase.execute(new Params<>(Origin.PreferCache,new ActorRepository.ActorInfoExtp(id,0,iLoginSession.getToken()), new PageParams()))
                .subscribe(new Action1<ActorInfo>() {
                    @Override
                    public void call(ActorInfo actorInfo) {
                        ActorGalleryImageActivity.this.actorInfo = actorInfo;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hasError=true;
                    }
                });
    }

    @Override
    public void shareBitmap(Bitmap bitmap,int channelIndex,String origin) {
        if (actorInfo == null) {
            SnackbarUtils.showMessage(this,"数据尚未加载完成稍后再试！");
            if(hasError){
                loadActorInfo(id);
            }
            return;
        }
        Set<Integer> hostAppChannelSet = shareBridge.getHostAppChannelSet();
        if (CollectionUtils.isEmpty(hostAppChannelSet)) {
            SnackbarUtils.showMessage(ActorGalleryImageActivity.this,"暂无可用分享渠道！");
            return;
        }
        // The image is shared by its local file path, so a failed cache write ends the share with
        // a message.
        File out = saveImageToCache(bitmap,null);
        if (out == null) {
            SnackbarUtils.showMessage(this,"图片缓存失败！");
            return;
        }
        // Keyed by channel number, with one ShareModel for each channel the host app reports.
        SparseArray<ShareModel> sparseArray = new SparseArray<>(hostAppChannelSet.size());
        for (int c : hostAppChannelSet) {
            ShareModel shareModel = new ShareModel();
            shareModel.imgUrl = out.getAbsolutePath();
            // Defaults for every channel: content wraps actorInfo.cnm in hash marks, so cnm "A"
            // gives "#A#", and shareUrl puts the actor id into ACTOR_LINK.
            shareModel.content = String.format("#%s#", actorInfo.cnm);
            shareModel.mode = 1;
            shareModel.shareUrl = String.format(ACTOR_LINK, actorInfo.id);
            // channel-specific adjustments; other channels keep the defaults above
            switch (c) {
                case 1:
                    shareModel.title = actorInfo.cnm;
                    break;
                case 2:
                    shareModel.content = String.format("“%s”", actorInfo.cnm);
                    break;
                case 3:
                    // Appends an @ handle that ResourceUtils reads from a theme attribute with a
                    // literal default, so "#A#" becomes "#A#@" followed by that handle.
                    shareModel.content += "@" + ResourceUtils.getThemeStringValue(this, R.attr.drarevel_component_share_weibo, "光影电影");
                    break;
                case 6:
                case 7:
                    // Channels 6 and 7 share one case: content becomes a sentence built from the
                    // app-name theme string and actorInfo.cnm, and shareUrl becomes the caller's
                    // origin string with quality parameters added, in place of the actor page
                    // link.
                    shareModel.content = String.format("分享%s中%s的照片给你", ResourceUtils.getThemeStringValue(this, R.attr.drarevel_component_share_app, "光影"),actorInfo.cnm);
                    shareModel.shareUrl = ImageQualityUtil.addQualityV2(origin, new int[]{80, 80});
                    break;
                default:
                    break;
            }
            sparseArray.append(c, shareModel);
        }
        shareBridge.share(this, sparseArray);
    }

    public static final String ACTOR_LINK="http://m.movieapp.example/movie/celebrity/%s?share=Android";

    /**
     * Wraps id and type in a GalleryTypeExtP and runs it through the same use case that the
     * gallery grid uses.
     */
    @Override
    public Observable<? extends List<GalleryImageBean>> loadGalleryImages(long id, int type) {
        GalleryTypeExtP extP=new GalleryTypeExtP(id,type);
        return new GetGalleryImageByTypeUseCase(SchedulerProviderImpl.instance,ActorDataRepositoryInjector.inject(this)).execute(new Params<>(extP));
    }

    /**
     * Returns null when bean or context is null. The id goes under the same "id" key that onCreate
     * reads, and the bean is stored as a Serializable extra.
     */
    public static Intent getGalleryImageIntent(Context context, long id, GalleryImageBean bean, int index, int type) {
        if (bean == null || context ==null) return null;
        MediumRouter mediumRouter = MovieServiceLoader.getService(context,MediumRouter.class);
        Intent intent = mediumRouter.createInnerIntent(PATH);
        Bundle bundle = new Bundle();
        bundle.putInt("index",index);
        bundle.putLong("id",id);
        bundle.putInt("type",type);
        bundle.putSerializable("data",bean);
        intent.putExtras(bundle);
        return intent;
    }
}
