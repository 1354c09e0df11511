/*
 * Shows an actor's works as cards with pinned section headers, where a section is a run of
 * consecutive items that share the same title. isSectionHeader decides where each run starts.
 * bindData uses it to show the title only on a run's first card, and getSectionForPosition walks
 * back to that card for the pinned header. Each card shows a cover, name and description, gets
 * margins from its place in the list, and opens the movie's detail page after logging an analytics
 * event.
 */
package com.drarevel.android.presentation.actor;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarevel.android.common.view.recyclerview.adapter.PinnedSectionedHeaderAdapter;
import com.drarevel.android.common.view.recyclerview.adapter.QuickRcAdapter;
import com.drarevel.android.common.view.recyclerview.adapter.RecyclerViewHolder;
import com.drarevel.android.domain.actor.repository.model.ActorWork;
import com.drarevel.android.image.service.quality.ImageQualityUtil;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.router.medium.RouterUtils;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.DimenUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActorWorkAdapter extends QuickRcAdapter<ActorWork> implements PinnedSectionedHeaderAdapter {

    private MediumRouter mediaRouter;
    private long actorId;
    public ActorWorkAdapter(Context context, List<ActorWork> mList, long actorId) {
        super(context, mList);
        mediaRouter = MovieServiceLoader.getService(context, MediumRouter.class);
        this.actorId = actorId;
    }

    @Override
    public View inflaterItemView(ViewGroup parent, int type) {
        return mInflater.inflate(R.layout.drarevel_actor_work_adapter, parent,false);
    }

    @Override
    protected void bindData(RecyclerViewHolder holder, final int position) {
        boolean isCategory = isSectionHeader(position);
        final ActorWork actorWork = getItem(position);
        // With no avatar URL the loader's placeholder drawable is set directly, which also
        // replaces a recycled card's previous image.
        if(!TextUtils.isEmpty(actorWork.avatar)) {
            mImageLoader.load((ImageView) holder.getView(R.id.avatar), ImageQualityUtil.addQualityV2WithWebp(actorWork.avatar, new int[]{70,95}));
        } else {
            ((ImageView) holder.getView(R.id.avatar)).setImageDrawable(mImageLoader.getLoadingPlaceHolder());
        }
        holder.setText(R.id.tv_movie_name, actorWork.name);
        holder.setText(R.id.tv_wishnumber, actorWork.desc);
        if (isCategory) {
            holder.setVisibility(R.id.time, View.VISIBLE);
            holder.setText(R.id.time, actorWork.title);
        } else {
            // INVISIBLE rather than GONE keeps the title's space, so cards with and without a
            // title stay aligned.
            holder.setVisibility(R.id.time, View.INVISIBLE);
        }

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        if (layoutParams != null) {
            // The first card gets a 15dp leading margin and the last card a 10dp trailing margin.
            // In a one-item list, position 0 is also the last position, but the position != 0
            // check sends it to the first-card branch, so it gets no trailing margin.
            if (position == getItemCount() - 1 && position != 0) {
                layoutParams.rightMargin = DimenUtils.dp2px(10);
                layoutParams.leftMargin = DimenUtils.dp2px(5);
            } else if (position == 0) {
                layoutParams.rightMargin = 0;
                layoutParams.leftMargin = DimenUtils.dp2px(15);
            } else {
                layoutParams.rightMargin = 0;
                layoutParams.leftMargin = DimenUtils.dp2px(5);
            }
        }
        holder.itemView.setLayoutParams(layoutParams);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> labMap = new HashMap<>();
                labMap.put("actorId", actorId);
                labMap.put("movieId", actorWork.id);
                // index is the adapter position captured when the card was bound.
                labMap.put("index", position);
                MovieServiceLoader.getService(mContext, IAnalyseClient.class).logMge("b_y57ko89a", labMap);
                MediumRouter.MovieDetailIntentExtP locaMovieDetailIntentExtP = new MediumRouter.MovieDetailIntentExtP();
                locaMovieDetailIntentExtP.movieId = actorWork.id;
                locaMovieDetailIntentExtP.movieName = actorWork.name;
                RouterUtils.safeStartActivity(v.getContext(), mediaRouter.movieDetail(locaMovieDetailIntentExtP));
            }
        });

    }

    // a position starts a section when its title differs from the previous item's
    @Override
    public boolean isSectionHeader(int position) {
        // Example with titles A, A, B: positions 0 and 2 are headers and 1 is not; a position at
        // or beyond getCount is never a header.
        return position < getCount() && (position == 0 || position > 0 && !getItem(position-1).title.equals(getItem(position).title));
    }

    @Override
    public int getSectionHeaderViewType(int position) {
        // All section headers share a single view type.
        return 0;
    }

    @Override
    public View getSectionHeaderView(int position, View convertView, ViewGroup parent) {
        final TextView header;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // A recycled convertView is reused as-is, so it has to be a TextView from this same
            // layout.
            header = (TextView) inflater.inflate(R.layout.drarevel_actor_header_actor_list, parent, false);
        } else {
            header = (TextView) convertView;
        }
        header.setText(getItem(position).title);
        header.setPadding(DimenUtils.dp2px(5),0,0,0);
        return header;
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the nearest header at or before position; in the A, A, B example, position 1
        // maps to 0. If no header is found, it returns 0.
        for (int i = position; i >= 0; i--) {
            if (isSectionHeader(i))
                return i;
        }
        return 0;
    }
}
