/*
 * Builds an actor detail screen from an actor id taken from the fragment arguments. In
 * onViewCreated it subscribes to several independent view-model streams, each bound to the
 * fragment lifecycle, and binds each result into sections of one QuickViewBinding that wraps the
 * scroll view, mostly through ActorDetailHeaderBlock. The main data stream binds the UGC switches
 * first, because later binds for the profile and stills read the switch fields it sets. While
 * resumed, a 3-second poll refreshes the quantity info and recent movies. A scroll listener fades
 * the action bar and status bar in as the page scrolls.
 */
package com.drarevel.android.presentation.actor;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevel.android.common.model.NewsItem;
import com.drarevel.android.common.view.IcsLinearLayout;
import com.drarevel.android.common.view.QuickViewBinding;
import com.drarevel.android.common.view.recyclerview.PinnedSectionedListView;
import com.drarevel.android.common.view.recyclerview.adapter.PinnedSectionedHeaderAdapter;
import com.drarevel.android.data.actor.ActorDataRepository;
import com.drarevel.android.data.actor.model.ActorAchievementList;
import com.drarevel.android.data.actor.model.ActorBigEventsList;
import com.drarevel.android.data.actor.model.ActorNewsList;
import com.drarevel.android.data.actor.model.UGCSubSwitch;
import com.drarevel.android.data.actor.model.UGCSwitchs;
import com.drarevel.android.domain.actor.interactors.DoActorFollowUseCase;
import com.drarevel.android.domain.actor.repository.ActorRepository;
import com.drarevel.android.domain.actor.repository.model.ActorHonor;
import com.drarevel.android.domain.actor.repository.model.ActorInfo;
import com.drarevel.android.domain.actor.repository.model.ActorWork;
import com.drarevel.android.domain.actor.repository.model.QuantityInfo;
import com.drarevel.android.domain.actor.repository.model.RecentMovie;
import com.drarevel.android.domain.actor.repository.model.RelatedActor;
import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.image.service.quality.ImageQualityUtil;
import com.drarevel.android.presentation.actor.actionbar.MYActorDetailActionBar;
import com.drarevel.android.presentation.actor.dataimpl.ActorDataRepositoryInjector;
import com.drarevel.android.presentation.actor.view.ActorBigEventsView;
import com.drarevel.android.presentation.actor.view.CustomToast;
import com.drarevel.android.presentation.actor.view.MYSystemBarTintManager;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.compat.MovieCompatActivity;
import com.drarevel.android.presentation.base.guide.QuickFragment;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.presentation.base.utils.ViewFactory;
import com.drarevel.android.presentation.base.viewmodel.BaseViewModel;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.router.medium.RouterUtils;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.service.share.IShareBridge;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.CollectionUtils;
import com.drarevel.utils.DimenUtils;
import com.drarevel.utils.MYSharedPreference;
import com.drarevel.utils.NetworkUtils;
import com.drarevel.utils.SnackbarUtils;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Fragment for one actor; every request and navigation target is keyed by actorId, which onCreate
 * reads from the "id" argument.
 */
public class ActorDetailFragment extends QuickFragment {
	/**
	 * Value of ActorInfo.followState meaning not followed; it picks the button label and the
	 * analytics event id.
	 */
	private final int STATE_UNFOLLOW = 0;
	private final String DEFAULT_MOVIE_IMG = "http://p1.meituan.net/movie/__44270567__2692453.png";
	/**
	 * Inner router paths passed to mediumRouter.createInnerIntent for the news list, the full
	 * profile and the full works list.
	 */
	public static String ACTOR_NEWSLIST_PATH = "celebrity/newslist";
	public static String ACTOR_PROFILE_DETAIL_PATH = "movie/actordata";
	public static String ACTOR_MORE_PATH = "movie/actormore";
	private ActorDetailViewModel viewModel;

	private ILoginSession iLoginSession;
	private ActorDetailHeaderBlock headerBlock;
	private QuickViewBinding binding;
	private ImageLoader imageLoader;
	private long actorId;
	/**
	 * Latest Weibo follower count from the polling loop in onResume; stays 0 until a poll returns
	 * quantity info, and is persisted only by updateActorWbFansNum.
	 */
	private long actorWbFans; //微博粉丝数
	private ActorRepository actorRepository;
	private String actorName;

	/**
	 * Query keys read by newInstance(Uri); the bundle itself always stores the id under KEY_ID,
	 * which is what onCreate reads.
	 */
	public static final String KEY_ACTOR_ID = "actorId";
	public static final String KEY_ID = "id";
	private static final int RELATED_ACTOR_LIMIT = 20;

	/**
	 * Scheme and authority of the in-app URIs built by createUri.
	 */
	private static final String DEFAULT_SCHEME = "meituanmovie";
	private static final String DEFAULT_HOST = "www.meituan.com";

	private static final int BIG_EVENTS_COUNT = 3;

	/**
	 * Prefers the "id" query parameter and falls back to "actorId"; for example "?actorId=42"
	 * yields a bundle with id 42. Long.parseLong throws NumberFormatException when the chosen
	 * parameter is absent or not a number.
	 */
	public static Fragment newInstance(Uri data) {
		Bundle bundle = new Bundle();
		if (data.getQueryParameter(KEY_ID) == null) {
			fillArgs(bundle, Long.parseLong(data.getQueryParameter(KEY_ACTOR_ID)));
		} else {
			fillArgs(bundle, Long.parseLong(data.getQueryParameter(KEY_ID)));
		}
		return ActorDetailFragment.newInstance(bundle);
	}

	public static Fragment newInstance(Bundle args) {
		Fragment fragment = new ActorDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Writes the id under the same key onCreate reads; a null bundle is returned as null with
	 * nothing stored.
	 */
	public static Bundle fillArgs(Bundle bundle, long actorId) {
		if (bundle != null) {
			bundle.putLong("id", actorId);
		}
		return bundle;
	}

	@Override
	public ViewFactory createViewFactory() {
		return new ViewFactory() {
			@Override
			public View createView(LayoutInflater inflater, ViewGroup parent) {
				return inflater.inflate(R.layout.drarevel_actor_fragment_actor_detail, parent, false);
			}
		};
	}

	@Override
	public BaseViewModel createViewModel() {
		viewModel = new ActorDetailViewModel(new ActorDetailUserCase(getContext()));
		return viewModel;
	}

	/**
	 * Wraps actorId as the request parameters for the view model.
	 */
	@Override
	public Params initParams() {
		return new Params<Long>(actorId);
	}

	/**
	 * Resolves services and the repository once per fragment; mediumRouter set here is used later
	 * by every click handler that navigates. getLong returns 0 if the argument is missing.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		Bundle arg = getArguments();
		actorId = arg.getLong(KEY_ID);

		imageLoader = MovieServiceLoader.getService(getContext(), ImageLoader.class, true);
		iLoginSession = MovieServiceLoader.getService(getContext(), ILoginSession.class);
		mediumRouter = MovieServiceLoader.getService(getContext(), MediumRouter.class);

		actorRepository = ActorDataRepository.getInstance(getContext());
	}

	@Override
	public void onViewCreated(View root, Bundle savedInstanceState) {
		super.onViewCreated(root, savedInstanceState);
		// Every later setText, setVisibility and getView call finds its ids inside this scroll
		// view subtree.
		binding = new QuickViewBinding(root.findViewById(R.id.scrollview));
		// The header block shares the same binding, so it and this fragment update one view tree.
		headerBlock = new ActorDetailHeaderBlock(getContext(), actorId, binding);
		//处理actionbar样式
		configureActionBarScrollListener();
		// Main data stream: one ActorDetailDataZip carries the switches, actor info, news and
		// stills; a null emission is ignored and leaves the page unchanged.
		viewModel.getDataEvents()
				.compose(this.<ActorDetailDataZip>bindToLifecycle())
				.subscribe(ObserverUtils.onNextActionToObserver(
						new Action1<ActorDetailDataZip>() {
							@Override
							public void call(ActorDetailDataZip data) {
								if (data != null) {
									// Must run first: bindProfile, through handleAddActorView and
									// the profile click, and bindStills read actorUgcSubSwitch and
									// stillSwitch set here.
									bindUGCSwitch(data.ugcSwitchs);
									updateTitleBar(data.actorInfo);
									headerBlock.bindActorDetailHeader(data.actorInfo);
									bindActorFollow(data.actorInfo);
                                    bindProfile(data.actorInfo);
                                    bindActorNews(data);
									bindStills(data);
									// Stored before the birth header is bound. The recent-movies
									// callback below also calls bindActorHeaderBirth, so whichever
									// of the two streams arrives second binds the header with both
									// values.
									actorInfo = data.actorInfo;
									headerBlock.bindActorHeaderBirth(actorInfo, actorRecentMovies);
								}
							}
						}
				));
		// Recent movies feed the recent-works row and, with actorInfo, the birth header.
		viewModel.getActorRecentMovies(getContext(), actorId).compose(this.<List<RecentMovie>>bindToLifecycle())
				.subscribe(ObserverUtils.onNextActionToObserver(
						new Action1<List<RecentMovie>>() {
							@Override
							public void call(List<RecentMovie> list) {
								actorRecentMovies = list;
								headerBlock.bindActorRecentWorks(list);
								headerBlock.bindActorHeaderBirth(actorInfo, actorRecentMovies);
							}
						}));

		// Related actors are capped and laid out by bindRelatedActors.
		viewModel.getRelatedActor(getContext(), actorId)
				.compose(this.<List<RelatedActor>>bindToLifecycle())
				.subscribe(ObserverUtils.onNextActionToObserver(
						new Action1<List<RelatedActor>>() {
							@Override
							public void call(List<RelatedActor> list) {
								bindRelatedActors(list);
							}
						}));

		viewModel.getActorWorks(getContext(), actorId)
				.compose(this.<PageBase<ActorWork>>bindToLifecycle())
				.subscribe(ObserverUtils.onNextActionToObserver(
						new Action1<PageBase<ActorWork>>() {
							@Override
							public void call(PageBase<ActorWork> actorWorks) {
								// A null page is treated as zero works with a null list, which
								// makes bindActorWorks hide the works section.
								int actorWorkTotal = actorWorks != null ? actorWorks.getPagingTotal() : 0;
								List<ActorWork> works = actorWorks != null ? actorWorks.getData() : null;
								bindActorWorks(works, actorWorkTotal);
							}
						}
				));

		// Initial quantity bind passes false; the polling refresh in onResume passes true.
		viewModel.getActorQuantity(getContext(), actorId)
				.compose(this.<QuantityInfo>bindToLifecycle())
				.subscribe(ObserverUtils.onNextActionToObserver(
						new Action1<QuantityInfo>() {
							@Override
							public void call(QuantityInfo quantityInfo) {
								headerBlock.bindActorQuantityInfo(quantityInfo, false);
							}
						}));

		viewModel.getActorHonorInfo(getContext(), actorId)
				.compose(this.<ActorHonor>bindToLifecycle())
				.subscribe(ObserverUtils.onNextActionToObserver(
						new Action1<ActorHonor>() {
							@Override
							public void call(ActorHonor honor) {
								headerBlock.bindActorHeaderHonor(honor);
							}
						}));

		viewModel.getActorBigEventList(getContext(), actorId)
				.compose(this.<ActorBigEventsList>bindToLifecycle())
				.subscribe(ObserverUtils.onNextActionToObserver(
						new Action1<ActorBigEventsList>() {
							@Override
							public void call(final ActorBigEventsList actorBigEventsList) {
								bindActorBigEvents(actorBigEventsList);
							}
						}));
		viewModel.getActorAchievementList(getContext(), actorId)
				.compose(this.<ActorAchievementList>bindToLifecycle())
				.subscribe(ObserverUtils.onNextActionToObserver(
						new Action1<ActorAchievementList>() {
							@Override
							public void call(ActorAchievementList list) {
								headerBlock.bindActorAchievement(list);
							}
						}));

	}

	/**
	 * Starts a refresh poll each time the fragment resumes. It is bound until PAUSE, so each pause
	 * stops the poll and the next resume starts a new one.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The interval emits first after 3 seconds and then every 3 seconds on the io scheduler.
		// Each tick zips a quantity request with a recent-movies request. Errors in either request
		// become null values, so zip still emits and the interval is not terminated by a failed
		// request. Results are moved to the main thread before touching views.
		Observable.interval(3, 3, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
				.flatMap(new Func1<Long, Observable<RefreshDataZip>>() {
					@Override
					public Observable<RefreshDataZip> call(Long aLong) {
						return Observable.zip(actorRepository.getActorQuantityInfo(new Params<Long>(actorId)).onErrorResumeNext(Observable.<QuantityInfo>just(null)),
								actorRepository.getActorRecentMovies(new Params<Long>(actorId)).onErrorResumeNext(Observable.<List<RecentMovie>>just(null)),
								new Func2<QuantityInfo, List<RecentMovie>, RefreshDataZip>() {
									@Override
									public RefreshDataZip call(QuantityInfo quantityInfo, List<RecentMovie> recentMovies) {
										RefreshDataZip refreshDataZip = new RefreshDataZip();
										refreshDataZip.quantityInfo = quantityInfo;
										refreshDataZip.recentMovieList = recentMovies;
										return refreshDataZip;
									}
								});
					}
				})
				.compose(this.<RefreshDataZip>bindUntilEvent(FragmentEvent.PAUSE))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(ObserverUtils.<RefreshDataZip>onNextActionToObserver(new Action1<RefreshDataZip>() {
					@Override
					public void call(RefreshDataZip refreshDataZip) {
						// Null fields come from failed requests and are skipped, so the last good
						// values stay on screen.
						if (refreshDataZip.quantityInfo != null) {
							headerBlock.bindActorQuantityInfo(refreshDataZip.quantityInfo, true);
							actorWbFans = refreshDataZip.quantityInfo.wbFollowerNum;
						}
						if (refreshDataZip.recentMovieList != null) {
							headerBlock.bindRecentWorks(refreshDataZip.recentMovieList);
						}
					}
				}));
	}

	/**
	 * Sets actorName, which the gallery click and the works navigation later read; a null
	 * ActorInfo leaves it unchanged.
	 */
	private void updateTitleBar(ActorInfo data) {
		if (data == null) {
			return;
		}
		actorName = data.cnm;
		if (getActivity() instanceof MovieCompatActivity && ((MovieCompatActivity) getActivity()).getSupportActionBar() != null) {
			((MYActorDetailActionBar) ((MovieCompatActivity) getActivity()).getSupportActionBar().getCustomView())
					.setTitle(actorName)
					.setSubTitle(data.enm);
		}
	}

	/**
	 * The label reflects followState at bind time. On click the user must be logged in (else a
	 * message and the login flow) and online (else a network message). An analytics event is then
	 * logged, its id chosen by data.followState, and DoActorFollowUseCase toggles the follow on
	 * the server.
	 */
	private void bindActorFollow(final ActorInfo data) {
		if (binding != null && data != null) {
			binding.setText(R.id.actor_follow_state, data.followState == STATE_UNFOLLOW ? "关注" : "已关注");
			binding.setOnClickListener(R.id.actor_follow_state, new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					if (!iLoginSession.isLogin()) {
						SnackbarUtils.showMessage(v.getContext(), "登录之后才能关注影人");
						iLoginSession.login(v.getContext(), null);
						return;
					}
					if (!NetworkUtils.isNetworkReachable(v.getContext())) {
						SnackbarUtils.showMessage(v.getContext(), R.string.drarevel_actor_network_not_available);
						return;
					}

					Map<String, Object> labStr = new HashMap<String, Object>();
					labStr.put("actorId", actorId);
					MovieServiceLoader.getService(getContext(), IAnalyseClient.class).logMge(data.followState == STATE_UNFOLLOW ? "b_ivdxy0k4" : "b_8h8j6wsb", labStr);
					ActorRepository.ActorIdTokenExtp actorIdTokenExtp = new ActorRepository.ActorIdTokenExtp(actorId, iLoginSession.getToken());
					final DoActorFollowUseCase useCase = new DoActorFollowUseCase(ActorDataRepositoryInjector.inject(ActorDetailFragment.this.getContext()), SchedulerProviderImpl.instance);
					useCase.execute(new Params<ActorRepository.ActorIdTokenExtp>(actorIdTokenExtp)).compose(ActorDetailFragment.this.<Object>bindToLifecycle())
							.subscribe(ObserverUtils.<Object>onNextActionToObserver(new Action1<Object>() {
								@Override
								public void call(final Object actorFollowed) {
									// The use case result is cast to Integer; a positive value
									// means the actor is now followed, anything else means
									// unfollowed. Both paths update the label and broadcast.
									if ((Integer) actorFollowed > 0) {
										CustomToast.makeToast(ActorDetailFragment.this.getActivity().getApplicationContext(), "关注影人成功", Toast.LENGTH_SHORT, 0, 0).show();
										binding.setText(R.id.actor_follow_state, "已关注");
										sendFollowBroadCast();
									} else {
										CustomToast.makeToast(ActorDetailFragment.this.getActivity().getApplicationContext(), "取消关注影人成功", Toast.LENGTH_SHORT, 0, 0).show();
										binding.setText(R.id.actor_follow_state, "关注");
										sendFollowBroadCast();
									}
								}
							}));
				}
			});
		}
	}

	/**
	 * Local broadcast so in-app receivers registered for this action can refresh the
	 * followed-actors list.
	 */
	private void sendFollowBroadCast() {
		Intent intent = new Intent("IdolsFollowListShouldRefresh");
		LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
	}

	/**
	 * Three cases: a null list hides only the divider; a non-empty breakNews list shows the
	 * section with at most BIG_EVENTS_COUNT rows; an empty or null breakNews hides both the
	 * section and the divider.
	 */
	private void bindActorBigEvents(final ActorBigEventsList  actorBigEventsList) {
		if (actorBigEventsList == null) {
			binding.setVisibility(R.id.desc_line, View.GONE);
		} else if (actorBigEventsList.breakNews != null && actorBigEventsList.breakNews.size() > 0) {
			binding.setVisibility(R.id.desc_line, View.VISIBLE);
			binding.setVisibility(R.id.ll_actor_big_events, View.VISIBLE);
			actorBigEventsView = (ActorBigEventsView) binding.getView(R.id.actor_events_view);

			actorBigEventsView.setAdapter(new ActorBigEventsView.EventsAdapter() {
				@Override
				public int getCount() {
					// Caps the rows shown; for example 5 break news give 3 rows and 2 give 2.
					return actorBigEventsList.breakNews.size() <= BIG_EVENTS_COUNT ?
							actorBigEventsList.breakNews.size(): BIG_EVENTS_COUNT;
				}

				@Override
				public View getView(Context context, int position) {
					// Each row shows the event description with every "{{" and "}}" marker
					// removed.
					View eventsItem = View.inflate(context, R.layout.drarevel_actor_events_item, null);
					((TextView) eventsItem.findViewById(R.id.tv_events)).setText(actorBigEventsList.breakNews.get(position).desc
							.replace("{{", "").replace("}}", ""));
					return eventsItem;
				}
			});

			binding.setOnClickListener(R.id.ll_actor_big_events, new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					Map<String, Object> labStr = new HashMap<String, Object>();
					labStr.put("actorId", actorId);
					MovieServiceLoader.getService(view.getContext(), IAnalyseClient.class).logMge("b_movie_o43vm955_mc", labStr);

					MediumRouter.WebIntentExtP WebIntentExtP = new MediumRouter.WebIntentExtP();
					// The full break-news page is a web page addressed by actorId and opened
					// through the router's web intent.
					WebIntentExtP.httpUrl = "http://m.drarevel.com/celebrity/" + actorId + "/breaknews";
					Intent intent = mediumRouter.web(WebIntentExtP);
					RouterUtils.safeStartActivity(view.getContext(), intent);

				}
			});

		} else {
			binding.setVisibility(R.id.ll_actor_big_events, View.GONE);
			binding.setVisibility(R.id.desc_line, View.GONE);
		}
	}

	/**
	 * Latest recent-movies list, written by the recent-movies stream and read when the main data
	 * stream binds the birth header.
	 */
	private List<RecentMovie> actorRecentMovies = null;

	/**
	 * UGC entry of type 7 from bindUGCSwitch; null when the switches are closed or have no such
	 * entry. It is handed to the gallery intent and to ActorPicAdapter.
	 */
	private UGCSubSwitch stillSwitch;

	/**
	 * The stills section is shown only when imageBeans is non-null and actorInfo reports photoNum
	 * above 0. The strip shows up to 12 big-image URLs while the caption shows the full photoNum.
	 * The RecyclerView it builds is kept for getRecyclerView.
	 */
	private void bindStills(ActorDetailDataZip data) {
		if (binding != null && data.imageBeans != null && data.actorInfo != null && data.actorInfo.photoNum > 0) {
			binding.setVisibility(R.id.still_layout, View.VISIBLE);
		} else {
			binding.setVisibility(R.id.still_layout, View.GONE);
			return;
		}
		ArrayList<String> imgList = new ArrayList<String>();
		if (!CollectionUtils.isEmpty(data.imageBeans)) {
			// Caps the strip at 12 images; for example 20 beans give 12 URLs and 5 give 5.
			if (data.imageBeans.size() > 12) {
				for (int i = 0; i < 12; i++) {
					imgList.add(data.imageBeans.get(i).bigImage);
				}
			} else {
				for (int i = 0; i < data.imageBeans.size(); i++) {
					imgList.add(data.imageBeans.get(i).bigImage);
				}
			}
			binding.setOnClickListener(R.id.actor_pic_access, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Map<String, Object> labStr = new HashMap<String, Object>();
					labStr.put("actorId", actorId);
					MovieServiceLoader.getService(getContext(), IAnalyseClient.class).logMge("b_5tln3ydz", labStr);

					// The gallery receives id, name and ugc_url; ugc_url is null when no type-7
					// switch was bound.
					Intent intent = mediumRouter.createInnerIntent("actor_gallery_type");
					Bundle bundle = new Bundle();
					bundle.putLong("id", actorId);
					bundle.putString("name", actorName);
					String ugcUrl = null;
					if (stillSwitch != null) {
						ugcUrl = stillSwitch.getUrl();
					}
					bundle.putString("ugc_url", ugcUrl);
					intent.putExtras(bundle);
					RouterUtils.safeStartActivity(view.getContext(), intent);
				}
			});
			binding.getView(R.id.text_all_photo).setVisibility(View.VISIBLE);
			// Shows the server's total photo count, not the number of thumbnails in the strip.
			binding.setText(R.id.text_all_photo, String.format("全部 %s 张", data.actorInfo.photoNum + ""));
		} else {
			binding.getView(R.id.text_all_photo).setVisibility(View.GONE);
		}
		final LinearLayoutManager llm = new LinearLayoutManager(getContext());
		llm.setOrientation(LinearLayout.HORIZONTAL);
		// Stored in the field so getRecyclerView can expose the stills list after this bind.
		recyclerView = (RecyclerView) binding.getView(R.id.actor_list);
		((RecyclerView) binding.getView(R.id.actor_list)).setLayoutManager(llm);
		final ActorPicAdapter actorPicAdapter = new ActorPicAdapter(getContext(), actorId, imgList, data.imageBeans, stillSwitch);
		((RecyclerView) binding.getView(R.id.actor_list)).setAdapter(actorPicAdapter);
	}

	/**
	 * Null until the main data stream delivers; share() refuses to share while it is null.
	 */
	private ActorInfo actorInfo = null;

	/**
	 * Rebuilds the news timeline from scratch, clearing the container first so a rebind does not
	 * duplicate rows. Each NewsItem adds exactly one child, and each date header adds one dot
	 * view, so child indices in ll match indices in the mixed list built below.
	 */
	private void bindActorNews(ActorDetailDataZip data) {
		if (binding == null) {
			return;
		}

		LinearLayout ll = (LinearLayout) binding.getView(R.id.ll_news_container);
		ll.removeAllViews();
		final ActorNewsList newsList = data.actorNewsList;

		if (newsList != null && data.actorNewsList.newsList.size() > 0) {
			// The all-news link appears only when the server total exceeds 3.
			binding.setVisibility(R.id.actor_all_news_num, data.actorNewsList.getPagingTotal() > 3 ? View.VISIBLE : View.GONE);
			binding.setText(R.id.actor_all_news_num, getResources().getString(R.string.drarevel_actor_news_all, data.actorNewsList.getPagingTotal()));
			binding.setOnClickListener(R.id.actor_all_news_num, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Map<String, Object> labStr = new HashMap<String, Object>();
					labStr.put("actorId", actorId);
					MovieServiceLoader.getService(view.getContext(), IAnalyseClient.class).logMge("b_vya49p4g", labStr);
					RouterUtils.safeStartActivity(getContext(),
							mediumRouter.createInnerIntent(ACTOR_NEWSLIST_PATH, "id", String.valueOf(actorId)));
				}
			});

			//头部日期分割线--Start
			final List<Object> list = new ArrayList<>(data.actorNewsList.newsList);
			final Map<String, Integer> map = new HashMap<>();
			for (int i = 0; i < list.size(); i++) {
				String headTitle = null;
				if (ActorDetailUtils.getYearMonthDay(System.currentTimeMillis()).equals(ActorDetailUtils.getYearMonthDay(((NewsItem) (list.get(i))).created))) {
					headTitle = "今天";
				} else if (ActorDetailUtils.getYearMonth(System.currentTimeMillis()).equals(ActorDetailUtils.getYearMonth(((NewsItem) (list.get(i))).created))) {
					headTitle = "本月";
				} else if (ActorDetailUtils.getYear(System.currentTimeMillis()).equals(ActorDetailUtils.getYear(((NewsItem) (list.get(i))).created))) {
					headTitle = ActorDetailUtils.getMonth(((NewsItem) (list.get(i))).created);
				} else {
					headTitle = ActorDetailUtils.getYearMonth(((NewsItem) (list.get(i))).created);
				}
				if (!map.containsKey(headTitle)) {
					map.put(headTitle, i);
					// After the insert the current item has shifted to i+1; the extra i++ points
					// at it, so the loop's own increment moves on to the next news item.
					list.add(i, headTitle);
					i++;
				}
			}
			//头部日期分割线--End

			int dotHeight = 0;
			// Headers become dot views, and the first header hides its upper connector. When a
			// header is added, the loop walks back from it to the previous header: the two
			// boundary dots show dot_down only when their index is below map.size() and there are
			// at least two headers; the news row just before the new header gets a bottom margin
			// and its line; rows in between get their line. With the example list, the second
			// header gives n1 a margin and line, n0 a line, and shows dot_down on child 0 again.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) instanceof String) {
					final View dot = LayoutInflater.from(getContext())
							.inflate(R.layout.drarevel_actor_news_item_dot, null);
					if (i == 0) {
						dot.findViewById(R.id.dot_up).setVisibility(View.INVISIBLE);
					} else {
						dot.findViewById(R.id.dot_up).setVisibility(View.VISIBLE);
					}
					((TextView) dot.findViewById(R.id.tv_title)).setText((String) list.get(i));
					ll.addView(dot);
					for (int j = ll.getChildCount() - 1; j >= dotHeight; j--) {
						if (j == ll.getChildCount() - 1 || j == dotHeight) {
							if (j < map.size() && map.size() > 1) {
								ll.getChildAt(j).findViewById(R.id.dot_down).setVisibility(View.VISIBLE);
							}
						} else if (j == ll.getChildCount() - 2) {
							final View childAt = ll.getChildAt(j);
							setNewsContentLayoutParams(childAt);
							childAt.findViewById(R.id.ll_line).setVisibility(View.VISIBLE);
						} else {
							ll.getChildAt(j).findViewById(R.id.ll_line).setVisibility(View.VISIBLE);
						}
					}
					// Remembers this header's index as the lower bound of the next backward walk.
					dotHeight = i;
				} else {
					// Copied to a final local so the click listener opens the detail for this
					// row's news id.
					final long id = ((NewsItem) list.get(i)).id;
					View inflate = LayoutInflater.from(getContext()).inflate(R.layout.drarevel_actor_news_item_content, null);
					// The final row gets the same 30dp bottom margin that rows before a header
					// get.
					if (i == list.size() - 1) { //最后一个需要加底部间距
						setNewsContentLayoutParams(inflate);
					}
					((TextView) inflate.findViewById(R.id.tv_title)).setText(((NewsItem) list.get(i)).title);
					// Loads the first preview image with quality parameters for a 62dp by 62dp
					// thumbnail.
					imageLoader.load((ImageView) inflate.findViewById(R.id.iv_img), ImageQualityUtil.addQualityV2(((NewsItem) list.get(i)).previewImages.get(0).getUrl(),
							new int[]{DimenUtils.dp2px(62),
									DimenUtils.dp2px(62),
									1}));
					inflate.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							MediumRouter.NewsDetailIntentExtP newsDetailIntentExtP = new MediumRouter.NewsDetailIntentExtP();
							newsDetailIntentExtP.newsId = id;
							RouterUtils.safeStartActivity(getContext(), mediumRouter.newsDetail(newsDetailIntentExtP));
						}
					});
					ll.addView(inflate);
				}
			}
		} else {
			// A null or empty news list hides the whole news section.
			binding.getView(R.id.ll_actor_dynamic).setVisibility(View.GONE);
		}
	}
    /**
     * Adds a 30dp bottom margin to the row's ll_content; the params are set back on the view so
     * the new margin is applied.
     */
    private void setNewsContentLayoutParams(View inflate) {
		final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inflate.findViewById(R.id.ll_content).getLayoutParams();
		layoutParams.bottomMargin = DimenUtils.dp2px(30);
		inflate.findViewById(R.id.ll_content).setLayoutParams(layoutParams);
	}

	/**
	 * An empty or null list hides the works section. Otherwise the container is cleared and a new
	 * horizontal PinnedSectionedListView, 200dp high with 70dp by 35dp exact header measure specs,
	 * is added. The all-works link is bound only when the total is above 0.
	 */
	private void bindActorWorks(List<ActorWork> data, final int actorWorkTotal) {
		if (binding == null) {
			return;
		}
		if (CollectionUtils.isEmpty(data)) {
			binding.setVisibility(R.id.actor_work_container, View.GONE);
		} else {
			binding.setVisibility(R.id.actor_work_container, View.VISIBLE);
			if (actorWorkTotal > 0) {
				binding.setText(R.id.actor_all_works_num, String.format("全部 %d 部", actorWorkTotal));
				binding.setOnClickListener(R.id.actor_all_works_num, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						toActorProductionDetail(actorId, actorName, actorWorkTotal);
					}
				});
			}
			IcsLinearLayout layout = (IcsLinearLayout) binding.getView(R.id.movie_list);
			layout.setDividerDrawable(null);
			layout.removeAllViews();
			final PinnedSectionedListView celebrityListView = new PinnedSectionedListView(getActivity());
			celebrityListView.setHeaderViewMeasureSpec(new PinnedSectionedListView.ViewMeasureSpec(
					View.MeasureSpec.makeMeasureSpec(
							(int) TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, 70.0f, getResources().getDisplayMetrics()), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35.0f, getResources().getDisplayMetrics()),
							View.MeasureSpec.EXACTLY)));
			celebrityListView.setOrientation(LinearLayout.HORIZONTAL);
			celebrityListView.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200.0f, getResources().getDisplayMetrics()))
			);
			celebrityListView.setHasFixedSize(true);
			celebrityListView.setFocusable(false);
			final LinearLayoutManager llm = new LinearLayoutManager(getContext());
			llm.setOrientation(LinearLayoutManager.HORIZONTAL);
			celebrityListView.setLayoutManager(llm);
			celebrityListView.setAdapter(new ActorWorkAdapter(getContext(), data, actorId));

			// Feeds the pinned-header logic the adapter position of the first laid-out child, or 0
			// when none is laid out.
			celebrityListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					int topPosition = 0;

					if (llm.getChildCount() != 0) {
						topPosition = llm.getPosition(llm.getChildAt(0));
					}
					celebrityListView.onMyScroll(recyclerView, (PinnedSectionedHeaderAdapter) recyclerView.getAdapter(), topPosition, celebrityListView.getChildCount());
				}
			});
			layout.addView(celebrityListView);
		}
	}

	/**
	 * Pair emitted by each polling tick; either field is null when its request failed.
	 */
	class RefreshDataZip {
		public QuantityInfo quantityInfo;
		public List<RecentMovie> recentMovieList;
	}

	/**
	 * Rebuilds the related-actors row: the container is always cleared, then hidden for an empty
	 * list or filled with one horizontal RecyclerView.
	 */
	private void bindRelatedActors(List<RelatedActor> data) {
		if (binding == null) {
			return;
		}

		((ViewGroup) binding.getView(R.id.relationship_container)).removeAllViews();
		if (CollectionUtils.isEmpty(data)) {
			binding.setVisibility(R.id.relationship_layout, View.GONE);
		} else {
			binding.setVisibility(R.id.relationship_layout, View.VISIBLE);
			RecyclerView recyclerView = new RecyclerView(getContext());
			final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(DimenUtils.dp2px(15), 0, 0, DimenUtils.dp2px(10));
			recyclerView.setLayoutParams(layoutParams);
			recyclerView.setHasFixedSize(true);
			final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			recyclerView.setLayoutManager(layoutManager);

			// Caps at RELATED_ACTOR_LIMIT; for example 35 actors show 20 and 8 show all 8. subList
			// is a view backed by data, not a copy.
			final List<RelatedActor> actors = data.subList(0, Math.min(data.size(), RELATED_ACTOR_LIMIT));
			recyclerView.setAdapter(new RelatedActorAdapter(actors, getContext(), actorId));
			((ViewGroup) binding.getView(R.id.relationship_container)).addView(recyclerView);
		}
	}

	/**
	 * Three cases. No description and no profile fields shows a placeholder title and the add-info
	 * entry. No description but some fields shows those fields, with the expand arrow only at two
	 * or more lines. A description shows it, prefixed with the birthday line when present; only
	 * this case makes the section open the full profile on click.
	 */
	private void bindProfile(final ActorInfo data) {
		if (binding == null) {
			return;
		}
		if (data == null) {
			binding.setVisibility(R.id.introduction_view, View.GONE);
			binding.setVisibility(R.id.desc_line, View.GONE);
		} else {
			binding.setVisibility(R.id.introduction_view, View.VISIBLE);
			binding.setVisibility(R.id.desc_line, View.VISIBLE);
			if (TextUtils.isEmpty(data.desc)) {
				if (TextUtils.isEmpty(getActorAllInfo(data))) {
					binding.setText(R.id.tv_title, "暂无简介");
					binding.setVisibility(R.id.tv_expand, View.GONE);
					binding.setVisibility(R.id.iv_arrow, View.GONE);
					binding.setVisibility(R.id.tv_introduction, View.GONE);
					handleAddActorView();

				} else {
					//如果有文字显示一行，再有更多
					binding.setText(R.id.tv_title, "简介");
					binding.setVisibility(R.id.introduction_view, View.VISIBLE);
					// Drops the final character, which is always the newline that ends the last
					// field line; for example only a birthplace gives one line with no trailing
					// newline.
					binding.setText(R.id.tv_introduction, getActorAllInfo(data).substring(0, getActorAllInfo(data).length() - 1));
					binding.setVisibility(R.id.tv_introduction, View.VISIBLE);
					final TextView introductionText = (TextView) binding.getView(R.id.tv_introduction);
					if (introductionText.getLineCount() < 2) {
						binding.setVisibility(R.id.tv_expand, View.GONE);
						binding.setVisibility(R.id.iv_arrow, View.GONE);
						handleAddActorView();
					} else {
						binding.setVisibility(R.id.tv_expand, View.VISIBLE);
						binding.setVisibility(R.id.iv_arrow, View.VISIBLE);
						// With an expandable text the add-info entry is hidden.
						binding.setVisibility(R.id.tv_add_actor_info, View.GONE);
					}
				}

			} else {
				//如果有简介展示简介，一行以上能展开
				binding.setVisibility(R.id.tv_introduction, View.VISIBLE);
				binding.setVisibility(R.id.tv_expand, View.VISIBLE);
				binding.setVisibility(R.id.iv_arrow, View.VISIBLE);
				binding.setVisibility(R.id.tv_add_actor_info, View.GONE);
				if (TextUtils.isEmpty(getActorBirthday(data.birthday))) {
					binding.setText(R.id.tv_introduction, data.desc);
				} else {
					binding.setText(R.id.tv_introduction, getActorBirthday(data.birthday) + data.desc);
				}

				binding.setOnClickListener(R.id.introduction_view, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, Object> labStr = new HashMap<String, Object>();
						labStr.put("actorId", actorId);
						MovieServiceLoader.getService(v.getContext(), IAnalyseClient.class).logMge("b_3wps0sq1", labStr);

						toActorProfileDetail();
					}
				});
			}
		}
	}

	/**
	 * UGC entry of type 0 from bindUGCSwitch; it drives the add-info entry and the open and url
	 * extras for the profile page.
	 */
	private UGCSubSwitch actorUgcSubSwitch;

	/**
	 * Acts only when the switches are non-null, open and have entries; otherwise both fields keep
	 * their previous values. Types 0 and 7 are kept, other types are ignored, and a later entry of
	 * the same type replaces an earlier one.
	 */
	private void bindUGCSwitch(UGCSwitchs data) {
		if (data != null && data.isOpen()) {
			List<UGCSubSwitch> entryUrlVOs = data.getEntryUrlVOs();
			if (CollectionUtils.isEmpty(entryUrlVOs)) {
				return;
			}
			for (UGCSubSwitch subSwitch : entryUrlVOs) {
				int type = subSwitch.getType();
				switch (type) {
					case 0:
						actorUgcSubSwitch = subSwitch;
						break;
					case 7:
						stillSwitch = subSwitch;
						break;
				}
			}

		}
	}

	/**
	 * Shows the add-info entry only when the type-0 switch exists and is open; otherwise its
	 * visibility is left as it was. Clicking needs a login, else a message and the login flow; an
	 * empty URL makes the click do nothing.
	 */
	private void handleAddActorView() {
		if (actorUgcSubSwitch != null && actorUgcSubSwitch.isOpen()) {
			binding.setVisibility(R.id.tv_add_actor_info, View.VISIBLE);
			final String url = actorUgcSubSwitch.getUrl();
			binding.setOnClickListener(R.id.tv_add_actor_info, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (iLoginSession.isLogin()) {
						if (TextUtils.isEmpty(url)) {
							return;
						}
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// Wraps the target as the encoded url query parameter of an in-app "web"
						// URI and opens it with ACTION_VIEW.
						intent.setData(createUri("web", "url", url));
						RouterUtils.safeStartActivity(getContext(), intent);
					} else {
						SnackbarUtils.showMessage(getContext(), getResources().getString(R.string.drarevel_actor_ugc_need_for_login_actor_data));
						iLoginSession.login(getContext(), null);
					}
				}
			});
		}
	}

	/**
	 * Without a type-0 switch it passes open=false and an empty url to the profile page.
	 */
	private void toActorProfileDetail() {
		boolean open = false;
		String url = "";
		if (actorUgcSubSwitch != null) {
			open = actorUgcSubSwitch.isOpen();
			url = actorUgcSubSwitch.getUrl();
		}
		Intent intent = mediumRouter.createInnerIntent(ACTOR_PROFILE_DETAIL_PATH, "id", String.valueOf(actorId), "open", String.valueOf(open), "url", url);
		RouterUtils.safeStartActivity(getContext(), intent);
	}

	/**
	 * Logs an analytics event, then opens the works list with id, name and total as strings;
	 * String.valueOf turns a null actorName into the text "null".
	 */
	private void toActorProductionDetail(long actorId, String actorName, int actorWorkTotal) {
		Map<String, Object> labStr = new HashMap<String, Object>();
		labStr.put("actorId", actorId);
		MovieServiceLoader.getService(getContext(), IAnalyseClient.class).logMge("b_oazy8r9e", labStr);

		Intent intent = mediumRouter.createInnerIntent(ACTOR_MORE_PATH, "id", String.valueOf(actorId), "name", String.valueOf(actorName), "total", String.valueOf(actorWorkTotal));
		RouterUtils.safeStartActivity(getContext(), intent);
	}

	/**
	 * Builds one labelled line per non-empty field, each ending in a newline, in a fixed order; a
	 * height of 0 is skipped and other heights get a cm suffix. A null ActorInfo or no filled
	 * fields gives "", which bindProfile treats as having no profile data.
	 */
	public static String getActorAllInfo(ActorInfo data) {
		if (data == null) {
			return "";
		}
		StringBuilder actorAllInfo = new StringBuilder("");

		actorAllInfo.append(TextUtils.isEmpty(data.birthday) ? "" : "生日:" + data.birthday + "\n");
		actorAllInfo.append(TextUtils.isEmpty(data.birthplace) ? "" : "出生地:" + data.birthplace + "\n");
		actorAllInfo.append(TextUtils.isEmpty(data.deathDate) ? "" : "逝世日期:" + data.deathDate + "\n");
		actorAllInfo.append(TextUtils.isEmpty(data.dieLoc) ? "" : "逝世地:" + data.dieLoc + "\n");
		actorAllInfo.append(TextUtils.isEmpty(data.sexy) ? "" : "性别:" + data.sexy + "\n");
		actorAllInfo.append(TextUtils.isEmpty(data.nationality) ? "" : "国籍:" + data.nationality + "\n");
		actorAllInfo.append(TextUtils.isEmpty(data.nation) ? "" : "民族:" + data.nation + "\n");
		actorAllInfo.append(data.height == 0 ? "" : "身高:" + data.height + "cm\n");
		actorAllInfo.append(TextUtils.isEmpty(data.constellation) ? "" : "星座:" + data.constellation + "\n");
		actorAllInfo.append(TextUtils.isEmpty(data.bloodType) ? "" : "血型:" + data.bloodType + "\n");

		return actorAllInfo.toString();
	}

	/**
	 * Same birthday line format as getActorAllInfo, or "" when the birthday is empty.
	 */
	public static String getActorBirthday(String birthday) {
		return TextUtils.isEmpty(birthday) ? "" : "生日:" + birthday + "\n";
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	private MYSystemBarTintManager systemBarTintManager;

	/**
	 * Two layers behind the action bar whose alphas always add up to 255, so changing one alpha
	 * cross-fades between the theme color and the fallback color.
	 */
	private Drawable[] alphaDrawable;
	private LayerDrawable layerDrawable;
	/**
	 * Pixel scroll offsets: the fade starts at 130dp and completes 60dp later.
	 */
	int visBarStart, visBarDur;
	/**
	 * Starts at -1 so the first changeActionBarColor call always applies, since alphas range from
	 * 0 to 255.
	 */
	private int currentAlpha = -1;//中间变量，用于保存上一次透明度，以免多次set
	private NestedScrollView actionBarScrollView;
	/**
	 * Kept so onDestroyView can remove the listener from the same view's observer.
	 */
	private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

	/**
	 * Needs binding to be set, because it looks up the scroll view through it; onViewCreated
	 * therefore calls it after creating the binding. Without a scroll view only the status bar
	 * tint is configured.
	 */
	private void configureActionBarScrollListener() {
		systemBarTintManager = new MYSystemBarTintManager(getActivity());
		systemBarTintManager.setStatusBarTintEnabled(true);

		// The bar color comes from the theme attribute, with R.color.drarevel_actor_00_000000 as the
		// fallback.
		int[] attrs = { R.attr.drarevel_actor_detail_actionbar_color };
		TypedArray typedArray = getActivity().obtainStyledAttributes(attrs);
		int color = typedArray.getColor(0, (getResources().getColor(R.color.drarevel_actor_00_000000)));
		// A TypedArray must be recycled once its values are read.
		typedArray.recycle();
		systemBarTintManager.setStatusBarTintColor(color);

		final NestedScrollView scrollView = (NestedScrollView) binding.getView(R.id.scrollview);
		if (scrollView != null) {
			alphaDrawable = new Drawable[2];
			alphaDrawable[0] = new ColorDrawable(color);
			alphaDrawable[1] = new ColorDrawable(getResources().getColor(R.color.drarevel_actor_00_000000));
			layerDrawable = new LayerDrawable(alphaDrawable);

			visBarStart = DimenUtils.dp2px(130);
			visBarDur = DimenUtils.dp2px(60);
			// Starts fully transparent and scrolled to the top, so bar state and scroll position
			// agree before any scroll event arrives.
			changeActionBarColor(0);
			scrollView.setScrollY(0); //回到顶部

			actionBarScrollView = scrollView;
			scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
				@Override
				public void onScrollChanged() {
					// Scroll events can arrive while the fragment is detached; getActivity would
					// then be null.
					if (!isAdded())
						return;

					int scrollY = scrollView.getScrollY();
					if (scrollY >= visBarStart && scrollY < visBarStart + visBarDur) {
						// Linear fade inside the window; for example at a density factor of 2 the
						// window is 260 to 380px, and scrollY 320 gives alpha 0.5, so the title is
						// half visible and the bar alpha is 127.
						float alpha = (float) (scrollY - visBarStart) / visBarDur;
						((MYActorDetailActionBar) (((MovieCompatActivity) getActivity()).getSupportActionBar().getCustomView())).setTitleAlpha(alpha);
						changeActionBarColor((int) (alpha * 255));
					} else if (scrollY >= visBarStart + visBarDur) {
						((MYActorDetailActionBar) (((MovieCompatActivity) getActivity()).getSupportActionBar().getCustomView())).setTitleAlpha(1.0F);
						changeActionBarColor(255);
					} else {
						((MYActorDetailActionBar) (((MovieCompatActivity) getActivity()).getSupportActionBar().getCustomView())).setTitleAlpha(0.0F);
						changeActionBarColor(0);
					}
				}
			});
		}
	}

	/**
	 * Removes the scroll listener only through a live observer, then clears the references before
	 * the view is destroyed.
	 */
	@Override
	public void onDestroyView() {
		if (actionBarScrollView != null && scrollChangedListener != null) {
			ViewTreeObserver observer = actionBarScrollView.getViewTreeObserver();
			if (observer.isAlive()) {
				observer.removeOnScrollChangedListener(scrollChangedListener);
			}
		}
		actionBarScrollView = null;
		scrollChangedListener = null;
		super.onDestroyView();
	}

	/**
	 * Skips repeated alphas so scrolling within one state does not reset the background on every
	 * event. For example alpha 0 shows only the fallback layer, and the status bar tint alpha
	 * follows alpha/255.
	 */
	private void changeActionBarColor(int alpha) {
		if (currentAlpha == alpha) {
			return;
		}
		currentAlpha = alpha;

		alphaDrawable[0].setAlpha(alpha);
		alphaDrawable[1].setAlpha(255 - alpha);

		((MovieCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(layerDrawable);
		systemBarTintManager.setStatusBarAlpha(alpha / 255.0F);
	}

	/**
	 * Resolved lazily on the first share.
	 */
	private IShareBridge shareBridge = null;

	/**
	 * Refuses to share with a message until the main data has delivered actorInfo; the share
	 * models are built by the view model from the host app's channel set.
	 */
	public void share() {
		if (actorInfo == null || viewModel == null) {
			SnackbarUtils.showMessage(getContext(), "分享失败，请稍候或尝试刷新");
			return;
		}
		if (shareBridge == null) {
			shareBridge = MovieServiceLoader.getService(getContext(), IShareBridge.class);
		}
		shareBridge.share(getActivity(), viewModel.getShareModels(getContext(), shareBridge.getHostAppChannelSet(), actorInfo));
	}

	/**
	 * Null until bindStills has run with the stills section shown.
	 */
	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	private RecyclerView recyclerView;

	/**
	 * Queries come as key and value pairs, so an odd count throws IllegalArgumentException; for
	 * example ("web", "url", x) gives path web and the query url=x. Query values are encoded by
	 * appendQueryParameter, while the path is appended as already encoded.
	 */
	private Uri createUri(String path, String... queries) {
		Uri.Builder builder = new Uri.Builder();
		builder.scheme(DEFAULT_SCHEME).authority(DEFAULT_HOST).appendEncodedPath(path);
		if (queries != null) {
			int n = queries.length;
			if (n % 2 != 0) {
				throw new IllegalArgumentException("params size must be even number");
			}
			for (int i = 0; i < n; i += 2) {
				builder.appendQueryParameter(queries[i], queries[i + 1]);
			}
		}
		return builder.build();
	}

	/**
	 * Assigned in onCreate and used by every navigation handler.
	 */
	private MediumRouter mediumRouter;
	/**
	 * Set by bindActorBigEvents when break news exist.
	 */
	private ActorBigEventsView actorBigEventsView;

	/**
	 * Persists the last polled fan count under a key ending in the actor id, for example
	 * "actor_fans42" for id 42; it writes 0 if no poll has returned yet.
	 */
	public void updateActorWbFansNum() {
		MYSharedPreference.getSharedPreference(getContext(),"actor_fans_num", Context.MODE_PRIVATE).putLong("actor_fans"+String.valueOf(actorId),actorWbFans);
	}
}
