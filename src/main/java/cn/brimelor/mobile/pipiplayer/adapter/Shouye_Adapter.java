package cn.brimelor.mobile.pipiplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.beans.Ad;
import cn.brimelor.mobile.pipiplayer.beans.AdInfo;
import cn.brimelor.mobile.pipiplayer.beans.MovieInfo;
import cn.brimelor.mobile.pipiplayer.ui.Activity_MovieInfo;
import cn.brimelor.mobile.pipiplayer.ui.Fragment_Dianying;
import cn.brimelor.mobile.pipiplayer.util.BitmapManager;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

/**
 * 首页的分组网格: 每组一个头部(组名, 分类图标, 点击看该分类), 每格一部影片(点击打开影片页)或一个推荐应用
 */
public class Shouye_Adapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter,
        StickyGridHeadersGridView.OnHeaderClickListener {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<MovieInfo> list;
    private int headerLayout;
    private int itemLayout;
    private FragmentManager fm;

    public Shouye_Adapter(Context context, List<MovieInfo> list, int headerLayout, int itemLayout, FragmentManager fm) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.list = list;
        this.headerLayout = headerLayout;
        this.itemLayout = itemLayout;
        this.fm = fm;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public MovieInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(itemLayout, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.img = (ImageView) convertView.findViewById(R.id.item_image);
            holder.state = (TextView) convertView.findViewById(R.id.state);
            holder.dafen_num = (TextView) convertView.findViewById(R.id.dafen_num);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.ad_hint = convertView.findViewById(R.id.ad_hint);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.img.setImageResource(R.drawable.item_moive_list);
        }
        final MovieInfo item = getItem(position);
        if (item.isAd()) {
            final AdInfo ad = (AdInfo) item;
            BitmapManager.getInstance().loadBitmap(ad.getImageUrl(), holder.img);
            holder.ad_hint.setVisibility(View.VISIBLE);
            holder.state.setVisibility(View.GONE);
            holder.dafen_num.setVisibility(View.GONE);
            holder.name.setText(ad.getAppName());
            holder.name.setTextColor(Color.RED);
            holder.subtitle.setText(ad.getAppDescription());
            holder.subtitle.setTextColor(Color.RED);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Ad.startAdActivity(mContext, ad.getAppName(), ad.getHomePageUrl());
                }
            });
        } else {
            holder.ad_hint.setVisibility(View.GONE);
            holder.state.setVisibility(View.VISIBLE);
            holder.dafen_num.setVisibility(View.VISIBLE);
            holder.name.setTextColor(Color.BLACK);
            holder.subtitle.setTextColor(Color.BLACK);
            holder.name.setText(item.getName());
            holder.state.setText(item.getState());
            holder.subtitle.setText(item.getSubtitle());
            holder.dafen_num.setText(item.getDafen_num());
            BitmapManager.getInstance().loadBitmap(item.getImg(), holder.img);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent screenParam = new Intent(mContext, Activity_MovieInfo.class);
                    screenParam.putExtra("movieInfo", item);
                    screenParam.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(screenParam);
                }
            });
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        return getItem(position).getHeaderId();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(headerLayout, parent, false);
            holder = new HeaderViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.text_more = (TextView) convertView.findViewById(R.id.text_more);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        MovieInfo item = getItem(position);
        holder.item = item;
        holder.text.setText(item.isAd() ? null : item.getHeader());
        holder.text_more.setVisibility(item.isAd() ? View.GONE : View.VISIBLE);
        if ("电影".equals(item.getType())) {
            holder.img.setImageResource(R.drawable.bt_ic_dianying);
        } else if ("电视剧".equals(item.getType())) {
            holder.img.setImageResource(R.drawable.bt_ic_dianshiju);
        } else if ("动漫".equals(item.getType())) {
            holder.img.setImageResource(R.drawable.bt_ic_dongman);
        } else if ("综艺".equals(item.getType())) {
            holder.img.setImageResource(R.drawable.bt_ic_zongyi);
        } else {
            holder.img.setImageDrawable(null);
        }
        // 头部的点击由网格转来
        if (parent instanceof StickyGridHeadersGridView) {
            ((StickyGridHeadersGridView) parent).setOnHeaderClickListener(this);
        }
        return convertView;
    }

    /**
     * 点击头部: 在 center_frame 中打开该组的分类页
     */
    @Override
    public void onHeaderClick(AdapterView<?> parent, View header, long headerId) {
        // 网格给出的可能是包着头部的占位 View, 头部在它的 tag 里
        Object tag = header.getTag() instanceof View ? ((View) header.getTag()).getTag() : header.getTag();
        if (!(tag instanceof HeaderViewHolder) || ((HeaderViewHolder) tag).item.isAd()) {
            return;
        }
        Fragment_Dianying dianying = new Fragment_Dianying();
        Bundle bundle = new Bundle();
        bundle.putString("type", ((HeaderViewHolder) tag).item.getType());
        dianying.setArguments(bundle);
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.center_frame, dianying);
        ft.commit();
    }

    private class HeaderViewHolder {
        ImageView img;
        TextView text, text_more;
        MovieInfo item;
    }

    private class ViewHolder {
        TextView name;
        ImageView img;
        TextView state;
        TextView dafen_num;
        TextView subtitle;
        View ad_hint;
    }
}
