/*
 * Binds the short-video list to a RecyclerView and gives each row a size computed from the screen
 * size rather than from its layout. For each bind it shows a spacer above the first row, sizes the
 * video and control frames, sizes the whole row by its place in the list and the orientation, then
 * lets the holder fill itself from the list. The list and the landscape flag are set from outside
 * and only take effect on the next bind.
 */
package cn.brimelor.mobile.pipiplayer.shortvideo;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.util.ScreenUtil;
import cn.brimelor.mobile.pipiplayer.util.Utils;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoPlayerHolder> {

	private Context context;

	public VideoAdapter(Activity activity, ItemClickListener listener) {
		// Views are inflated with the application context, while the activity is passed on to the
		// holder in update.
		this.context = VLCApplication.getAppContext();
		this.activity = activity;
		this.itemClickListener = listener;
	}

	@Override
	public VideoPlayerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View rootview = inflater.inflate(R.layout.shortvideo_item, parent, false);
		VideoPlayerHolder viewHolder = new VideoPlayerHolder(rootview, context);
		return viewHolder;
	}

	private int position;

	private Activity activity;

	private List<HitsBean> list;

	public List<HitsBean> getList() {
		return list;
	}

	public void setList(List<HitsBean> list) {
		this.list = list;
	}

	private RecyclerView recyclerView;

	public void setRecyclerView(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
	}

	private ItemClickListener itemClickListener;

	private boolean isLandscape;//是否是横屏

	public boolean isLandscape() {
		return isLandscape;
	}

	public void setLandscape(boolean landscape) {
		isLandscape = landscape;
	}

	@Override
	public void onViewAttachedToWindow(VideoPlayerHolder holder) {
		super.onViewAttachedToWindow(holder);
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
	}

	@Override
	public void onBindViewHolder(VideoPlayerHolder holder, final int position) {
		this.position = position;
		changeTopViewHeight(holder, position);
		changeItemHeight(isLandscape, holder, position);
		// The holder receives the whole list and the position, not a single item.
		holder.update(position, list, activity);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click reports the position passed to this bind.
				itemClickListener.onItemClick(v, position);
			}
		});

	}

	private void changeTopViewHeight(VideoPlayerHolder holder, int position) {
		if (position == 0) {
			holder.itemView.findViewById(R.id.topview).setVisibility(View.VISIBLE);
			TextView topview = (TextView) holder.itemView.findViewById(R.id.topview);
			ViewGroup.LayoutParams lp = topview.getLayoutParams();
			// The spacer takes half of the screen height left after 255dp. Example: on a 1920px
			// screen where 255dp is 765px, this gives (1920 - 765) / 2 = 577px.
			lp.height = (ScreenUtil.getInstance(context).screenHeight - Utils.dp2px(context, 255)) / 2;
			topview.setLayoutParams(lp);
		} else {
			holder.itemView.findViewById(R.id.topview).setVisibility(View.GONE);
		}
	}

	private void changeItemHeight(boolean isLandscape, VideoPlayerHolder holder, int position) {
		int screenW = ScreenUtil.getInstance(context).screenWidth;
		int screenH = ScreenUtil.getInstance(context).screenHeight;
		FrameLayout videoview = (FrameLayout) holder.itemView.findViewById(R.id.ll_video);
		ViewGroup.LayoutParams params = videoview.getLayoutParams();
		params.width = screenW;
		// The video frame and the control frame overlaid on it are both full width and 32% of the
		// screen height, for example 614px on a 1920px screen.
		params.height = (int) (screenH * 0.32);
		videoview.setLayoutParams(params);
		FrameLayout videofeed = (FrameLayout) holder.itemView.findViewById(R.id.frame_control);
		ViewGroup.LayoutParams lp = videofeed.getLayoutParams();
		lp.width = screenW;
		lp.height = params.height;
		videofeed.setLayoutParams(lp);
		// In portrait, row heights are 79% of the screen height for the first row, 59% for the
		// last and 49% for the others, for example 1516, 1132 and 940px on a 1920px screen. In
		// landscape the row uses screenH as its width and screenW as its height, with the height
		// doubled for the last row. A one-item list takes the first-row branch.
		if (position == 0) {
			if (isLandscape) {//横屏
				ViewGroup.LayoutParams lpitm = holder.itemView.getLayoutParams();
				lpitm.width = screenH;
				lpitm.height = screenW;
				holder.itemView.setLayoutParams(lpitm);
			} else {//竖屏
				ViewGroup.LayoutParams lpitm = holder.itemView.getLayoutParams();
				lpitm.width = screenW;
				lpitm.height = (int) (screenH * 0.79);
				holder.itemView.setLayoutParams(lpitm);

			}
		} else if (position == getItemCount() - 1) {
			if (isLandscape) {//横屏
				ViewGroup.LayoutParams lpitm = holder.itemView.getLayoutParams();
				lpitm.width = screenH;
				lpitm.height = screenW * 2;
				holder.itemView.setLayoutParams(lpitm);
			} else {//竖屏
				ViewGroup.LayoutParams lpitm = holder.itemView.getLayoutParams();
				lpitm.width = screenW;
				lpitm.height = (int) (screenH * 0.59);
				holder.itemView.setLayoutParams(lpitm);
			}
		} else {
			if (isLandscape) {//横屏
				ViewGroup.LayoutParams lpitm = holder.itemView.getLayoutParams();
				lpitm.width = screenH;
				lpitm.height = screenW;
				holder.itemView.setLayoutParams(lpitm);
			} else {//竖屏
				ViewGroup.LayoutParams lpitm = holder.itemView.getLayoutParams();
				lpitm.width = screenW;
				lpitm.height = (int) (screenH * 0.49);
				holder.itemView.setLayoutParams(lpitm);
			}
		}
	}

	// 返回数据的总数
	@Override
	public int getItemCount() {
		// A null list counts as empty, so the adapter can be attached before setList is called.
		return list == null ? 0 : list.size();
	}

	@Override
	public long getItemId(int position) {
		// Item ids equal adapter positions.
		return position;
	}

}
