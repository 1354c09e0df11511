/*
 * Binds a list of MemberPlayerBean entries into RecyclerView rows inflated from the
 * member_download_item layout, loading each poster with Glide and showing its name and, when
 * APP_TYPE is 0, a VIP icon. The caller supplies the list through setPlaylist and the click
 * callback through setOnItemClickListener. getItemCount reports zero while no list is set, and a
 * row click passes the bound position to the listener.
 */
package cn.brimelor.mobile.pipiplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.beans.MemberPlayerBean;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;

import com.bumptech.glide.Glide;

import java.util.List;

public class HistoryDataAdapter extends RecyclerView.Adapter<HistoryDataAdapter.ViewHolder> {

    private Context context;
    private List<MemberPlayerBean> playlist;

    public HistoryDataAdapter(Context context) {
        this.context = context;
    }

    @Override
    public HistoryDataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_download_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // With getItemCount returning zero for a null or empty list, binding is not expected then;
        // the guard keeps the list from being read in that case.
        if (getPlaylist() != null && getPlaylist().size() > 0) {
            MemberPlayerBean playerbean = getPlaylist().get(position);
            Glide.with(context).load(playerbean.getVideoimage()).crossFade().into(holder.movieimg);
            holder.moviename.setText(playerbean.getVideoname());
            //APP_TYPE为0时显示VIP标示
            if (PipiPlayerConstant.APP_TYPE == 0) {
                // When APP_TYPE is not 0 the icon's visibility is never set here, so it keeps
                // whatever state the inflated or recycled view already has.
                int vipFlag = playerbean.isVipVideo() ? View.VISIBLE : View.GONE;
                holder.vipicon.setVisibility(vipFlag);
            }

            // A fresh listener capturing this position replaces the one from any earlier bind of
            // the recycled view. The listener field is read at click time, so a listener set after
            // binding still applies.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.OnItemClick(position);
                }
            });
        }
    }

    /**
     * Holds the three row views, looked up once when the row is inflated.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView movieimg, vipicon;
        TextView moviename;

        public ViewHolder(View itemView) {
            super(itemView);
            movieimg = (ImageView) itemView.findViewById(R.id.movieimg);
            moviename = (TextView) itemView.findViewById(R.id.moviename);
            vipicon = (ImageView) itemView.findViewById(R.id.vipicon);
        }
    }

    @Override
    public int getItemCount() {
        return null != getPlaylist() ? getPlaylist().size() : 0;
    }

    public List<MemberPlayerBean> getPlaylist() {
        return playlist;
    }

    public void setPlaylist(List<MemberPlayerBean> playlist) {
        this.playlist = playlist;
    }

    public interface OnItemClickListener {
        void OnItemClick(int posion);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
