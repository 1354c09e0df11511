/*
 * Shows download tasks in a ListView as one row per movie id, with finished/total counts, a merged
 * status and an optional delete checkbox. setList builds the row maps through mergeDownTask, and
 * getView reads them in reverse. The checkbox, select-all and delete calls edit each map's
 * "delChecked" entry and send the checked count to the constructor's Handler. Removing a row
 * updates the list at once and deletes its tasks through DownCenter on a background thread. A
 * receiver registered at construction drops the row named by an update broadcast until
 * unregisterReceiver is called.
 */
package cn.brimelor.mobile.pipiplayer.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.DownCenter;
import cn.brimelor.mobile.pipiplayer.DownTask;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.beans.DownLoadInfo;
import cn.brimelor.mobile.pipiplayer.beans.MovieInfo;
import cn.brimelor.mobile.pipiplayer.ui.Activity_DownLoadInfo;
import cn.brimelor.mobile.pipiplayer.ui.Activity_MovieInfo;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadListAdapter extends BaseAdapter {

    /**
     * This is the what-code of every Handler message this adapter sends; each such message carries
     * the current checked-row count as obj.
     */
    private final int DELETElAYOUT = 2015;
    private Context context;
    private Handler handler;
    private List<DownTask> mTaskList;
    private List<Map<String,String>> downloadMovList;//展示列表
    private LayoutInflater mLayoutInflater;
    /**
     * While this is true, getView shows each row's checkbox in place of its label.
     */
    private boolean deleteVisible = false;
    private UpdateReceiver receiver;
    /**
     * The receiver is registered right away, so each instance keeps its registration until
     * unregisterReceiver is called on it.
     */
    public DownloadListAdapter(Context context, Handler handler){
        this.context = context;
        this.handler = handler;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        register();
    }

    public static String tag = "DownloadListAdapter";
    /**
     * getInstance fills this shared instance, and only unregisterReceiver on the same instance
     * clears it.
     */
    public static DownloadListAdapter instance = null;

    /**
     * Returns the current adapter; the context and handler passed while one exists are
     * ignored.
     */
    public static DownloadListAdapter getInstance(Context context, Handler handler){
        if (instance == null)
            instance = new DownloadListAdapter(context, handler);
        return instance;
    }

    /**
     * A null or empty list leaves the previous rows in place, and nothing here calls
     * notifyDataSetChanged.
     */
    public void setList(List<DownTask> list){
        this.mTaskList = list;
        if(mTaskList!=null&&mTaskList.size()>0) {
            downloadMovList = mergeDownTask(mTaskList);
        }
    }

    public void register(){
        receiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(GridViewAdapter.UPDATE_BROAD);
        context.registerReceiver(receiver , filter);
    }

    // Groups the download tasks by movie id into one display row per movie
    private List<Map<String,String>> mergeDownTask(List<DownTask> mTaskList){
        // A LinkedHashMap keeps movie ids in order of first appearance, which fixes the row order
        // that getView later reverses.
        Map<String,Map<String,String>> playList = new LinkedHashMap<>();
        int len = mTaskList.size();
        for(int i = 0 ; i<len ; i ++){
            DownLoadInfo downLoadInfo = mTaskList.get(i).getDownLoadInfo();
            // Tasks without a DownLoadInfo count toward no row.
            if(downLoadInfo != null) {
                String movId = downLoadInfo.getDownID();
                if (playList.get(movId) == null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("movId", movId);
                    map.put("movName", downLoadInfo.getDownName());
                    map.put("img", downLoadInfo.getDownImg());
                    // The "total" and "finish" counters are kept as decimal strings, and later
                    // tasks with the same id parse and increment them.
                    map.put("total", "1");
                    if (downLoadInfo.getDownState() == 1) {//下载完成
                        map.put("finish", "" + 1);
                    } else {
                        map.put("finish", "" + 0);
                    }
                    map.put("status", downLoadInfo.getDownState() + "");
                    map.put("delChecked", "false");
                    playList.put(movId, map);
                } else {
                    Map<String, String> ml = playList.get(downLoadInfo.getDownID());

                    // For tasks of one movie with states 1, 3 and 1, total ends at 3 and finish
                    // ends at 2.
                    ml.put("total", "" + (Integer.parseInt(ml.get("total")) + 1));

                    if (downLoadInfo.getDownState() == 1) {//下载完成
                        ml.put("finish", "" + (Integer.parseInt(ml.get("finish")) + 1));
                    }
                    //状态信息比较
                    int status = Integer.parseInt(ml.get("status"));
                    // Once a group reaches state 2 it keeps it; otherwise the higher state wins.
                    // For states 1, 2 and 4 the status becomes 2 at the second task and stays 2,
                    // while states 1 and 3 give 3.
                    if (status != 2) {//state not DownLoading
                        if (downLoadInfo.getDownState() == 2) {//新的是下载状态
                            ml.put("status", downLoadInfo.getDownState() + "");
                        } else if (downLoadInfo.getDownState() > status) {//新的状态比原有的靠后
                            ml.put("status", downLoadInfo.getDownState() + "");
                        }
                    }
                }
            }
        }

        // The result is assigned to the field as well as returned, so the rows change even before
        // setList assigns it again.
        downloadMovList = new ArrayList<>(playList.values());
        return downloadMovList;
    }

    @Override
    public int getCount() {
        // A null row list gives zero rows.
        return downloadMovList == null?0:downloadMovList.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        // getItem indexes the list directly, without the reversal that getView applies, so here
        // position 0 is the first group while getView shows the last group there.
        return downloadMovList != null ? downloadMovList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder{
        TextView movieNameView;
        TextView movieStatus;
        ImageView movieImgView;
        TextView movietotal;
        TextView dl_label;
        CheckBox delChecked;
        public ViewHolder(View convertView){
            movieImgView = (ImageView)convertView.findViewById(R.id.dl_movie_img);
            movieNameView = (TextView)convertView.findViewById(R.id.dl_movie_name);
            movieStatus = (TextView)convertView.findViewById(R.id.dl_movie_status);
            movietotal = (TextView)convertView.findViewById(R.id.dl_movie_total);
            dl_label=(TextView)convertView.findViewById(R.id.dl_item_label);
            delChecked=(CheckBox)convertView.findViewById(R.id.delChecked);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if( convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_download_movie_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        if(downloadMovList != null&& downloadMovList.size()!=0){
            // Positions outside the list return the view unbound.
            if(position<0||position>=downloadMovList.size())
                return convertView;
            int size = downloadMovList.size();
            // With 4 groups, position 0 shows index 3, the group whose id appeared last in the
            // task list.
            final Map<String, String> movieInfo = downloadMovList.get(size - 1 - position);
            final String movName = movieInfo.get("movName"); // 动画名称
            if (deleteVisible) {
                holder.dl_label.setVisibility(View.GONE);
                holder.delChecked.setVisibility(View.VISIBLE);
                // The checked state is restored from the map on every bind because recycled views
                // still carry the previous row's checkbox state.
                if (movieInfo.get("delChecked").equals("true"))
                    holder.delChecked.setChecked(true);
                else
                    holder.delChecked.setChecked(false);
            } else {
                holder.delChecked.setVisibility(View.GONE);
                holder.dl_label.setVisibility(View.VISIBLE);
            }
            // The listener is attached again on each bind so that it toggles the map of the row
            // now shown, not the row the recycled view last held.
            holder.delChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag flips between "true" and "false", and the new total count goes to
                    // the Handler so the caller can update its delete controls.
                    movieInfo.put("delChecked", movieInfo.get("delChecked").equals("true")?"false":"true");
                    Message msg = new Message();
                    msg.what = DELETElAYOUT;
                    msg.obj = getSeleteCount();
                    handler.sendMessage(msg);
                }
            });

            //动画名称
            holder.movieNameView.setText(movName);
            // Cases 4 and 6 set the same text, and any other code shows the text of case 3
            // followed by the number.
            int status = Integer.parseInt(movieInfo.get("status"));
            switch (status) {
                case 1:// finished download
                    holder.movieStatus.setText("\u5df2\u5b8c\u6210");
                    break;
                case 2://DownLoading
                    holder.movieStatus.setText("\u4e0b\u8f7d\u4e2d");
                    break;
                case 3://Stop
                    holder.movieStatus.setText("\u5df2\u6682\u505c");
                    break;
                case 4://wait download
                    holder.movieStatus.setText("\u7b49\u5f85\u4e0b\u8f7d");
                    break;
                case 6://wait download
                    holder.movieStatus.setText("\u7b49\u5f85\u4e0b\u8f7d");
                    break;
                default:
                    holder.movieStatus.setText("\u5df2\u6682\u505c" + status);
                    break;
            }
            // Images load through the application context rather than the adapter's context.
            Glide.with(VLCApplication.getAppContext()).load(movieInfo.get("img")).into(holder.movieImgView);
            // With finish 2 and total 3, the label reads "2/3".
            String movtotal = movieInfo.get("finish") + "/" + movieInfo.get("total");
            holder.movietotal.setText(movtotal);
            final String movId = movieInfo.get("movId");
            // Tapping the row opens Activity_DownLoadInfo with the movie id and name, while
            // tapping the image opens Activity_MovieInfo with a MovieInfo holding the same id and
            // name.
            LinearLayout layout_dl_movie = (LinearLayout) convertView.findViewById(R.id.dl_movie);
            layout_dl_movie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("movId", movId);
                    intent.putExtra("movie_name", movName);
                    intent.setClass(context, Activity_DownLoadInfo.class);
                    context.startActivity(intent);
                }
            });
            holder.movieImgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MovieInfo info = new MovieInfo();
                    info.setId(movId);
                    info.setName(movName);
                    Intent intent = new Intent();
                    intent.putExtra("movieInfo", info);
                    intent.setClass(context, Activity_MovieInfo.class);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }


    /**
     * Flips delete mode, redraws all rows and returns the new mode.
     */
    public boolean changeDeleteVisible() {
        deleteVisible = !deleteVisible;
        notifyDataSetChanged();
        return deleteVisible;
    }

    /**
     * Counts the rows whose "delChecked" is "true", and returns 0 when there are no rows.
     */
    public int getSeleteCount() {
        int count = 0;
        if (downloadMovList == null || downloadMovList.size() == 0)
            return count;
        for (Map<String, String> dc : downloadMovList) {
            if (dc.get("delChecked").equals("true"))
                count++;
        }
        return count;
    }

    /**
     * The loop runs from the end so that each removal shifts only indices it has already visited.
     * Afterwards delete mode is switched off.
     */
    public void deleteChecked() {
        if (downloadMovList == null || downloadMovList.size() == 0)
            return;
        for (int i =downloadMovList.size()-1; i >-1; i--) {
            if (downloadMovList.get(i).get("delChecked").equals("true")) {
                remove(downloadMovList.get(i));
            }
        }
        notifyDataSetChanged();
        setDeleteInVisible();
    }

    /**
     * If any row is unchecked, every row becomes checked and the button shows the not-select-all
     * text; otherwise every row becomes unchecked. For example, with 2 of 3 rows checked, all 3
     * end checked.
     */
    public void deleteAll(Button button) {
        boolean flag = getNotSelete();
        if (flag) {
            button.setText(context.getString(R.string.notselectall));
        } else {
            button.setText(context.getString(R.string.selectall));
        }
        for (Map<String, String> dc : downloadMovList) {
            dc.put("delChecked","" + flag);
        }
        notifyDataSetChanged();
        Message msg = new Message();
        msg.what = DELETElAYOUT;
        msg.obj = getSeleteCount();
        handler.sendMessage(msg);
    }

    public void setDeleteInVisible() {
        deleteVisible = false;
        notifyDataSetChanged();
    }

    /**
     * Returns true as soon as one row is unchecked, and false when the list is empty or every row
     * is checked.
     */
    public boolean getNotSelete() {
        if (downloadMovList == null || downloadMovList.size() == 0)
            return false;
        for (Map<String, String> dc : downloadMovList) {
            if (!dc.get("delChecked").equals("true"))
                return true;
        }
        return false;
    }

    /**
     * The row leaves the display list and is redrawn before its tasks are deleted, so the list
     * updates at once while the deletion runs later.
     */
    public void remove(final Map<String, String> removeDc) {
        downloadMovList.remove(removeDc);
        final String movId = removeDc.get("movId");
        notifyDataSetChanged();

        new Thread(new Runnable() {
            @Override
            public void run() {
                    // Every DownTask whose id matches the removed row is deleted. A failure on one
                    // task is printed, and the loop goes on to the next task.
                    for (DownTask downTask:mTaskList){
                        if(downTask.getDownLoadInfo()!=null&&downTask.getDownLoadInfo().getDownID().equals(movId)) {
                            try {
                                DownCenter.getExistingInstance().delDownTask(downTask);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        }).start();

    }

    /**
     * 广播接收者
     */
    class UpdateReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts are ignored until setList has produced rows.
            if(action.equals(GridViewAdapter.UPDATE_BROAD) && downloadMovList != null){
                Bundle bundle = intent.getExtras();
                String movieId = bundle.getString("movieId");
                int pos= -1;
                for(int i = 0 ; i < downloadMovList.size(); i ++){
                    String mov_id = downloadMovList.get(i).get("movId");
                    if(mov_id != null && movieId != null && mov_id.equals(movieId)){
                        // The last match is kept. Since mergeDownTask makes one row per id, at
                        // most one row matches.
                        pos =i;
                    }
                }
                if(pos >= 0 && downloadMovList.size() > 0)
                    downloadMovList.remove(pos);
                // The rows are redrawn even when no row matched the id.
                DownloadListAdapter.this.notifyDataSetChanged();

            }
        }
    }

    /**
     * The receiver was registered on the constructor's context; this unregisters it through that
     * context and releases the shared instance.
     */
    public void unregisterReceiver(Activity activity){
        context.unregisterReceiver(receiver);
        // Only the shared instance is cleared, so unregistering a separately built adapter leaves
        // getInstance's adapter alone.
        if (instance == this)
            instance = null;
    }
}
