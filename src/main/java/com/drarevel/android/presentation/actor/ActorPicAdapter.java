/*
 * Lays out an actor's picture URLs as grid rows of up to three images, followed by one trailing
 * row that holds an entry for adding pictures. getItemCount derives the row count. bindData turns
 * a row position into the index of that row's first picture (position * 3), and getPicType picks
 * one of three slot arrangements for the row. Tapping a picture logs an analytics event, publishes
 * the whole URL list through GalleryUrlsData and opens the gallery at that picture's index.
 * Tapping the trailing entry either opens the configured web page or asks the user to log in.
 */
package com.drarevel.android.presentation.actor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarevel.android.common.view.recyclerview.adapter.QuickRcAdapter;
import com.drarevel.android.common.view.recyclerview.adapter.RecyclerViewHolder;
import com.drarevel.android.data.actor.model.UGCSubSwitch;
import com.drarevel.android.data.sync.data.GalleryUrlsData;
import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.image.service.quality.ImageQualityUtil;
import com.drarevel.android.presentation.actor.gallery.ActorGalleryImageActivity;
import com.drarevel.android.presentation.gallery.GalleryImageActivity;
import com.drarevel.android.presentation.gallery.GalleryImageBean;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.router.medium.RouterUtils;
import com.drarevel.android.service.environment.IEnvironment;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.SnackbarUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActorPicAdapter extends QuickRcAdapter<String> {
    /**
     * Row layout codes returned by getPicType and compared in bindData; only their distinctness
     * matters.
     */
    private static int ONE_OF_THREE = 0;
    private static int ALL_OF_THREE = 2;
    private static int TWO_OF_THREE = 1;
    /**
     * Target page for the add-picture entry; it stays null when no switch is passed, and then a
     * tap by a logged-in user does nothing.
     */
    private String ugcUrl;
    private long actorId;
    private ILoginSession accountService;
    /**
     * ItemClickListener reads this list at the same index as the URL list, so it needs an entry
     * for every picture index that can be tapped.
     */
    private ArrayList<GalleryImageBean> mGalleryImageBeans;
    private MediumRouter mediumRouter;
    private IEnvironment iEnvironment;

    public ActorPicAdapter(Context context, long actorId, ArrayList<String> list, ArrayList<GalleryImageBean> galleryImageBeans, UGCSubSwitch maYanSwitch) {
        super(context, list);
        mGalleryImageBeans = galleryImageBeans;
        this.actorId = actorId;

        if (maYanSwitch != null) {
            ugcUrl = maYanSwitch.getUrl();
        }
        accountService = MovieServiceLoader.getService(context, ILoginSession.class);
        mediumRouter = MovieServiceLoader.getService(context, MediumRouter.class);
        iEnvironment = MovieServiceLoader.getService(context, IEnvironment.class);
    }

    @Override
    public View inflaterItemView(ViewGroup parent, int type) {
        return mInflater.inflate(R.layout.drarevel_actor_pic_item, parent, false);
    }

    @Override
    protected void bindData(RecyclerViewHolder holder, final int position) {

        // each row shows up to three pictures
        final int showIndex = position * 3;
        // Every row except the last is a picture row; with an empty list the only row is the last
        // one, so it falls to the else branch. Views are recycled, so each branch below sets the
        // visibility of all four image views instead of relying on the layout's defaults.
        if (getData().size() > 0 && position != getItemCount() - 1) {
            holder.getView(R.id.actor_pic_layout).setVisibility(View.VISIBLE);
            holder.getView(R.id.still_ugc_layout).setVisibility(View.GONE);
            int picType = getPicType(showIndex);
            if (picType == ONE_OF_THREE) {

                holder.getView(R.id.left_avatar).setVisibility(View.VISIBLE);
                holder.getView(R.id.right_top_avatar).setVisibility(View.GONE);
                holder.getView(R.id.right_bottom_avatar).setVisibility(View.GONE);
                holder.getView(R.id.right_avatar).setVisibility(View.GONE);
                mImageLoader.load((ImageView) holder.getView(R.id.left_avatar), ImageQualityUtil.addQualityV2WithWebp(getItem(showIndex),
                        new int[]{200, 0}));
                holder.getView(R.id.left_avatar).setOnClickListener(new ItemClickListener(mContext, showIndex));
            }
            // Two pictures use left_avatar and the single right_avatar slot rather than the
            // stacked right slots; MYActorDetailActivity relies on this when it picks the shared
            // element for a short last row.
            if (picType == TWO_OF_THREE) {

                holder.getView(R.id.left_avatar).setVisibility(View.VISIBLE);
                holder.getView(R.id.right_top_avatar).setVisibility(View.GONE);
                holder.getView(R.id.right_bottom_avatar).setVisibility(View.GONE);
                holder.getView(R.id.right_avatar).setVisibility(View.VISIBLE);
                mImageLoader.load((ImageView) holder.getView(R.id.left_avatar), ImageQualityUtil.addQualityV2WithWebp(getItem(showIndex), new int[]{
                        200, 0}));
                mImageLoader.load((ImageView) holder.getView(R.id.right_avatar), ImageQualityUtil.addQualityV2WithWebp(getItem(showIndex + 1),
                        new int[]{200, 0}));
                holder.getView(R.id.left_avatar).setOnClickListener(new ItemClickListener(mContext, showIndex));
                holder.getView(R.id.right_avatar).setOnClickListener(new ItemClickListener(mContext, showIndex + 1));
            }
            // Three pictures use the left slot plus the two stacked right slots, which request
            // images with {100, 0} instead of {200, 0}.
            if (picType == ALL_OF_THREE) {

                holder.getView(R.id.left_avatar).setVisibility(View.VISIBLE);
                holder.getView(R.id.right_top_avatar).setVisibility(View.VISIBLE);
                holder.getView(R.id.right_bottom_avatar).setVisibility(View.VISIBLE);
                holder.getView(R.id.right_avatar).setVisibility(View.GONE);
                mImageLoader.load((ImageView) holder.getView(R.id.left_avatar), ImageQualityUtil.addQualityV2WithWebp(getItem(showIndex), new int[]{
                        200, 0}));
                mImageLoader.load((ImageView) holder.getView(R.id.right_top_avatar), ImageQualityUtil.addQualityV2WithWebp(getItem(showIndex + 1),
                        new int[]{100, 0}));
                mImageLoader.load((ImageView) holder.getView(R.id.right_bottom_avatar), ImageQualityUtil.addQualityV2WithWebp(getItem(showIndex + 2),
                        new int[]{100, 0}));
                holder.getView(R.id.left_avatar).setOnClickListener(new ItemClickListener(mContext, showIndex));
                holder.getView(R.id.right_top_avatar).setOnClickListener(new ItemClickListener(mContext, showIndex + 1));
                holder.getView(R.id.right_bottom_avatar).setOnClickListener(new ItemClickListener(mContext, showIndex + 2));
            }
        } else {
            // The trailing row hides the picture grid, and its add-picture entry is shown only
            // when the environment's channel id is 1.
            holder.getView(R.id.actor_pic_layout).setVisibility(View.GONE);
            holder.getView(R.id.still_ugc_layout).setVisibility(iEnvironment.getChannelId() == 1 ? View.VISIBLE : View.GONE);
        }

        // This listener is attached on every row, although the entry is hidden on picture rows. A
        // user who is not logged in gets a prompt message and the login flow; the web page opens
        // only when the user is logged in and ugcUrl is non-empty.
        holder.getView(R.id.still_ugc_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> labMap = new HashMap<>();
                labMap.put("actorId", actorId);
                MovieServiceLoader.getService(v.getContext(), IAnalyseClient.class).logMge("b_movie_qcp0tfb2_mc", labMap);
                if (accountService.isLogin()) {
                    if (!TextUtils.isEmpty(ugcUrl)) {
                        MediumRouter.WebIntentExtP webIntentExtP = new MediumRouter.WebIntentExtP();
                        webIntentExtP.httpUrl = ugcUrl;
                        RouterUtils.safeStartActivity(v.getContext(), mediumRouter.web(webIntentExtP));
                    }
                } else {
                    SnackbarUtils.showMessage(v.getContext(), "登录之后才能添加图片");
                    accountService.login(v.getContext(), null);
                }

            }
        });
    }

    /**
     * Example with 8 pictures: showIndex 0 and 3 each have two more non-null items after them, so
     * ALL_OF_THREE; showIndex 6 has only index 7 after it and 7 != 8, so TWO_OF_THREE. With 7
     * pictures, showIndex 6 gives 6 + 1 == 7, so ONE_OF_THREE. Any other case, including a null
     * item, falls back to TWO_OF_THREE.
     */
    public int getPicType(int showIndex) {

        if (getItem(showIndex) != null && showIndex + 1 < getData().size() && getItem(showIndex + 1) != null && showIndex + 2 < getData().size() && getItem(showIndex + 2) != null) {
            return ALL_OF_THREE;
        }
        if (getItem(showIndex) != null && showIndex + 1 == getData().size()) {
            return ONE_OF_THREE;
        }

        return TWO_OF_THREE;

    }


    // picture rows plus one trailing row for the upload entry
    @Override
    public int getItemCount() {
        // With 7 pictures: (7 - 1) / 3 + 2 = 4, that is three picture rows holding 3, 3 and 1
        // pictures plus the trailing row. With 3 pictures: 2 / 3 + 2 = 2. An empty list still
        // yields the trailing row.
        return getData().size() == 0 ? 1 : (getData().size() - 1) / 3 + 2;
    }

    /**
     * Holds the absolute picture index rather than the row position, so the gallery opens on the
     * tapped image.
     */
    private class ItemClickListener implements View.OnClickListener {

        private Context mContext;
        private int showIndex = 0;

        public ItemClickListener(Context context, int showIndex) {
            mContext = context;
            this.showIndex = showIndex;
        }

        @Override
        public void onClick(View v) {
            Map<String, Object> labMap = new HashMap<>();
            labMap.put("actorId", actorId);
            labMap.put("index", showIndex);
            MovieServiceLoader.getService(mContext, IAnalyseClient.class).logMge("b_vwvom0if", labMap);

            // The gallery reads the URL list through this static soft reference, so it is set
            // before the jump; being soft, it can be cleared under memory pressure. The intent
            // uses the GalleryImageBean at the same index, and mContext is cast to Activity, so
            // the adapter needs an Activity context.
            GalleryUrlsData.DisplayUrlList = new SoftReference<>(getData());
            GalleryImageActivity
                    .jumpToGalleryActivity(ActorGalleryImageActivity.getGalleryImageIntent(mContext, actorId, mGalleryImageBeans.get(showIndex),
                            showIndex, 0), (Activity) mContext, v);
        }
    }

}
