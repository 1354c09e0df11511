/*
 * Shows download tasks, each a map read by its "img" and "movName" keys, through a BaseAdapter in
 * reverse list order. getItem and getView both map position p to index size-1-p, so with 5 tasks
 * position 0 reads index 4 and position 4 reads index 0. Rows reuse inflated views through a
 * ViewHolder stored in the view's tag. On each getView call the poster and title are resized from
 * the screen width.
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
import cn.brimelor.mobile.pipiplayer.util.ScreenUtil;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

public class MemberDownloadAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Map<String, String>> mTaskList;

    public List<Map<String, String>> getmTaskList() {
        return mTaskList;
    }

    public void setmTaskList(List<Map<String, String>> mTaskList) {
        this.mTaskList = mTaskList;
    }

    public MemberDownloadAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return null != getmTaskList() ? getmTaskList().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Uses the same reversed index as getView, so the object returned matches the row shown at
        // this position.
        return getmTaskList().get(getmTaskList().size() - 1 - position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the displayed position, not the index in the underlying list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row pays for inflation and findViewById; a recycled row takes its holder back
        // from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.member_download_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        int screenWidth = ScreenUtil.getInstance(context).screenWidth;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.movieimg.getLayoutParams();

        // Width 1080 gives height 1080/3+20 = 380 and poster width (int)(380*0.8) = 304; the title
        // below gets the same 304 so it lines up with the poster. The casts require both views to
        // sit in a LinearLayout.
        int size = screenWidth / 3 + 20;
        params.height = size;
        params.width = (int) (params.height * 0.8);
        holder.movieimg.setLayoutParams(params);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) holder.moviename.getLayoutParams();
        params3.width = (int) (size * 0.8);
        holder.moviename.setLayoutParams(params3);
        if (getmTaskList() == null) {
            return null;
        }

        // items are shown newest first
        int mLength = getmTaskList().size();
        // The "img" value is handed to Glide as the load source, and the view fades in once it is
        // loaded.
        Glide.with(context).load(getmTaskList().get(mLength - 1 - position).get("img")).crossFade().
                into(holder.movieimg);
        holder.moviename.setText(getmTaskList().get(mLength - 1 - position).get("movName"));
        return convertView;
    }

    class ViewHolder {
        ImageView movieimg;
        TextView moviename;

        public ViewHolder(View v) {
            movieimg = (ImageView) v.findViewById(R.id.movieimg);
            moviename = (TextView) v.findViewById(R.id.moviename);
        }
    }
}
