/*
 * Shows a two-column, pull-to-refresh grid of video feed items that VideoListVm loads page by
 * page, and handles taps and approve toggles on those items. createViewFactory and createViewModel
 * store the factory and view model in fields that onViewCreated reads, so both must run before it.
 * onViewCreated builds the grid, attaches paging, and sends each loaded page to the adapter. A tap
 * puts the adapter's whole list in the MYVideoListDataManager singleton before opening
 * LittleVideoActivity. That shared list is cleared when the activity returns or this view is
 * destroyed. An approve tap needs a login first, then posts or deletes the approval and updates
 * the item in the adapter on success.
 */
package com.drarevel.android.presentation.littlevideo.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.drarevel.android.common.view.recyclerview.HeaderFooterRcview;
import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.guide.ComponentAttachHelper;
import com.drarevel.android.presentation.base.guide.PullToRefreshViewFactory;
import com.drarevel.android.presentation.base.guide.QuickFragment;
import com.drarevel.android.presentation.base.page.PageableView;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.presentation.base.utils.ViewFactory;
import com.drarevel.android.presentation.base.viewmodel.BaseViewModel;
import com.drarevel.android.presentation.littlevideo.R;
import com.drarevel.android.presentation.littlevideo.api.PgcApiProxy;
import com.drarevel.android.presentation.littlevideo.interactors.VideoListUseCase;
import com.drarevel.android.presentation.littlevideo.modle.Feed;
import com.drarevel.android.presentation.littlevideo.modle.LittleVideoListTimeReport;
import com.drarevel.android.presentation.littlevideo.modle.SuccessBean;
import com.drarevel.android.presentation.littlevideo.modle.VideoRepository;
import com.drarevel.android.presentation.littlevideo.page.LittleVideoActivity;
import com.drarevel.android.presentation.littlevideo.page.VideoDataRepositoryInjector;
import com.drarevel.android.presentation.littlevideo.videomodle.VideoListVm;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.DimenUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MYVideoListFragment extends QuickFragment<VideoRepository.FeedExtP, PageBase<Feed>>
        implements MYVideoListAdapter.Listener {

  /**
   * Request code for opening LittleVideoActivity. onActivityResult matches on it to know when to
   * clear the shared feed list.
   */
  private static final int REQUEST_LITTLE_VIDEO = 513;

  /**
   * Created in createViewModel. Used for paging and data events in onViewCreated, and for the
   * channel id passed to the player in onItemClick.
   */
  private VideoListVm mViewModel;

  protected HeaderFooterRcview mRcView;

  /**
   * Set in createViewFactory. onViewCreated takes the refreshable recycler view from it, so it
   * must be non-null by then.
   */
  protected PullToRefreshViewFactory<HeaderFooterRcview> mPullTofreshRcViewFactory;

  /**
   * Null until onViewCreated runs, which is why the lifecycle callbacks and the network callbacks
   * all check it before use.
   */
  protected MYVideoListAdapter mAdapter;

  @Override
  public ViewFactory createViewFactory() {
    mPullTofreshRcViewFactory =
            new PullToRefreshViewFactory<>(R.layout.drarevel_component_pull_to_refresh_rc);
    return mPullTofreshRcViewFactory;
  }

  @Override
  public BaseViewModel createViewModel() {
    mViewModel = new VideoListVm(getContext(),
            new VideoListUseCase(SchedulerProviderImpl.instance,
                    VideoDataRepositoryInjector.inject(getContext())));
    return mViewModel;
  }

  @Override
  public Params<VideoRepository.FeedExtP> initParams() {
    setNeedRefresh(true);
    // Initial request parameters. The channel id inside them is overwritten by VideoListUseCase
    // before each fetch, so only the other values set here reach the repository unchanged.
    return new Params<>(new VideoRepository.FeedExtP(0L, 2));
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The window belongs to the activity, not this fragment, so the translucent status bar is
    // applied here and again in onResume and whenever the fragment is shown.
    if (getActivity() != null && getActivity().getWindow() != null) {
      setStatusBarTranslucent(getActivity().getWindow());
    }
    mRcView = mPullTofreshRcViewFactory.getRefreshView();
    // The top frame is only added when the list sits directly in a FrameLayout. It is added after
    // the list, so FrameLayout draws it above the list.
    if (mRcView.getParent() instanceof FrameLayout) {
      FrameLayout frameLayout = (FrameLayout) mRcView.getParent();
      View header =
              LayoutInflater.from(getContext()).inflate(R.layout.drarevel_littlevideo_list_top_frame,
                      frameLayout, false);
      frameLayout.addView(header);
    }
    // Two-column vertical grid. The decoration draws 2dp white gaps, including after the last row,
    // over a light grey list background.
    GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
    gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
    GridItemDecoration itemDecoration = new GridItemDecoration.Builder(getContext())
            .setHorizontalSpan(DimenUtils.dp2px(2))
            .setVerticalSpan(DimenUtils.dp2px(2))
            .setColor(0xFFFFFFFF)
            .setShowLastLine(true)
            .build();
    mRcView.addItemDecoration(itemDecoration);
    mRcView.setLayoutManager(gridLayoutManager);
    mRcView.setBackgroundColor(0xFFF5F5F5);
    mAdapter = new MYVideoListAdapter(getContext());
    mAdapter.listener = this;
    mRcView.setAdapter(mAdapter);
    ComponentAttachHelper.attachPageableView(new PageableView(mRcView), mViewModel);
    // bindToLifecycle ends the subscription with the fragment lifecycle. Each page emitted by the
    // view model passes its item list to the adapter.
    mViewModel.getDataEvents()
            .compose(bindToLifecycle())
            .subscribe(ObserverUtils.onNextActionToObserver(new Action1<PageBase<Feed>>() {
              @Override
              public void call(final PageBase<Feed> feedPageBase) {
                mAdapter.setData(feedPageBase.getData());
              }
            }));
  }

  @Override
  public void onResume() {
    super.onResume();
    // Skipped while hidden; onHiddenChanged applies it at the moment the fragment becomes visible.
    if (getActivity() != null && getActivity().getWindow() != null && !isHidden()) {
      setStatusBarTranslucent(getActivity().getWindow());
    }
    if (mAdapter != null) {
      mAdapter.reportFromFragment(LittleVideoListTimeReport.ReportType.FRAGMENT_RESUME);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (mAdapter != null) {
      mAdapter.reportFromFragment(LittleVideoListTimeReport.ReportType.FRAGMENT_PAUSE);
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden && getActivity() != null && getActivity().getWindow() != null) {
      setStatusBarTranslucent(getActivity().getWindow());
    }
    if (mAdapter != null) {
      // Show and hide do not trigger onPause or onResume, so visibility changes are reported to
      // the adapter separately here, as HIDDEN when hidden is true and SHOWN otherwise.
      mAdapter.reportFromFragment(
              hidden ? LittleVideoListTimeReport.ReportType.FRAGMENT_HIDDEN
                      : LittleVideoListTimeReport.ReportType.FRAGMENT_SHOWN);
    }
  }

  /**
   * Lets content draw under the status bar. On API 23 and up it uses full-screen layout flags and
   * a transparent bar colour, on API 19 to 22 it uses FLAG_TRANSLUCENT_STATUS, and below 19 it
   * changes nothing.
   */
  private static void setStatusBarTranslucent(Window window) {
    if (window == null) {
      return;
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        //对6.0以上的版本做着色
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
      } else {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      }
    }
  }

  @Override
  public void onDestroyView() {
    // Drops the feed list shared with the player, so the singleton does not keep feeds once this
    // list view is gone.
    MYVideoListDataManager.getInstance().clearData();
    super.onDestroyView();
  }

  protected void onLogin() {

  }

  /**
   * Passes logout on to the adapter; nothing happens if the view was never created.
   */
  protected void onLogout() {
    if (mAdapter != null) {
      mAdapter.onLogout();
    }
  }

  @Override public void onItemClick(final int position, final Feed videoData) {
    // The position must index into the adapter's current list, so with 5 items a click at position
    // 5 is dropped. The full list goes through MYVideoListDataManager rather than the intent, and
    // the activity receives the channel id and the clicked index into that list.
    if (mAdapter != null && mAdapter.getData() != null && mAdapter.getData().size() > position) {
      MYVideoListDataManager.getInstance().setFeedList(mAdapter.getData());
      Intent intent = new Intent(getContext(), LittleVideoActivity.class);
      intent.putExtra("channel_id", mViewModel.getChannelId());
      intent.putExtra("clicked_video_index", position);
      startActivityForResult(intent, REQUEST_LITTLE_VIDEO);
      // Logs the click with the feed id as a string value.
      Map<String, Object> values = new HashMap<>();
      values.put("id", videoData.getId() + "");
      IAnalyseClient.Mge mge = new IAnalyseClient.MgeBuilder()
              .setCid("c_movie_yfkgp425")
              .setBid("b_fb4li6os")
              .setEventType("click")
              .setVal(values)
              .build();

      MovieServiceLoader.getService(getContext(), IAnalyseClient.class).advancedLogMge(mge);
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any return from LittleVideoActivity clears the shared list, whatever the result code.
    if (requestCode == REQUEST_LITTLE_VIDEO) {
      MYVideoListDataManager.getInstance().clearData();
    }
  }

  /**
   * A logged-in user's tap is sent at once. Otherwise login is started and the same position and
   * feed are sent only if login succeeds; a failed login sends nothing.
   */
  @Override public void onApproveClick(final int position, final Feed feed) {
    ILoginSession loginSession = MovieServiceLoader.getService(getContext(), ILoginSession.class);
    if (loginSession.isLogin()) {
      approveRequest(position, feed);
    } else {
      loginSession.login(getContext(), new ILoginSession.LoginCallBack() {
        @Override public void loginSucess() {
          approveRequest(position, feed);
        }

        @Override public void loginFail() {

        }
      });
    }
  }

  /**
   * Toggles the approval: an already-approved feed gets a delete request, any other feed gets a
   * post. Each branch logs a click event with its own identifiers.
   */
  private void approveRequest(final int position, final Feed feed) {
    if (feed.isAlreadyUp()) {
      delApproveRequest(position, feed);
      Map<String, Object> values = new HashMap<>();
      values.put("id", feed.getId() + "");
      IAnalyseClient.Mge mge = new IAnalyseClient.MgeBuilder()
              .setCid("c_movie_kpxsdonc")
              .setBid("b_pckzdrim")
              .setEventType("click")
              .setVal(values)
              .build();

      MovieServiceLoader.getService(getContext(), IAnalyseClient.class).advancedLogMge(mge);
    }
    else {
      doApproveRequest(position, feed);
      Map<String, Object> values = new HashMap<>();
      values.put("id", feed.getId() + "");
      IAnalyseClient.Mge mge = new IAnalyseClient.MgeBuilder()
              .setCid("c_movie_yfkgp425")
              .setBid("b_bip53yn8")
              .setEventType("click")
              .setVal(values)
              .build();

      MovieServiceLoader.getService(getContext(), IAnalyseClient.class).advancedLogMge(mge);
    }
  }

  /**
   * Posts an approval for the feed's video on the IO scheduler and delivers the result on the main
   * thread, where the adapter can be touched. Only a response with success true marks the position
   * captured at tap time as approved.
   */
  private void doApproveRequest(final int position, final Feed feed) {
    if (feed == null || feed.getVideo() == null) return;
    PgcApiProxy.INSTANCE.postVideoApprove(getContext(), feed.getVideo().videoId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<SuccessBean>() {
              @Override public void onCompleted() {

              }

              @Override public void onError(final Throwable e) {
              }

              @Override public void onNext(final SuccessBean successBean) {
                if (successBean.success) {
                  if (mAdapter != null) {
                    mAdapter.updateApprove(position, true);
                  }
                }
              }
            });
  }

  /**
   * Mirror of doApproveRequest: it deletes the approval, and on a successful response marks the
   * captured position as not approved.
   */
  private void delApproveRequest(final int position, final Feed feed) {
    if (feed == null || feed.getVideo() == null) return;
    PgcApiProxy.INSTANCE.deleteVideoApprove(getContext(), feed.getVideo().videoId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<SuccessBean>() {
              @Override public void onCompleted() {

              }

              @Override public void onError(final Throwable e) {
              }

              @Override public void onNext(final SuccessBean successBean) {
                if (successBean.success) {
                  if (mAdapter != null) {
                    mAdapter.updateApprove(position, false);
                  }
                }
              }
            });
  }
}
