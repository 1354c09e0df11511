/*
 * Feeds a list of MemberPlayerBean records into an AdapterView, showing each as a cover image
 * sized from the screen width, with the name below and, when the app type constant is 0, a badge
 * driven by the record's VIP flag. The caller hands the list in through setPlaylist and can read
 * it back through getPlaylist. setPlaylist does not call notifyDataSetChanged, so the caller must
 * trigger the refresh after replacing the list.
 */
package cn.brimelor.mobile.pipiplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.beans.MemberPlayerBean;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.util.ScreenUtil;

import com.bumptech.glide.Glide;

import java.util.List;

public class MemberPlayHistoryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<MemberPlayerBean> playlist;

    public MemberPlayHistoryAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public List<MemberPlayerBean> getPlaylist() {
        return this.playlist;
    }

    public void setPlaylist(List<MemberPlayerBean> mPlaylist) {
        this.playlist = mPlaylist;
    }

    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before setPlaylist is
        // called.
        return getPlaylist() != null ? getPlaylist().size() : 0;
    }

    public Object getItem(int position) {
        // Unlike getCount, this reads the list without a null check, so it is only valid for
        // positions below getCount.
        return getPlaylist().get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // Row views are inflated only when no recycled view is offered; the holder kept in the
            // tag spares the findViewById lookups on later binds.
            convertView = inflater.inflate(R.layout.member_download_item, parent,
                    false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cover size is recomputed on every bind. The height is a third of the screen width
        // plus 20, and the width is 80% of that height. On a screen 1080 wide this gives 1080/3 +
        // 20 = 380 high and (int)(380 × 0.8) = 304 wide.
        int screenWidth = ScreenUtil.getInstance(context).screenWidth;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.movieimg
                .getLayoutParams();
        layoutParams.height = (screenWidth / 3) + 20;
        layoutParams.width = (int) (layoutParams.height * 0.8);
        holder.movieimg.setLayoutParams(layoutParams);

        // The name view gets the same width as the cover, so the text column lines up with the
        // image above it.
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) holder.moviename
                .getLayoutParams();
        lp2.width = (int) (layoutParams.height * 0.8);
        holder.moviename.setLayoutParams(lp2);

        // This guard covers binds made while the list is empty; the row's views then keep whatever
        // they showed before.
        if (getPlaylist() != null && getPlaylist().size() > 0) {
            MemberPlayerBean bean = getPlaylist().get(position);
            Glide.with(context).load(bean.getVideoimage()).crossFade().into(holder.movieimg);
            holder.moviename.setText(bean.getVideoname());
            // For any other app type the badge keeps the visibility set by the layout or by an
            // earlier bind.
            if (PipiPlayerConstant.APP_TYPE == 0) {
                holder.vipicon.setVisibility(bean.isVipVideo() ? View.VISIBLE : View.GONE);
            }
        }
        return convertView;
    }


    class ViewHolder {
        ImageView movieimg;
        TextView moviename;
        ImageView vipicon;

        public ViewHolder(View view) {
            movieimg = (ImageView) view.findViewById(R.id.movieimg);
            moviename = (TextView) view.findViewById(R.id.moviename);
            vipicon = (ImageView) view.findViewById(R.id.vipicon);
        }
    }

}
