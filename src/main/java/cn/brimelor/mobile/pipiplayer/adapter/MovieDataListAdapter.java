/*
 * Binds a RecyclerView list of movies in which advertisement entries (AdInfo) can be mixed in.
 * Each row is drawn either as an ad or as a movie, depending on isAd. Tapping a movie opens
 * Activity_MovieInfo with that MovieInfo, and tapping an ad goes through Ad.startAdActivity.
 * reflash replaces the data and addAll appends a page; both splice the ads from AdList.searchAds
 * into the first list set, once, through addAd.
 */
package cn.brimelor.mobile.pipiplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.beans.Ad;
import cn.brimelor.mobile.pipiplayer.beans.AdInfo;
import cn.brimelor.mobile.pipiplayer.beans.AdList;
import cn.brimelor.mobile.pipiplayer.beans.MovieInfo;
import cn.brimelor.mobile.pipiplayer.ui.Activity_MovieInfo;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class MovieDataListAdapter extends RecyclerView.Adapter<MovieDataListAdapter.ViewHolder> {
    /**
     * Set by the first call to addAd and never cleared, so ads are spliced into at most one list
     * during the adapter's lifetime.
     */
    private boolean isAdAdded;
    private Context context;
    private List<MovieInfo> list;

    public MovieDataListAdapter(Context context) {
        this.isAdAdded = false;
        this.context = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moive_list, parent, false);
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The list holds both movies and ads. isAd chooses the branch, and the cast depends on
        // every ad entry being an AdInfo instance.
        MovieInfo info = list.get(position);
        if (info.isAd()) {
            final AdInfo adinfo = (AdInfo) info;
            // Each visibility and colour is set in both branches because the same holder can be
            // recycled between ad rows and movie rows.
            holder.moive_area.setVisibility(View.GONE);
            holder.moive_score.setVisibility(View.GONE);
            holder.movie_hint.setVisibility(View.VISIBLE);
            holder.movie_down.setVisibility(View.VISIBLE);
            holder.moive_title.setTextColor(context.getResources().getColor(R.color.red));
            holder.moive_actor.setTextColor(context.getResources().getColor(R.color.red));
            Glide.with(VLCApplication.getAppContext()).load(adinfo.getImageUrl()).placeholder(R.drawable.item_moive_list).into(holder.moive_img);
            holder.moive_title.setText(adinfo.getAppName());
            holder.moive_actor.setText(adinfo.getAppDescription());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Ad.startAdActivity(context, adinfo.getAppName(), adinfo.getHomePageUrl());
                }
            });
        } else {
            holder.moive_area.setVisibility(View.VISIBLE);
            holder.moive_score.setVisibility(View.VISIBLE);
            holder.movie_hint.setVisibility(View.GONE);
            holder.movie_down.setVisibility(View.GONE);
            holder.moive_title.setTextColor(context.getResources().getColor(R.color.black));
            holder.moive_actor.setTextColor(context.getResources().getColor(R.color.text_sub));
            Glide.with(VLCApplication.getAppContext()).load(info.getImg()).placeholder(R.drawable.item_moive_list).into(holder.moive_img);
            holder.moive_title.setText(info.getName());
            holder.moive_actor.setText(info.getActor());
            holder.moive_area.setText(info.getArea() + "/" + info.getYear());
            // The rating string is doubled and cut to one decimal: "4.26" gives 85.2, which is
            // truncated to 85 and shown as "8.5". A null or unparsable value is caught here, and
            // the score view keeps the text from its previous bind.
            try {
                float f = Float.parseFloat(info.getDafen_num());
                int j = (int) (f * 20.0F);
                holder.moive_score.setText(j / 10.0 + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The listener keeps the position from bind time, and newScreen looks the entry up in
            // the list again when the click happens.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newScreen(position);
                }
            });

        }
    }

    /**
     * Passes the MovieInfo at this position as the "movieInfo" extra. FLAG_ACTIVITY_NEW_TASK lets
     * startActivity work when the stored context is not an Activity.
     */
    public void newScreen(int position) {
        MovieInfo info = list.get(position);
        Intent intent = new Intent();
        intent.putExtra("movieInfo", info);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, Activity_MovieInfo.class);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView moive_title;
        ImageView moive_img;
        TextView moive_score, moive_area, moive_actor, movie_hint, movie_down;

        public ViewHolder(View view) {
            super(view);
            moive_title = (TextView) view.findViewById(R.id.moive_title);
            moive_img = (ImageView) view.findViewById(R.id.moive_img);
            moive_score = (TextView) view.findViewById(R.id.moive_score);
            moive_area = (TextView) view.findViewById(R.id.moive_area);
            moive_actor = (TextView) view.findViewById(R.id.moive_actor);
            movie_hint = (TextView) view.findViewById(R.id.movie_hint);
            movie_down = (TextView) view.findViewById(R.id.movie_down);
        }
    }

    /**
     * 更新数据
     */
    public void reflash(List<MovieInfo> list) {
        // The adapter keeps the caller's list object and inserts ads into it directly, so the list
        // must be mutable and the caller sees the added entries. Because of isAdAdded, only the
        // first list to reach addAd receives ads; later refreshes show the new list without them.
        this.list = list;
        if (AdList.searchAds != null) {
            addAd(AdList.searchAds);
        }
        this.notifyDataSetChanged();
    }

    /**
     * 增加更多数据
     */
    public void addAll(List<MovieInfo> list) {
        // When no list is set yet, the first page is handled like reflash. Later pages are
        // appended to the current list without any ads.
        if (this.list == null) {
            this.list = list;
            if (AdList.searchAds != null) {
                addAd(AdList.searchAds);
            }
        } else {
            this.list.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    public void addAd(List<AdInfo> ads) {
        // Ads are inserted at most once per adapter, whatever list is current on later calls.
        if (isAdAdded) {
            return;
        }
        isAdAdded = true;
        if (ads != null) {
            for (AdInfo ad : ads) {
                // Ads are inserted in order, each at its own position in the list as it stands
                // after the earlier inserts; a position at or past the end appends instead. With 5
                // movies and ads at positions 2 and 10, the ads end up at indices 2 and 6.
                if (list.size() <= ad.getPosition()) {
                    list.add(ad);
                } else {
                    list.add(ad.getPosition(), ad);
                }
            }
        }

    }

    /**
     * 获取列表数据
     */
    public List<MovieInfo> getList() {
        // When no list is set, this returns a new empty list without storing it, so anything added
        // to that result never reaches the adapter.
        if (list == null) {
            return new ArrayList<>();
        }
        return list;
    }

}
