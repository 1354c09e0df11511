/*
 * Actor version of the gallery types screen. It supplies view models backed by
 * GetGalleryTypesUseCase and GetGalleryImageByTypeUseCase, opens ActorGalleryImageActivity for a
 * tapped image, and prefixes titles. An optional upload URL from the intent extras drives a menu
 * item, shown only when the environment channel id is 1 and the URL is present. Tapping it opens
 * the URL in a web page for a logged-in user and starts login otherwise.
 */
package com.drarevel.android.presentation.actor.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.drarevel.android.presentation.actor.R;
import com.drarevel.android.presentation.actor.dataimpl.ActorDataRepositoryInjector;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.viewmodel.BaseViewModel;
import com.drarevel.android.presentation.base.viewmodel.DefaultViewModel;
import com.drarevel.android.presentation.gallery.GalleryImageBean;
import com.drarevel.android.presentation.gallery.GalleryType;
import com.drarevel.android.presentation.gallery.GalleryTypeExtP;
import com.drarevel.android.presentation.gallery.GalleryTypesActivity;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.router.medium.RouterUtils;
import com.drarevel.android.service.environment.IEnvironment;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.SnackbarUtils;

import java.util.List;

public class ActorGalleryTypesActivity extends GalleryTypesActivity {
    public static final String PATH = "actor_gallery_type";
    /**
     * Intent extra key for the upload page URL; when the extra is absent, ugcUrl stays null and
     * the menu item is hidden.
     */
    public static final String UGC_URL="ugc_url";
    private String ugcUrl;

    private IEnvironment iEnvironment;
    private MediumRouter mediumRouter;
    private ILoginSession accountService;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountService=MovieServiceLoader.getService(getBaseContext(), ILoginSession.class);
        mediumRouter=MovieServiceLoader.getService(getBaseContext(),MediumRouter.class);
        iEnvironment=MovieServiceLoader.getService(getBaseContext(),IEnvironment.class);
        Bundle pageBundle = getIntent().getExtras();
        if (pageBundle != null) {
            ugcUrl=pageBundle.getString(UGC_URL);
        }
    }

    @Override
    public void onItemClicked(long id, int type, View v,GalleryImageBean data,int position) {
        // Passes the tapped position and the type into the intent extras built by
        // ActorGalleryImageActivity.
        Intent intent = ActorGalleryImageActivity.getGalleryImageIntent(this,id, data, position,type);

        RouterUtils.safeStartActivity(this,intent);
    }

    @Override
    public BaseViewModel<Long, List<GalleryType>> createTypeViewModel() {
        return new DefaultViewModel<Long, List<GalleryType>>(new GetGalleryTypesUseCase(SchedulerProviderImpl.instance,ActorDataRepositoryInjector.inject(this)));
    }

    @Override
    public BaseViewModel<GalleryTypeExtP, List<GalleryImageBean>> createGridViewModel() {
        return new DefaultViewModel<GalleryTypeExtP, List<GalleryImageBean>>(new GetGalleryImageByTypeUseCase(SchedulerProviderImpl.instance,ActorDataRepositoryInjector.inject(this)));
    }

    @Override
    protected String convertTitle(String title) {
        // For example, title "X" becomes "影人-X".
        return String.format("影人-%s",title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.drarevel_actor_ugc_still,menu);
        MenuItem item=menu.findItem(R.id.action_ugc);
        // Reads iEnvironment and ugcUrl, which onCreate sets, so the menu must be created after
        // onCreate; the item shows only for channel 1 with a non-empty URL.
        if(iEnvironment.getChannelId()==1){
            if(TextUtils.isEmpty(ugcUrl)){
                item.setVisible(false);
            }else{
                item.setVisible(true);
            }
        }else{
            item.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.action_ugc){
            // A logged-in user with no URL gets no action, while a user who is not logged in sees
            // a message and is sent to login.
            if(accountService.isLogin()){
                if(!TextUtils.isEmpty(ugcUrl)){
                    MediumRouter.WebIntentExtP webIntentExtP=new MediumRouter.WebIntentExtP();
                    webIntentExtP.httpUrl=ugcUrl;
                    RouterUtils.safeStartActivity(getBaseContext(),mediumRouter.web(webIntentExtP));
                }
            }else{
                SnackbarUtils.showMessage(getBaseContext(),"登录之后才能添加图片");
                accountService.login(getBaseContext(),null);
            }
        }
        // The super call runs for every item, including the upload item after this method has
        // handled it.
        return  super.onOptionsItemSelected(item);
    }
}
