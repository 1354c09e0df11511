/*
 * Binds a list of related actors into RecyclerView rows, each showing an avatar, a name and a
 * relation label. The constructor keeps the list and the id of the actor whose page hosts the
 * list, and fetches an image loader and a router from MovieServiceLoader. onCreateViewHolder
 * inflates a row, and RelatedActorHolder looks up its child views once. onBindViewHolder fills
 * those views and sets a click handler that logs an analytics event and then opens the related
 * actor's detail page.
 */
package com.drarevel.android.presentation.actor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarevel.android.domain.actor.repository.model.RelatedActor;
import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.image.service.quality.ImageQualityUtil;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.router.medium.RouterUtils;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelatedActorAdapter extends RecyclerView.Adapter<RelatedActorAdapter.RelatedActorHolder> {

    /**
     * Held by reference, not copied, and must be non-null because getItemCount reads its size;
     * later changes to it only show after a notify call.
     */
    private List<RelatedActor> lists;
    private Context mContext;
    private ImageLoader imageLoader;
    /**
     * Id of the actor whose page shows this list; it is sent as actorId in every click event,
     * while relatedId carries the clicked row's actor.
     */
    private long actorId;
    private MediumRouter mediumRouter;

    public RelatedActorAdapter(List<RelatedActor> lists, Context context,long actorId) {
        this.lists = lists;
        this.mContext = context;
        this.actorId=actorId;
        imageLoader = MovieServiceLoader.getService(context, ImageLoader.class);
        mediumRouter= MovieServiceLoader.getService(context, MediumRouter.class);
    }

    @Override
    public RelatedActorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.drarevel_actor_related_actor_item, parent, false);
        RelatedActorHolder holder = new RelatedActorHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RelatedActorHolder holder, int position) {
        final RelatedActor actorItem = lists.get(position);
        // The else branch matters because rows are recycled: without resetting the drawable, a row
        // with no avatar would keep the image of the actor it showed before.
        if (!TextUtils.isEmpty(actorItem.avatar)) {
            // Loads a quality-tagged WebP form of the avatar URL, showing the gray default while
            // loading and the failure drawable on error.
            imageLoader.loadWithPlaceHoderAndError(holder.avatar,
                    ImageQualityUtil.addQualityV2WithWebp(actorItem.avatar, new int[]{85, 115}),
                    R.drawable.drarevel_actor_avatar_default_gray,
                    R.drawable.drarevel_actor_bg_default_load_fail);
        } else {
            holder.avatar.setImageDrawable(imageLoader.getEmptyPlaceHolder());
        }
        String text = actorItem.name;
        holder.name.setText(text);
        holder.relation.setText(actorItem.relation);
        // A new listener is set on every bind so that it captures this position's actorItem; a
        // recycled row therefore never opens the actor it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //埋点
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("actorId", actorId);
                map.put("relatedId", actorItem.id);
                // Reads the position at click time rather than the bound position, so it stays
                // correct after items move; it can be RecyclerView.NO_POSITION if the row was
                // removed.
                map.put("index", holder.getAdapterPosition() );
                MovieServiceLoader.getService(mContext, IAnalyseClient.class).logMge("b_phmqgp37", map);

                MediumRouter.ActorDetailIntentExtP actorDetailIntentExtP=new MediumRouter.ActorDetailIntentExtP();
                actorDetailIntentExtP.actorId=actorItem.id;
                RouterUtils.safeStartActivity(view.getContext(),mediumRouter.actorDetail(actorDetailIntentExtP));
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Caches the row's child views so that binding does not repeat the findViewById lookups.
     */
    public static class RelatedActorHolder extends RecyclerView.ViewHolder {

        public ImageView avatar;
        public TextView name;
        public TextView relation;
        public View itemView;


        public RelatedActorHolder(View itemView) {
            super(itemView);
            this.itemView=itemView;
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            name = (TextView) itemView.findViewById(R.id.name);
            relation = (TextView) itemView.findViewById(R.id.relation);
        }
    }
}
