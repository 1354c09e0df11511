/*
 * Binds message entries to rows showing a read-state radio button, title, content and a checkbox
 * that appears only in edit mode. A checkbox click flips that item's checked flag and moves a
 * running delete counter up or down. It then posts a MessageEvent on EventBus's default bus
 * carrying the counter and a code chosen by the current page. The counter is not derived from the
 * list: the owner seeds it through setDeletenum and must reset it whenever it clears selections
 * itself. isLocal is only stored and read back here.
 */
package cn.brimelor.mobile.pipiplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.beans.MessageBean;
import cn.brimelor.mobile.pipiplayer.beans.MessageEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MemberMessageAdapter extends BaseAdapter {

    private List<MessageBean> list;
    private LayoutInflater inflater;
    private Context context;
    private boolean isLocal = false;
    private boolean isEdit;
    /**
     * Running count of checked messages. It changes only through setDeletenum and checkbox clicks.
     */
    private int deletenum;

    /**
     * Set through setCurrentPage. A value of 0 selects event code 4, and any other value selects
     * 5.
     */
    private int page;

    public MemberMessageAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void setDeletenum(int deletenum) {
        this.deletenum = deletenum;
    }

    public void setCurrentPage(int page) {
        this.page = page;
    }

    public List<MessageBean> getList() {
        return list;
    }

    public void setList(List<MessageBean> list) {
        this.list = list;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;

    }

    @Override
    public MessageBean getItem(int i) {
        return list != null ? list.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;

        if (view == null) {
            view = inflater.inflate(R.layout.message_item, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        MessageBean bean = list.get(i);
        if (bean == null) {
            return null;
        }
        int state = bean.getState();
        // The radio button is checked exactly when the message state is 0.
        holder.radio.setChecked(state == 0 ? true : false);
        String title = bean.getMessage_title();
        // A null title or content leaves the view's previous text in place, which on a recycled
        // row is an earlier item's text.
        if (title != null) {
            holder.title.setText(title);
        }
        String content = bean.getMessage_content();
        if (content != null) {
            holder.content.setText(content);
        }

        // The checked state is bound even while the box is hidden, so leaving and re-entering edit
        // mode keeps selections.
        int visible = isEdit ? View.VISIBLE : View.GONE;
        holder.checkbox.setVisibility(visible);
        holder.checkbox.setChecked(bean.isChecked());
        holder.checkbox.setOnClickListener(new SelecteListener(i));
        // Keeping these children non-focusable lets the ListView still receive item clicks for the
        // row itself.
        holder.radio.setFocusable(false);
        holder.checkbox.setFocusable(false);

        return view;
    }

    class ViewHolder {
        RadioButton radio;
        TextView title;
        TextView content;
        CheckBox checkbox;

        public ViewHolder(View view) {
            radio = (RadioButton) view.findViewById(R.id.radio);
            title = (TextView) view.findViewById(R.id.title);
            content = (TextView) view.findViewById(R.id.content);
            checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        }

    }

    class SelecteListener implements View.OnClickListener {

        int position;

        public SelecteListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // For example, if deletenum is 2 and an unchecked item is clicked, the flag becomes
            // true, deletenum becomes 3, and on page 0 the event posted carries 3 with code 4.
            boolean isCheck = !list.get(position).isChecked();
            list.get(position).setChecked(isCheck);
            if (isCheck) {
                deletenum++;
            } else {
                deletenum--;
            }

            MessageEvent event = new MessageEvent();
            event.setDeletenum(deletenum);
            if (page == 0) {
                event.setCode(4);
            } else {
                event.setCode(5);
            }
            EventBus.getDefault().post(event);
        }

    }
}
