/*
 * Fills an AdapterView with four fixed privilege tiles. Each tile shows an image resource loaded
 * through Glide and a label from a parallel array, and its top area's height is a quarter of the
 * screen width read once in the constructor. Each bind attaches a new ClickListener that holds the
 * tile's position. enterPipiduobao starts another installed app by its package name through the
 * PackageManager, or shows a long toast when no launch intent is found.
 */
package cn.brimelor.mobile.pipiplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.util.ScreenUtil;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;

import com.bumptech.glide.Glide;

public class PrivilegesAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    public Context context;
    /**
     * Read once at construction, so a later change in screen width does not reach this adapter.
     */
    private int screenWidth;
    /**
     * ids and items are parallel arrays: getCount uses ids.length, while getView indexes both with
     * the same position, so they must keep the same length.
     */
    private int ids[] = {R.drawable.vip_video1,R.drawable.vip_noad1,R.drawable.vip_duobao1,R.drawable.vip_accelerate1};

    private String[] items = {"库存电影", "免广告", "便捷夺宝", "宽带加速"};

    public PrivilegesAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        screenWidth = ScreenUtil.getInstance(context).screenWidth ;
    }

    @Override
    public int getCount() {
        return ids.length;
    }

    @Override
    public Object getItem(int position) {
        // No data objects back the tiles, so this returns null for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.privilege_grid_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Glide loads the local drawable by its resource id and is tied to the application context
        // rather than to this adapter's context.
        Glide.with(VLCApplication.getAppContext()).load(ids[position]).into(holder.image);
        holder.name.setText(items[position]);
        ViewGroup.LayoutParams layoutParams = holder.toplayout.getLayoutParams();
        // On a screen 1080 wide, the top area is 1080/4 = 270 high.
        layoutParams.height = screenWidth/4;
        holder.toplayout.setLayoutParams(layoutParams);
        // The last tile is the only one whose border view is hidden here.
        if(position==items.length-1){
            holder.border.setVisibility(View.GONE);
        }
        // A new listener is attached on each bind so that the click carries this tile's position.
        convertView.setOnClickListener(new ClickListener(position));

        return convertView;
    }

    private void enterPipiduobao() {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, and the toast branch covers that case.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("mobi.yunwu.ppdb");
        if (intent != null) {
            context.startActivity(intent);
        } else {
            ToastUtil.showMsgLong("亲,请安装皮皮夺宝客户端");
        }
    }


    class ViewHolder {
        ImageView image;
        TextView name,border;
        RelativeLayout toplayout;
        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.image);
            name = (TextView) view.findViewById(R.id.name);
            border = (TextView) view.findViewById(R.id.border);
            toplayout = (RelativeLayout) view.findViewById(R.id.toplayout);
        }
    }

    class ClickListener implements View.OnClickListener {
        int position;

        public ClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // no privilege item reacts to clicks
            switch (position) {
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    break;

                case 3:
                    break;
            }
        }
    }

}
