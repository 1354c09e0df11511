/*
 * Lists saved videos and adds an optional delete mode in which each row shows a checkbox tied to
 * its bean's delete flag. The owning screen learns of selection changes through Messages on the
 * Handler passed to the constructor. A checkbox click sends what 18 with the marked count, and
 * selectallSaveRecord toggles every mark and sends 19 with the row count or 20 without one.
 * deleteSaveRecord and deleteallSaveRecord remove rows from the list and through
 * MemberSyncdataUtil, then leave delete mode. Every method that loops over the list expects
 * setList to have supplied a non-null, mutable list.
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
import cn.brimelor.mobile.pipiplayer.beans.MemberSaveBean;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.util.MemberSyncdataUtil;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class MemberSaveDetialAdapter extends BaseAdapter {
    private Context context;

    private LayoutInflater inflater;

    public List<MemberSaveBean> getList() {
        return list;
    }

    public void setList(List<MemberSaveBean> list) {
        this.list = list;
    }

    /**
     * The list is shared with the caller by reference, and the delete methods remove entries from
     * this same object.
     */
    private List<MemberSaveBean> list;

    /**
     * Controls whether rows show their checkbox; switching it off through setDeleteInVisible also
     * clears every mark.
     */
    private boolean deleteVisible = false;

    /**
     * Only selectallSaveRecord flips this flag, so successive calls alternate between marking and
     * unmarking every row.
     */
    private boolean selectAll = false;

    /**
     * Holds the row count as last computed in getCount. selectallSaveRecord sends this cached
     * value instead of reading the list again.
     */
    private int len = 0;

    private Handler handler;

    public MemberSaveDetialAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        this.len = (list != null) ? list.size() : 0;

        return (this.len);
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public void deleteSaveRecord() {
        // Marked beans are gathered first and removed afterwards, because removing from the list
        // inside the for-each loop would throw ConcurrentModificationException.
        List<MemberSaveBean> listbeans = new ArrayList<>();
        for (MemberSaveBean bean : list) {
            if (bean.isDelete()) {
                listbeans.add(bean);
            }
        }
        list.removeAll(listbeans);
        // The gathered beans are passed on to delSaveRecord; when nothing is marked, that list is
        // empty.
        MemberSyncdataUtil.getInstance(VLCApplication.getAppContext()).delSaveRecord(listbeans);
        // Leaving delete mode clears any remaining marks and redraws the rows.
        setDeleteInVisible(false);
    }

    public void deleteallSaveRecord() {
        list.clear();
        MemberSyncdataUtil.getInstance(VLCApplication.getAppContext()).clearCollectionRecord();
        setDeleteInVisible(false);
    }


    public void selectallSaveRecord() {
        // On the first call every row is marked and 19 is sent with len; on the next call every
        // row is unmarked and 20 is sent. The handler is used here without the null check that the
        // row click makes, so it must be non-null.
        selectAll = !selectAll;
        changestate(selectAll);
        Message m = handler.obtainMessage();
        if (selectAll) {
            m.what = 19;
            m.obj = len;

        } else {
            m.what = 20;
        }
        handler.sendMessage(m);
    }

    public void setDeleteInVisible(boolean deleteVisible) {
        this.deleteVisible = deleteVisible;
        // Only switching the mode off clears the marks; switching it on keeps any marks set
        // earlier.
        if (!this.deleteVisible)
            changestate(false);

        notifyDataSetChanged();

    }

    public boolean isDeleteVisible() {
        return this.deleteVisible;
    }

    private void changestate(boolean isSelect) {

        // Sets every bean's delete flag to the same value; the checkboxes pick up the new value in
        // the getView calls that notifyDataSetChanged triggers.
        for (MemberSaveBean bean : list) {
            bean.setDelete(isSelect);
        }
        notifyDataSetChanged();

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_play_history, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The row is read straight from the list, so position must be below getCount.
        final MemberSaveBean bean = list.get(position);

        if (bean == null) {
            return null;
        }
        // Both icon views are hidden on every bind, and nothing in this adapter shows them.
        holder.img_icon.setVisibility(View.GONE);
        holder.text_icon.setVisibility(View.GONE);

        holder.title.setText(bean.getVideoname());
        Glide.with(context).load(bean.getVideoimage()).placeholder(R.drawable.item_moive_list).crossFade().into(holder.moive_img);
        if (PipiPlayerConstant.APP_TYPE == 0) {
            holder.vipicon.setVisibility(bean.isVipVideo() ? View.VISIBLE : View.GONE);
        }
        // Recycled rows make both branches necessary: without setChecked, a reused checkbox would
        // keep the previous row's state.
        if (!deleteVisible) {
            holder.delete.setVisibility(View.GONE);
        } else {
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setChecked(bean.isDelete());
            // The listener is replaced on each bind so that it captures the bean now in this row.
            // The CheckBox flips its own checked state when clicked, and the listener copies that
            // change into the bean, then sends what 18 with the new marked count.
            holder.delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    bean.setDelete(!bean.isDelete());
                    if (handler != null) {
                        Message m = handler.obtainMessage();
                        m.what = 18;
                        m.obj = getSeleteCount();
                        handler.sendMessage(m);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Counts the beans whose delete flag is set, and returns 0 for a null or empty list. For
     * example, five rows with two of them checked give 2.
     */
    public int getSeleteCount() {
        int count = 0;
        if (list == null || list.size() == 0)
            return 0;
        for (MemberSaveBean bean : list) {
            if (bean.isDelete())
                count++;
        }
        return count;
    }

    class ViewHolder {
        TextView title;
        ImageView moive_img;
        CheckBox delete;
        ImageView img_icon;
        TextView text_icon;
        ImageView vipicon;

        public ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.moive_title);
            moive_img = (ImageView) view.findViewById(R.id.moive_img);
            delete = (CheckBox) view.findViewById(R.id.delete);
            img_icon = (ImageView) view.findViewById(R.id.img_icon);
            text_icon = (TextView) view.findViewById(R.id.text_icon);
            vipicon = (ImageView) view.findViewById(R.id.vipicon);
        }
    }
}
