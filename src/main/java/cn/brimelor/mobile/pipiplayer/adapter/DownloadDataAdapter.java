/*
 * Binds a list of string maps to RecyclerView rows, each showing an image that Glide loads from
 * the map's "img" entry and a name taken from "movName", in reverse list order. The caller
 * supplies the list through setmTaskList and a click callback through setOnItemClickListener.
 * Neither is needed before binding: a null list gives zero rows, and a null listener makes clicks
 * do nothing.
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

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

public class DownloadDataAdapter extends RecyclerView.Adapter<DownloadDataAdapter.ViewHolder> {
    private Context context;
    private List<Map<String,String>> mTaskList;

    private OnItemClickListener listener;
    /**
     * The stored context is used only for the Glide image loads in onBindViewHolder.
     */
    public DownloadDataAdapter(Context context){
        this.context=context;
    }

    @Override
    public DownloadDataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_download_item, parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;

    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (getmTaskList() != null) {
            int size = getmTaskList().size();
            // Rows are shown last-first: with 5 maps, position 0 binds index 4 and position 4
            // binds index 0.
            Glide.with(context).load(getmTaskList().get(size - 1 - position).get("img")).crossFade().into(holder.movieimg);
            holder.moviename.setText(getmTaskList().get(size - 1 - position).get("movName"));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    // The listener receives the row position as displayed, not the list index, so
                    // with 5 maps a click on position 0 refers to the map at index 4.
                    listener.OnItemClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return getmTaskList()!=null?getmTaskList().size():0;
    }

    public List<Map<String, String>> getmTaskList() {
        return mTaskList;
    }

    /**
     * This only stores the reference, so the caller has to call notifyDataSetChanged before the
     * rows reflect a new list.
     */
    public void setmTaskList(List<Map<String, String>> mTaskList) {
        this.mTaskList = mTaskList;
    }
    public interface OnItemClickListener {
        public void OnItemClick(int position);
    }


    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener=listener;
    }
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView movieimg;
        TextView moviename;
        public ViewHolder(View view) {
            super(view);
            movieimg=(ImageView)view.findViewById(R.id.movieimg);
            moviename=(TextView)view.findViewById(R.id.moviename);

        }
    }
}
