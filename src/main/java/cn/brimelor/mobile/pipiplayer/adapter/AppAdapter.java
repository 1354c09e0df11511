/*
 * Binds a list of AdView records to list rows that show an image, a name and a subtitle. Each
 * inflated row keeps a ViewHolder as its tag so recycled rows skip the id lookups. The list is
 * held by reference and replaced through reflash, which triggers a redraw, and row images are
 * loaded through the shared BitmapManager instance.
 */
package cn.brimelor.mobile.pipiplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.beans.AdView;
import cn.brimelor.mobile.pipiplayer.util.BitmapManager;

import java.util.List;

/**
 * 应用列表适配器
 */
public class AppAdapter extends BaseAdapter {
	
	private List<AdView> list;
	private Context mContext;
	
	public AppAdapter(Context mContext,List<AdView> list){
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view draws no rows until data is supplied.
		if(list == null)
			return 0;
		return list.size();
	}

	@Override
	public AdView getItem(int position) {
		// Unlike getCount this reads the list with no null or range check, so callers must pass a
		// position below getCount.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 更新列表
	 * 
	 * @param list 数据
	 */
	public void reflash(List<AdView> list){
		// A null list is stored as given, so getCount then returns 0, and the change is notified
		// as for any list.
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if(convertView!=null){
			// A recycled row already carries its holder as its tag, so the views are looked up
			// once per inflated row.
			holder = (ViewHolder)convertView.getTag();
		}else{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_app, null);
			holder.app_img = (ImageView) convertView.findViewById(R.id.app_img);
			holder.app_name = (TextView) convertView.findViewById(R.id.app_name);
			holder.app_subtitle = (TextView) convertView.findViewById(R.id.app_subtitle);
			convertView.setTag(holder);
		}

		// With no data for the position the row is returned without rebinding, so a recycled row
		// still shows its earlier item.
		if(list == null || position >= list.size() || position < 0)
			return convertView;
		
		holder.app_name.setText(list.get(position).getName());
		holder.app_subtitle.setText(list.get(position).getSubtitle());
		BitmapManager.getInstance().loadBitmap(list.get(position).getImg(), holder.app_img);
		return convertView;
	}
	
	class ViewHolder {
		ImageView app_img;
		TextView app_name;
		TextView app_subtitle;
	}
}
