/*
 * Shows a fixed set of seven category entries, each a label with an icon drawn above the text. A
 * tap reports the entry's label string to the single OnItemClickListener, if one is set.
 */
package cn.brimelor.mobile.pipiplayer.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;

public class MovieTypesAdapter extends RecyclerView.Adapter<MovieTypesAdapter.ViewHolder>{
    /**
     * items and imgIds are parallel arrays: getItemCount uses the length of items, and bindEvent
     * indexes both with the same position, so the two must keep the same length and order.
     */
    private String[] items = {"电影","电视剧","综艺","动漫","热点","专题","大片"};
    private int[] imgIds = {R.drawable.movie_icon,R.drawable.tv_icon,
            R.drawable.variety_icon,R.drawable.cartoon_icon,
            R.drawable.redian_icon,R.drawable.zhuanti_icon,
            R.drawable.dapian_icon};
    private OnItemClickListener listener;
    private Context context;

    /**
     * Resources are fetched through the application context, so the adapter holds no reference to
     * an Activity.
     */
    public MovieTypesAdapter() {
        context = VLCApplication.getAppContext();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.movietypes_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindEvent(position);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView text;
        public ViewHolder(View view){
            super(view);
            text = (TextView) view.findViewById(R.id.text);
        }

        private void bindEvent(final int position){
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to 90 by
            // 90 first. A freshly loaded drawable has empty bounds and would draw nothing.
            Drawable drawable = context.getResources().getDrawable(imgIds[position]);
            drawable.setBounds(0,0, 90, 90);
            text.setCompoundDrawables(null, drawable, null, null);
            text.setText(items[position]);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When no listener is set, taps are ignored. The callback receives the label
                    // text rather than the position.
                    if(listener != null){
                        listener.onItemClick(items[position]);
                    }
                }
            });
        }

    }

    public void setOnItemClickListener(OnItemClickListener mlistener) {
        this.listener = mlistener;
    }

    public interface OnItemClickListener {
        void onItemClick(String item);
    }
}
