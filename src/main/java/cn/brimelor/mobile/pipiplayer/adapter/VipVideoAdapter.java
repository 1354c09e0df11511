/*
 * Feeds a list of VIP videos into rows showing a cover, a name, a title and, for VIP items when a
 * badge URL is set, a badge loaded with Glide. When the device is online, tapping a row logs an
 * analytics event chosen by the host activity and copies the video into a MovieInfo. It then opens
 * either the login guide or the movie detail screen, depending on PipiPlayerConstant.APP_TYPE and
 * the stored login flag. The list, icon URLs and host activity are all supplied through setters
 * after construction. With no activity set, neither the analytics event nor the no-network dialog
 * runs.
 */
package cn.brimelor.mobile.pipiplayer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.beans.MovieInfo;
import cn.brimelor.mobile.pipiplayer.beans.VipVideo;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.MainActivity;
import cn.brimelor.mobile.pipiplayer.ui.Activity_MemberGuideLogin;
import cn.brimelor.mobile.pipiplayer.ui.Activity_MoreVipVideos;
import cn.brimelor.mobile.pipiplayer.ui.Activity_MovieInfo;
import cn.brimelor.mobile.pipiplayer.util.DialogUtil;
import cn.brimelor.mobile.pipiplayer.util.NetworkUtil;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.util.ScreenUtil;
import cn.brimelor.mobile.pipiplayer.util.Utils;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class VipVideoAdapter extends BaseAdapter {
	
	/**
	 * Stays null until setList is called, and getCount reports 0 while it is null. setList does
	 * not refresh the view by itself.
	 */
	private List<VipVideo> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Passed to the detail screen as nosourceIcon, and only for items whose offline value is 2.
	 */
	private String offlineiconurl;
	/**
	 * When this is null or empty, every VIP badge is hidden.
	 */
	private String vipiconurl;
	/**
	 * Host activity, used to pick the analytics event id and to show the network dialog.
	 */
	private  Activity ac;

	public VipVideoAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public List<VipVideo> getList() {
		return list;
	}

	public void setList(List<VipVideo> list) {
		this.list = list;
	}

	private String getVipiconurl() {
		return vipiconurl;
	}

	public void setVipiconurl(String vipiconurl) {
		this.vipiconurl = vipiconurl;
	}

	public String getOfflineiconurl() {
		return offlineiconurl;
	}

	public void setOfflineiconurl(String offlineiconurl) {
		this.offlineiconurl = offlineiconurl;
	}

	private Activity getAc() {
		return ac;
	}

	public void setAc(Activity ac) {
		this.ac = ac;
	}

	@Override
	public int getCount() {
		return list!=null?list.size():0;
	}

	@Override
	public VipVideo getItem(int position) {
		return list!=null?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		   ViewHolder holder;
           if (convertView == null) {
                   convertView = inflater.inflate(R.layout.item_vipvideo, parent, false);
                   holder = new ViewHolder(convertView);
                   convertView.setTag(holder);
                   // The height is set only when a view is inflated; recycled views keep it.
                   changeItemHeight(convertView);
           } else {
                   holder = (ViewHolder) convertView.getTag();
           }
			
		   if(list==null||(list!=null&&list.size()==0)){
			     return null;
		   }
		
	       VipVideo vipVideo = list.get(position);	       
	       // Glide is bound to the application context, so the load follows the app lifecycle
	       // rather than the activity's. The cover is decoded at 270x162.
	       Glide.with(VLCApplication.getAppContext()).load(vipVideo.getImage()).placeholder(R.drawable.item_vipvideo_default).override(270, 162).crossFade().into(holder.movieimg);
	       holder.moviename.setText(vipVideo.getName());
	       holder.moviedesc.setText(vipVideo.getTitle());
	       // The listener captures the bean itself, so a tap acts on the video this row shows now.
	       convertView.setOnClickListener(new ClickListener(vipVideo));
	       // The badge appears only when isVip is 1 and a URL is set, at 30dp square. Otherwise it
	       // is set to GONE so a recycled row loses any earlier badge.
	       if (vipVideo.getIsVip() == 1&&!TextUtils.isEmpty(getVipiconurl())) {
	    	   holder.vipicon.setVisibility(View.VISIBLE);
			   Glide.with(VLCApplication.getAppContext()).load(getVipiconurl()).override(Utils.dp2px(context, 30), Utils.dp2px(context, 30)).fitCenter().crossFade().into(holder.vipicon);
		   } else {
			   holder.vipicon.setVisibility(View.GONE);
		   }
       
		return convertView;
	}
	
	private static class ViewHolder {
			ImageView movieimg;
			ImageView vipicon;
			TextView moviename;
			TextView moviedesc;
			LinearLayout toplayout;
			RelativeLayout movieimgllayout;
	        public ViewHolder(View view){
	        	movieimg = (ImageView) view.findViewById(R.id.movieimg);
	        	vipicon = (ImageView) view.findViewById(R.id.vipicon);
	        	moviename = (TextView) view.findViewById(R.id.moviename);
	        	moviedesc = (TextView) view.findViewById(R.id.moviedesc);
	        	toplayout = (LinearLayout) view.findViewById(R.id.toplayout);
	        	movieimgllayout = (RelativeLayout) view.findViewById(R.id.movieimgllayout);
	        }
		}
	
	private class ClickListener implements View.OnClickListener{
		
		private  VipVideo vipVideo;
		
		public ClickListener(VipVideo vipVideo) {
			super();
			this.vipVideo = vipVideo;
		}

		@Override
		public void onClick(View v) {
			if(NetworkUtil.isNetworkConnected(VLCApplication.getAppContext())){
				//友盟统计
				startUmengStatistics(vipVideo);
			    MovieInfo movi=new MovieInfo();
				setMovieInfo(movi, vipVideo);
				//分渠道
				if(PipiPlayerConstant.APP_TYPE==0){
					boolean islogin=(Boolean) SPUtils.get(VLCApplication.getAppContext(), SPUtils.haslogin,false);
					boolean isvip = (Boolean) SPUtils.get(VLCApplication.getAppContext(), SPUtils.isvip, false);
					Intent intent=new Intent();
					if(!islogin){
						intent.setClass(context, Activity_MemberGuideLogin.class);
					}else{
						// CLEAR_TOP is added only on the path that opens the detail screen.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(context, Activity_MovieInfo.class);
					}
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("from", 0);
					intent.putExtra("movieInfo", movi);
					// The offline icon goes along only for offline value 2 and a non-empty URL;
					// the same rule applies in both branches.
					if(vipVideo.getOffline()==2&&!TextUtils.isEmpty(getOfflineiconurl())){
						intent.putExtra("nosourceIcon", getOfflineiconurl());
					}
					context.startActivity(intent);
				}else if(PipiPlayerConstant.APP_TYPE==1){
					Intent intent=new Intent();
					intent.setClass(context, Activity_MovieInfo.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("from", 0);
					intent.putExtra("movieInfo", movi);
					if(vipVideo.getOffline()==2&&!TextUtils.isEmpty(getOfflineiconurl())){
						intent.putExtra("nosourceIcon", getOfflineiconurl());
					}
					context.startActivity(intent);
				}
			}else{
				// The dialog needs an Activity, so without one nothing is shown.
				if(getAc()!=null){
				DialogUtil.getInstance(getAc()).showNetworkDialog();
			}
		}		
	}
	}

	/**
	 * 改变item的高度
	 */
	private void changeItemHeight(View convertView) {
		// Each row is half the screen width minus 47, times 0.9. With a screen width of 1080,
		// needwidth is 493 and the height is 443.7, truncated to 443.
		int screenWidth = ScreenUtil.getInstance(VLCApplication.getAppContext()).screenWidth;
				int needwidth = (screenWidth / 2 - 47);
				
		double needheight = needwidth * 0.9;
		AbsListView.LayoutParams para;
		para = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,(int)needheight);
		convertView.setLayoutParams(para);
	}
	
	private void startUmengStatistics(VipVideo vipVideo){
		// The event id depends on the host: MainActivity and Activity_MoreVipVideos each have one.
		// Other hosts, or a null host, log nothing.
		if(getAc()!=null){
			if(getAc() instanceof MainActivity){
				MobclickAgent.onEvent(VLCApplication.getAppContext(),"homepage_vip_movieclick", vipVideo.getName());
			}else if(getAc() instanceof Activity_MoreVipVideos){
				MobclickAgent.onEvent(VLCApplication.getAppContext(),"homepage_vip_movielistclick", vipVideo.getName());
			}
		  }
	}
	
	private void setMovieInfo(MovieInfo movie, VipVideo vipVideo) {
		// The vid becomes a String id. isVip 1 and offline 2 map to true, the same codes getView
		// and onClick test.
		movie.setId((String.valueOf(vipVideo.getVid())));
		movie.setName(vipVideo.getName());
		movie.setSubtitle(vipVideo.getTitle());
		movie.setImg(vipVideo.getImage());
		movie.setIsvipVideo(vipVideo.getIsVip() == 1 ? true : false);
		movie.setOffline(vipVideo.getOffline() == 2 ? true : false);
	}
	
}
