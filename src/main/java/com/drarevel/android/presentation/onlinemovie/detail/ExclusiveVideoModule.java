/*
 * Shows a horizontally scrolling row of video cards for one movie, inside a vertical LinearLayout
 * inflated from its own layout. The constructor builds the row; setData stores the movie id and
 * installs a new ItemsAdapter over the given list. Each bound card loads its image, type label,
 * title and subtitle. A tap logs an analytics event and opens a screen through MediumRouter,
 * passing the stored movie id and the card's current index. The row stays empty until setData is
 * called, because no adapter is set before then.
 */
package com.drarevel.android.presentation.onlinemovie.detail;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarevel.android.common.view.RoundImageView;
import com.drarevel.android.domain.repository.onlinemovie.model.ExclusiveVideo;
import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.presentation.onlinemovie.R;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.router.medium.RouterUtils;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import java.util.List;

final class ExclusiveVideoModule extends LinearLayout {

    /**
     * Field initializers run after super(context) returns, so getContext() already returns the
     * context passed to the constructor.
     */
    private final ImageLoader mImageLoader = MovieServiceLoader.getService(getContext(), ImageLoader.class);
    private final RecyclerView mRvItems;
    private long mMovieId;
    private IAnalyseClient analyseClient = MovieServiceLoader.getService(getContext(), IAnalyseClient.class);

    public ExclusiveVideoModule(Context context) {
        super(context);

        LayoutInflater.from(getContext())
                .inflate(R.layout.drarevel_online_exclusive_video_module, this, true);

        // The module fills the parent's width and wraps its height, so it takes only the height
        // its row of cards needs.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);

        mRvItems = (RecyclerView) findViewById(R.id.rv_items);
        // The false argument keeps normal order, so the first list entry is drawn at the start of
        // the row.
        mRvItems.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Each call replaces the adapter and redraws the row from the new list. Click handlers read
     * the stored id when tapped, not when bound, so they always use the id from the latest call.
     */
    public void setData(long movieId, List<ExclusiveVideo> exclusiveVideos) {
        this.mMovieId = movieId;
        ItemsAdapter itemsAdapter = new ItemsAdapter(exclusiveVideos);
        mRvItems.setAdapter(itemsAdapter);
    }

    private class ItemsAdapter extends RecyclerView.Adapter<ItemsViewHolder> {

        private final List<ExclusiveVideo> mExclusiveVideos;

        public ItemsAdapter(List<ExclusiveVideo> exclusiveVideos) {
            mExclusiveVideos = exclusiveVideos;
        }

        @Override
        public ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View itemView = inflater.inflate(R.layout.drarevel_online_exclusive_video_module_item, parent, false);
            return new ItemsViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ItemsViewHolder holder, int position) {
            final ExclusiveVideo exclusiveVideo = mExclusiveVideos.get(position);
            // With no image URL, no load is started for this card.
            if (!TextUtils.isEmpty(exclusiveVideo.img)) {
                mImageLoader.load(holder.ivBackground, exclusiveVideo.img);
            }
            CharSequence type = ExclusiveVideo.getVideoType(exclusiveVideo.type);
            // The label is hidden with GONE rather than left blank, so a recycled holder never
            // shows the previous card's type and the label takes no space.
            if (!TextUtils.isEmpty(type)) {
                holder.tvType.setText(type);
                holder.tvType.setVisibility(View.VISIBLE);
            } else {
                holder.tvType.setVisibility(View.GONE);
            }
            holder.tvTitle.setText(exclusiveVideo.majorName);
            holder.tvContent.setText(exclusiveVideo.videoName);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    analyseClient.logMge("b_mjwltjli");
                    MediumRouter.OnlineExclusiveVideoExtP ep = new MediumRouter.OnlineExclusiveVideoExtP();
                    ep.movieId = mMovieId;
                    // The position is read at tap time instead of capturing the bind-time
                    // position, so the index stays right if items move after binding. It is
                    // RecyclerView.NO_POSITION (-1) once the holder is no longer tied to the
                    // adapter.
                    ep.index = holder.getAdapterPosition();
                    Intent intent = MovieServiceLoader.getService(getContext(), MediumRouter.class).onlineExclusiveVideo(ep);
                    RouterUtils.safeStartActivity(getContext(), intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mExclusiveVideos.size();
        }
    }

    /**
     * Child views are looked up once, when the holder is made, so binding does not search the item
     * layout again on every scroll.
     */
    private class ItemsViewHolder extends RecyclerView.ViewHolder {

        public final RoundImageView ivBackground;
        public final TextView tvType;
        public final TextView tvTitle;
        public final TextView tvContent;
        public final ImageView ivPlay;

        public ItemsViewHolder(View itemView) {
            super(itemView);
            ivBackground = (RoundImageView) itemView.findViewById(R.id.iv_background);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            ivPlay = (ImageView) itemView.findViewById(R.id.iv_play);
        }
    }
}
