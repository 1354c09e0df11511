/*
 * Shows up to a set number of saved videos in a RecyclerView. Each row is built from the
 * member_download_item layout with a Glide-loaded poster, the title and, when APP_TYPE is 0, a VIP
 * badge. The caller supplies the list with setSavelist and the row cap with setLimit before rows
 * are bound. Row taps reach the OnItemClickListener as the adapter position.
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
import cn.brimelor.mobile.pipiplayer.beans.MemberSaveBean;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.util.ScreenUtil;

import com.bumptech.glide.Glide;

import java.util.List;

public class SaveDataAdapter extends RecyclerView.Adapter<SaveDataAdapter.ViewHolder> {
    /**
     * Kept by reference as passed to setSavelist; while it is null the adapter reports no rows.
     */
    private List<MemberSaveBean> savelist;

    private OnItemClickListener listener;

    private Context context;

    public SaveDataAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_download_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        int screenWidth = ScreenUtil.getInstance(context).screenWidth;

        MemberSaveBean itemBean = getSavelist().get(position);
        Glide.with(context).load(itemBean.getVideoimage()).crossFade().into(holder.movieimg);
        holder.moviename.setText(itemBean.getVideoname());

        // The badge visibility is only set when APP_TYPE is 0; for other values the layout's own
        // visibility stands.
        if(PipiPlayerConstant.APP_TYPE == 0){
            holder.vipicon.setVisibility(itemBean.isVipVideo() ? View.VISIBLE : View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured when the row was bound, so the listener has to be
                // set before rows can be tapped.
                listener.OnItemClick(position);
            }
        });
    }

    /**
     * Maximum number of rows shown; it stays 0 until setLimit is called, and while it is 0 no row
     * is shown.
     */
    private int limit;

    @Override
    public int getItemCount() {
        // Returns the smaller of list size and limit: 12 saved items with limit 8 gives 8, 5 items
        // with limit 8 gives 5, and a null list gives 0.
        if (savelist != null && savelist.size() <= limit) return savelist.size();
        else if (savelist != null && savelist.size() > limit) return limit;
        return 0;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public List<MemberSaveBean> getSavelist() {
        return savelist;
    }

    public void setSavelist(List<MemberSaveBean> savelist) {
        this.savelist = savelist;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView movieimg, vipicon;
        TextView moviename;

        public ViewHolder(View view) {
            super(view);
            movieimg = (ImageView) view.findViewById(R.id.movieimg);
            moviename = (TextView) view.findViewById(R.id.moviename);
            vipicon = (ImageView) view.findViewById(R.id.vipicon);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void OnItemClick(int position);
    }
}
