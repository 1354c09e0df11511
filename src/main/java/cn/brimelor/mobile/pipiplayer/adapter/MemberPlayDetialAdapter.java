/*
 * Shows play history entries and manages multi-select deletion. Each MemberPlayerBean's delete
 * flag holds its selection state. A checkbox, shown only while deleteVisible is on, toggles that
 * flag and reports the selected count to the Handler. Deleting branches on the stored login flag.
 * When logged out, rows are removed through DBHelperDao and a MemberCenterEvent is posted on
 * EventBus. When logged in, the removal is passed to MemberSyncdataUtil. Both delete methods
 * finish by leaving delete mode, which clears every flag and rebinds. setList must be called
 * before the delete and select methods, because they iterate the list without a null check.
 */
package cn.brimelor.mobile.pipiplayer.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.beans.MemberCenterEvent;
import cn.brimelor.mobile.pipiplayer.beans.MemberPlayerBean;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.dao.DBHelperDao;
import cn.brimelor.mobile.pipiplayer.util.MD5Util;
import cn.brimelor.mobile.pipiplayer.util.MemberSyncdataUtil;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.util.StringUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MemberPlayDetialAdapter extends BaseAdapter {

    private List<MemberPlayerBean> list;
    private boolean deleteVisible;
    private LayoutInflater inflate;
    private Context context;
    private boolean selectAll;

    /**
     * Receives what 18 with the selected count after a checkbox toggle, what 19 with len after
     * selecting all, and what 20 after deselecting all.
     */
    private Handler handler;
    /**
     * Refreshed only in getCount. selectallPlayerRecord sends it as the number selected.
     */
    private int len;

    public MemberPlayDetialAdapter(Context context, Handler handler) {
        deleteVisible = false;
        selectAll = false;
        this.context = context;
        this.handler = handler;
        inflate = LayoutInflater.from(context);
    }

    public List<MemberPlayerBean> getList() {
        return list;
    }

    public void setList(List<MemberPlayerBean> list) {
        this.list = list;
    }

    /**
     * Flagged beans are collected first and removed afterwards, so the list is not modified while
     * it is being iterated. For example, 5 items with 2 flagged leave 3 in the list and 2 in
     * deletelist.
     */
    public void deletePlayerRecord() {
        List<MemberPlayerBean> deletelist = new ArrayList<MemberPlayerBean>();

        for (MemberPlayerBean bean : list) {
            if (bean.isDelete()) {
                deletelist.add(bean);
            }
        }

        list.removeAll(deletelist);

        // Reads the saved login flag, treating a missing value as logged out.
        boolean isLogin = (Boolean) SPUtils.get(VLCApplication.getAppContext(),
                SPUtils.haslogin, false);
        if (!isLogin) {
            int size = deletelist.size();
            for (int i = 0; i < size; i++) {
                MemberPlayerBean bean = deletelist.get(i);
                // The video id is turned into a string by concatenation before the database
                // delete.
                DBHelperDao.getDBHelperDaoInstace().delSingleSmovieHistroy(
                        bean.getVideoid() + "");

            }

            MemberCenterEvent event = new MemberCenterEvent();
            event.setRetCode(5);
            // The event carries the adapter's own list object, which has already been trimmed.
            event.setPlaylist(list);
            EventBus.getDefault().post(event);
        } else {
            MemberSyncdataUtil util = MemberSyncdataUtil.getInstance(context);
            // Only the removed beans are handed over; the displayed list has already shrunk.
            util.delMultiPlayerRecord(deletelist);
        }
        // Leaves delete mode: remaining flags are cleared and the rows rebind.
        setDeleteInVisible(false);

    }

    /**
     * Removes every entry, not just flagged ones. When logged out, it deletes each record's
     * database row and posts code 15 without a list. When logged in, it calls clearPlayerRecord.
     * Either way the in-memory list is emptied afterwards.
     */
    public void deleteallPlayerRecord() {

        boolean isLogin = (Boolean) SPUtils.get(VLCApplication.getAppContext(),
                SPUtils.haslogin, false);
        if (!isLogin) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                MemberPlayerBean bean = list.get(i);
                DBHelperDao.getDBHelperDaoInstace().delSingleSmovieHistroy(
                        bean.getVideoid() + "");

            }
            MemberCenterEvent event = new MemberCenterEvent();
            event.setRetCode(15);
            EventBus.getDefault().post(event);

        } else {
            MemberSyncdataUtil util = MemberSyncdataUtil
                    .getInstance(VLCApplication.getAppContext());
            util.clearPlayerRecord();
        }

        list.clear();
        setDeleteInVisible(false);
    }

    public void selectallPlayerRecord() {
        // selectAll flips on every call and is not updated by single checkbox toggles. For
        // example, after selecting all and then unchecking one item, the next call clears every
        // flag.
        selectAll = !selectAll;
        changestate(selectAll);

        Message message = handler.obtainMessage();
        if (selectAll) {
            message.what = 19;
            message.obj = len;
        } else {
            message.what = 20;
        }

        handler.sendMessage(message);
    }

    /**
     * Hiding delete mode clears every flag, while showing it keeps current flags. In both cases
     * the list rebinds.
     */
    public void setDeleteInVisible(boolean flag) {
        deleteVisible = flag;
        if (!flag) {
            changestate(false);
        }
        notifyDataSetChanged();
    }

    public boolean isDeleteVisible() {
        return deleteVisible;
    }

    /**
     * Sets the same flag on every bean, then rebinds so visible checkboxes match.
     */
    private void changestate(boolean state) {
        for (MemberPlayerBean bean : list) {
            bean.setDelete(state);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        len = list != null ? list.size() : 0;
        return len;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = inflate.inflate(R.layout.item_play_history, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Positions outside the current list, such as after the list shrinks, are not bound.
        if (list == null || list.size() == 0 || i < 0 || i >= list.size()) {
            return null;
        }

        final MemberPlayerBean bean = list.get(i);
        // The title is the video name, a dot, and the value of getVideoEpisode() + 1.
        StringBuffer moviename = new StringBuffer(bean.getVideoname()).append(
                ".").append(bean.getVideoEpisode() + 1);
        holder.title.setText(moviename.toString());
        String moviesource = bean.getVideosource();
        holder.text_icon.setText(moviesource);

        try {
            // sourcesList maps the source name to an icon value. A value accepted by
            // StringUtils.isNumber is parsed and handed to Glide as an Integer resource id. Any
            // other value is passed to Glide as a string. Exceptions are printed and the icon is
            // left as it was.
            String icon = PipiPlayerConstant.getInstance().sourcesList
                    .get(moviesource);
            boolean isNumber = StringUtils.isNumber(icon);
            if (isNumber) {
                Glide.with(context)
                        .load(Integer.parseInt(icon))
                        .placeholder(R.drawable.iconpipi)
                        .into(holder.img_icon);

            } else {
                Glide.with(context)
                        .load(PipiPlayerConstant.getInstance().sourcesList
                                .get(moviesource))
                        .placeholder(R.drawable.iconpipi)
                        .into(holder.img_icon);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (moviesource != null) {
            // The duration is hidden when MD5Util.getCheckPiPiDownLoad returns false for the
            // source. It is shown when the check passes or when the source is null.
            boolean flag = MD5Util.getCheckPiPiDownLoad(moviesource);
            if (!flag) {
                holder.playtime.setVisibility(View.GONE);
            } else {
                long playtime = bean.getPlaytime();
                String time = StringUtils.convertTime(playtime);
                holder.playtime.setText("时长:" + time);
                holder.playtime.setVisibility(View.VISIBLE);
            }
        } else {
            long playtime = bean.getPlaytime();
            String time = StringUtils.convertTime(playtime);
            holder.playtime.setText("时长:" + time);
            holder.playtime.setVisibility(View.VISIBLE);
        }

        try {
            // If formatting the modify time throws, the exception is printed and the date text
            // keeps its previous value.
            String date = StringUtils.friendly_time(bean.getModifytime());
            holder.moive_playtime.setText(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Glide.with(VLCApplication.getAppContext()).load(bean.getVideoimage())
                .placeholder(R.drawable.item_moive_list).into(holder.moive_img);

        // The VIP icon's visibility is set only when APP_TYPE is 0. Otherwise it keeps whatever
        // the layout or an earlier bind left.
        if (PipiPlayerConstant.APP_TYPE == 0) {
            int hasVip = bean.isVipVideo() ? View.VISIBLE : View.GONE;
            holder.vipicon.setVisibility(hasVip);
        }

        if (!deleteVisible) {
            holder.delete.setVisibility(View.GONE);
        } else {
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setChecked(bean.isDelete());
            // The listener captures the bean rather than the position, so it toggles the item this
            // row showed when it was bound. The checkbox already shows its own toggle, so no
            // rebind is done; only the new count is sent with what 18.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean flag = bean.isDelete();
                    bean.setDelete(!flag);
                    Message message = new Message();
                    message.what = 18;
                    message.obj = getSeleteCount();
                    handler.sendMessage(message);
                }
            });
        }

        return view;
    }

    /**
     * Counts beans whose delete flag is set. A null or empty list gives 0.
     */
    public int getSeleteCount() {
        int result = 0;
        if (list == null || list.size() == 0)
            return result;
        for (MemberPlayerBean bean : list) {
            if (bean.isDelete())
                result++;
        }

        return result;
    }

    class ViewHolder {
        TextView title;
        ImageView moive_img;
        TextView playtime;
        ImageView img_icon;
        TextView text_icon;
        CheckBox delete;
        TextView moive_playtime;
        ImageView vipicon;

        public ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.moive_title);
            moive_img = (ImageView) view.findViewById(R.id.moive_img);
            playtime = (TextView) view.findViewById(R.id.playtime);
            img_icon = (ImageView) view.findViewById(R.id.img_icon);
            text_icon = (TextView) view.findViewById(R.id.text_icon);
            delete = (CheckBox) view.findViewById(R.id.delete);
            moive_playtime = (TextView) view.findViewById(R.id.moive_playtime);
            vipicon = (ImageView) view.findViewById(R.id.vipicon);
        }

    }
}
