/*
 * Mediates between the short-video screen and its model: it requests pages of videos, sends likes,
 * records play history and opens the share panel. Model callbacks re-check getView() before
 * touching the view, because the view may detach while a request is pending. The isRequesting flag
 * is shared by loadData and its three callbacks, so only one page load runs at a time. Play
 * records go to the member sync service when the user is logged in and online, and to the local
 * database otherwise.
 */
package cn.brimelor.mobile.pipiplayer.shortvideo;

import android.app.Activity;
import android.content.Context;

import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.beans.DownLoadInfo;
import cn.brimelor.mobile.pipiplayer.beans.MemberPlayEvent;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.dao.DBHelperDao;
import cn.brimelor.mobile.pipiplayer.presenter.BasePresenter;
import cn.brimelor.mobile.pipiplayer.util.DateFormatUtil;
import cn.brimelor.mobile.pipiplayer.util.MemberSyncdataUtil;
import cn.brimelor.mobile.pipiplayer.util.NetworkUtil;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.util.StringUtils;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMVideo;

import org.greenrobot.eventbus.EventBus;

public class ShortVideoPresenter extends BasePresenter<IShortVideoView> {

	IShortVideoModel model = new IShortVideoModelImpl();

	public void loadData(int index) {
		// Calls made while no view is attached, or while a load is pending, are dropped rather
		// than queued.
		if (getView() != null && !isRequesting) {
			getView().showProgress();
			isRequesting = true;
			model.loadData(index, new IShortVideoModel.OnLoadVideosListener() {
				@Override
				public void onSuccess(HitsInfo hitsBean) {
					isRequesting = false;
					if (getView() != null) {
						getView().hideProgress();
						getView().onLoadVideoSuccess(hitsBean);

					}
				}

				@Override
				public void onLoadAll() {
					isRequesting = false;
					if (getView() != null) {
						getView().onLoadAllVideos();
					}
				}

				@Override
				public void onFailed() {
					isRequesting = false;
					if (getView() != null) {
						getView().hideProgress();
						getView().onFailed();
					}
				}

			});
		}


	}

	private boolean isRequesting = false;

	public void clickLike(HitsBean.SourceBean sourceBean, final int position) {
		if (getView() != null) {
			model.like(sourceBean, new IShortVideoModel.OnClickLikeStateListener() {
				@Override
				public void onSuccess() {
					if (getView() != null) {
						getView().onClickLikeSuccess(position);
					}
				}

				@Override
				public void onFailed(int code) {
					// Only failure code 120 reaches the view, through onUnLogin; every other code
					// is ignored.
					if (code == 120) {
						if (getView() != null) {
							getView().onUnLogin();
						}
					}
				}
			});
		}
	}

	public void syncPlayerRecord(DownLoadInfo downLoadInfo) {
		Context context = VLCApplication.getAppContext();
		// Before either branch runs, the record is stamped with DateFormatUtil.setFormat in the
		// pattern yyyy-MM-dd HH:mm:ss and marked with sync state 0.
		downLoadInfo.setRec_date(DateFormatUtil.setFormat("yyyy-MM-dd HH:mm:ss"));
		downLoadInfo.setSyncState("0");
		// The stored value is cast to Boolean, and the login flag defaults to false when it was
		// never stored, so a fresh install takes the local branch.
		Object hasLogin = SPUtils.get(context, SPUtils.haslogin, false);
		boolean isNetworkAvilable = NetworkUtil.isNetworkConnected(VLCApplication.getAppContext());
		if ((Boolean) hasLogin && isNetworkAvilable) {
			MemberSyncdataUtil.getInstance(VLCApplication.getAppContext()).addSinglePlayerRcord(downLoadInfo);
		} else {
			downLoadInfo.setSyncState("0");
			DBHelperDao.getDBHelperDaoInstace().insertMovieHistroy(downLoadInfo);
			// Only the local branch posts this event, with code 7, on the default EventBus.
			MemberPlayEvent memberPlayEvent = new MemberPlayEvent();
			memberPlayEvent.setCode(7);
			EventBus.getDefault().post(memberPlayEvent);
		}

	}


	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			// A successful email share shows no toast, while every other result shows a toast for
			// its platform.
			if (platform != SHARE_MEDIA.EMAIL) {
				ToastUtil.showMsgLong(StringUtils.getSharePlatformName(platform) + "分享成功啦");
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtil.showMsgLong(StringUtils.getSharePlatformName(platform) + "分享失败啦");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastUtil.showMsgLong(StringUtils.getSharePlatformName(platform) + "分享取消了");
		}

	};

	public void share(Activity activity, HitsBean.SourceBean bean) {
		// The share link is the SHORT_VIDEO_SHARE prefix plus the video id, and it serves as the
		// text, the target url and the video url alike.
		String url = PipiPlayerConstant.SHORT_VIDEO_SHARE + bean.getId();
		UMVideo video = new UMVideo(url);
		video.setThumb(bean.getImg());
		video.setTitle(bean.getName());
		video.setTargetUrl(url);

		SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
				SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE,
				SHARE_MEDIA.QQ, SHARE_MEDIA.SINA, SHARE_MEDIA.EMAIL,
				SHARE_MEDIA.TENCENT, SHARE_MEDIA.RENREN};
		// The title falls back to this literal when the description is null or empty.
		String title = "皮皮影视";
		if (bean.getDesc() != null && !bean.getDesc().isEmpty()) {
			title = bean.getDesc();
		}
		new ShareAction(activity).setDisplayList(displaylist)
				.withText(url)
				.withTitle(title)
				.withTargetUrl(url)
				.withMedia(video)
				.setListenerList(umShareListener)
				.open();
	}
}
