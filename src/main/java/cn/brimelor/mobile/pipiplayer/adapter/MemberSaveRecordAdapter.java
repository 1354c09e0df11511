/*
 * Shows up to limit saved-video records as cover-and-name cells, with the same row layout and
 * cover sizing that MemberPlayHistoryAdapter uses. The caller supplies the records through
 * setSavelist and the cap through setLimit, and neither setter refreshes the view. Because limit
 * starts at 0, no rows appear until setLimit is given a positive value.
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
import cn.brimelor.mobile.pipiplayer.beans.MemberSaveBean;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.util.ScreenUtil;

import com.bumptech.glide.Glide;

import java.util.List;

public class MemberSaveRecordAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<MemberSaveBean> savelist;
    /**
     * Upper bound on the rows shown. The list itself is never trimmed, so entries beyond the limit
     * stay in it but are not displayed.
     */
    private int limit;

    public MemberSaveRecordAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public List<MemberSaveBean> getSavelist() {
        return this.savelist;
    }

    public void setSavelist(List<MemberSaveBean> mSavelist) {
        this.savelist = mSavelist;
    }

    public int getLimit() {
        return this.limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getCount() {
        // Returns the smaller of the list size and limit, or 0 for a null list. With 12 records
        // and a limit of 6 the result is 6; with 4 records it is 4.
        if (savelist != null && savelist.size() <= limit) {
            return savelist.size();
        } else if (savelist != null && savelist.size() > limit) {
            return limit;
        }
        return 0;
    }

    public Object getItem(int position) {
        // There is no null check, so this is only valid for positions below getCount.
        return getSavelist().get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.member_download_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cover height is a third of the screen width plus 20 and the width is 80% of that
        // height, so a screen 1080 wide gives 380 by 304. The name view is given the same width.
        int screenWidth = ScreenUtil.getInstance(context).screenWidth;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.movieimg
                .getLayoutParams();
        layoutParams.height = (screenWidth / 3) + 20;
        layoutParams.width = (int) (layoutParams.height * 0.8);
        holder.movieimg.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) holder.moviename
                .getLayoutParams();
        lp2.width = (int) (layoutParams.height * 0.8);
        holder.moviename.setLayoutParams(lp2);

        // Every position passed in is below getCount, which never exceeds the list size, so this
        // lookup stays inside the list.
        MemberSaveBean bean = getSavelist().get(position);
        Glide.with(context).load(bean.getVideoimage()).crossFade().into(holder.movieimg);
        holder.moviename.setText(bean.getVideoname());
        // For any other app type the badge keeps the visibility set by the layout or by an earlier
        // bind.
        if (PipiPlayerConstant.APP_TYPE == 0) {
            holder.vipicon.setVisibility(bean.isVipVideo() ? View.VISIBLE : View.GONE);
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
