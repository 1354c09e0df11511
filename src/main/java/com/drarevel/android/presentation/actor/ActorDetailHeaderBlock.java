/*
 * Fills the actor detail header from data sets that arrive separately: the profile (image, names
 * and titles), the quantity stats (box office, fans, works and topics), recent works, honors,
 * achievements and a birthday share entry. The host calls the public bind methods as each data set
 * arrives, and every one of them writes through the shared QuickViewBinding. Several quantity
 * binders show and hide the same container views, so they must run in the fixed order that
 * bindQuantity calls them in. Every counted value is turned into text by formatQuantityNum, which
 * adds the 万 or 亿 unit.
 */
package com.drarevel.android.presentation.actor;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarevel.android.common.view.QuickViewBinding;
import com.drarevel.android.data.actor.model.ActorAchievementList;
import com.drarevel.android.domain.actor.repository.model.ActorHonor;
import com.drarevel.android.domain.actor.repository.model.ActorInfo;
import com.drarevel.android.domain.actor.repository.model.QuantityInfo;
import com.drarevel.android.domain.actor.repository.model.RecentMovie;
import com.drarevel.android.image.service.ImageLoadCallBack;
import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.image.service.quality.ImageQualityUtil;
import com.drarevel.android.presentation.actor.view.ExpandableLinearLayout;
import com.drarevel.android.presentation.actor.view.NumberRunningTextView;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.router.medium.RouterUtils;
import com.drarevel.android.service.environment.IEnvironment;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.CollectionUtils;
import com.drarevel.utils.DimenUtils;
import com.drarevel.utils.MYSharedPreference;
import com.drarevel.utils.StackBlurManager;
import com.meituan.android.time.SntpClock;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Holds the actor id and the services for one header, all taken from the constructor, so each
 * listener it installs logs and routes for that same actor.
 */
public class ActorDetailHeaderBlock {
    /**
     * Avatar address that is compared with ActorInfo.avatar. When they are equal, the blurred
     * backdrop is not built from the loaded avatar.
     */
    private final String DEFAULT_MOVIE_IMG = "http://p1.meituan.net/movie/__44270567__2692453.png";

    private final int STATE_UNFOLLOW = 0;

    /**
     * These two values go to formatQuantityNum both as the minimum unit level and, in the scale
     * position, as the number of decimal places. For example, FORMAT_TEN_THOUSAND passed as the
     * scale keeps one digit.
     */
    public final int FORMAT_TEN_THOUSAND = 1;
    public final int FORMAT_HUNDRED_MILLION = 2;

    private Context context;
    private long actorId;
    private QuickViewBinding binding;
    private ImageLoader imageLoader;
    private ILoginSession iLoginSession;

    private IEnvironment iEnvironment;

    private MediumRouter mediumRouter;


    /**
     * Looks up the image loader, login session, router and environment once through
     * MovieServiceLoader, so every bind call reuses the same instances.
     */
    public ActorDetailHeaderBlock(Context context, long actorId, QuickViewBinding binding) {

        this.context = context;
        this.actorId = actorId;
        this.binding = binding;

        this.imageLoader = MovieServiceLoader.getService(context, ImageLoader.class, true);
        this.iLoginSession = MovieServiceLoader.getService(context, ILoginSession.class);
        this.mediumRouter = MovieServiceLoader.getService(context, MediumRouter.class);
        iEnvironment = MovieServiceLoader.getService(context, IEnvironment.class);
    }

    /**
     * Binds the image first and then the names. Passing null leaves the header untouched rather
     * than clearing it.
     */
    public void bindActorDetailHeader(ActorInfo actorData) {
        if (actorData == null) {
            return;
        }
        bindActorImg(actorData);
        bindActorInfo(actorData);
    }

    public void bindActorQuantityInfo(QuantityInfo quantityInfo, boolean isRefresh) {
        bindQuantity(quantityInfo, isRefresh);
    }

    public void bindActorRecentWorks(List<RecentMovie> recentMovies) {
        bindRecentWorks(recentMovies);
    }

    public void bindActorHeaderHonor(ActorHonor honor) {
        bindActorHonor(honor);
    }

    public void bindActorHeaderBirth(ActorInfo data, List<RecentMovie> recentMovies) {
        bindActorBirth(data, recentMovies);
    }

    public void bindActorAchievement(ActorAchievementList honor) {
        bindAchievement(honor);
    }

    /**
     * Picks one of two layouts. Without bgImg, the small avatar is shown above a vertical text
     * block. With bgImg, a wide backdrop sits behind a horizontal text block and the avatar view
     * is hidden.
     */
    private void bindActorImg(final ActorInfo actorInfo) {
        if (binding == null || actorInfo == null) {
            return;
        }
        // Avatar mode: an empty avatar gives a static placeholder; otherwise the avatar is loaded
        // at 115x160 and its callback fills the avatar view.
        if (TextUtils.isEmpty(actorInfo.bgImg)) {
            if (TextUtils.isEmpty(actorInfo.avatar)) {
                binding.setImageResource(R.id.actor_avatar, R.drawable.drarevel_actor_bg_temp_no_actor);
            } else {
                ImageLoadCallBack callBack = new ImageLoadCallBack() {
                    @Override
                    public void onLoadSuccess(Bitmap bitmap) {
                        try {
                            binding.setImageBitmap(R.id.actor_avatar, bitmap);
                            // For any avatar other than the default image, the loaded bitmap is
                            // blurred with radius 120 and passed through setMaskImage onto the
                            // backdrop view. Any exception is swallowed, so the avatar that was
                            // already set stays in place.
                            if (!actorInfo.avatar.equals(DEFAULT_MOVIE_IMG)) {
                                Bitmap bg = new StackBlurManager(bitmap).process(120);
                                setMaskImage(binding.getView(R.id.actor_image_bg), bg, R.color.drarevel_actor_30_000000);
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e) {
                        binding.setImageResource(R.id.actor_avatar, R.drawable.drarevel_actor_bg_default_load_fail_big);
                    }
                };
                // Storing the callback as the view's tag keeps a reference to it from the view for
                // as long as the tag is set.
                binding.setTag(R.id.actor_avatar, callBack);
                imageLoader.loadTarget(ImageQualityUtil.addQualityV2WithWebp(actorInfo.avatar, new int[]{115, 160}), callBack);
            }
            // These steps run at once, before the image loads. The grey colour is only a
            // background on a backdrop view that this branch hides.
            binding.setBackgroundColor(R.id.actor_image_bg, Color.parseColor("#cccccc"));
            binding.setVisibility(R.id.actor_avatar, View.VISIBLE);
            binding.setVisibility(R.id.actor_image_bg, View.GONE);
            ((LinearLayout) binding.getView(R.id.actor_text_content)).setOrientation(LinearLayout.VERTICAL);
            ((LinearLayout.LayoutParams) binding.getView(R.id.actor_name_content).getLayoutParams()).weight = 0f;
        } else {
            binding.setVisibility(R.id.actor_avatar, View.GONE);
            binding.setVisibility(R.id.actor_image_bg, View.VISIBLE);
            ImageLoadCallBack callBack = new ImageLoadCallBack() {
                @Override
                public void onLoadSuccess(final Bitmap bitmap) {
                    // Crops the loaded backdrop on an io thread and applies the mask on the main
                    // thread. Any error in either step falls back to the load-failure drawable.
                    Observable.just(bitmap).map(new Func1<Bitmap, Bitmap>() {
                        @Override
                        public Bitmap call(Bitmap bitmap) {
                            final Bitmap output;
                            output = Bitmap.createBitmap(bitmap.getWidth(), 460,
                                    Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(output);
                            Rect destRect = new Rect(0, 0, bitmap.getWidth(), 460);
                            // Keeps the bottom 460 pixels at full width. For a 750x1000 bitmap,
                            // rows 540 to 1000 are copied into a new 750x460 bitmap, which assumes
                            // the loaded image is at least 460 pixels tall.
                            Rect sourceRect = new Rect(0, bitmap.getHeight() - 460, bitmap.getWidth(), bitmap.getHeight());
                            canvas.drawBitmap(bitmap, sourceRect, destRect, null);
                            return output;
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<Bitmap>() {
                        @Override
                        public void call(Bitmap bitmap) {
                            setMaskImage(binding.getView(R.id.actor_image_bg), bitmap, R.color.drarevel_actor_30_000000);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            binding.setBackgroundResource(R.id.actor_image_bg, R.drawable.drarevel_actor_bg_default_load_fail_big);
                        }
                    });
                }

                @Override
                public void onLoadFailed(Exception e) {
                    binding.setBackgroundResource(R.id.actor_image_bg, R.drawable.drarevel_actor_bg_default_load_fail_big);
                }
            };
            // Backdrop mode adds a 19dp bottom margin under the follow area before loading the
            // 750x460 backdrop.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.getView(R.id.actor_follow_lay).getLayoutParams();
            layoutParams.setMargins(0, 0, 0, DimenUtils.dp2px(19));
            binding.getView(R.id.actor_follow_lay).setLayoutParams(layoutParams);
            binding.setTag(R.id.actor_image_bg, callBack);
            imageLoader.loadTarget(ImageQualityUtil.addQualityV2WithWebp(actorInfo.bgImg, new int[]{750, 460, 3}), callBack);

            ((LinearLayout) binding.getView(R.id.actor_text_content)).setOrientation(LinearLayout.HORIZONTAL);
            ((LinearLayout.LayoutParams) binding.getView(R.id.actor_name_content).getLayoutParams()).weight = 1f;
        }
    }

    /**
     * Shows the Chinese name with the English name under it. When only the English name exists, it
     * becomes the main name and the second line turns INVISIBLE, which keeps its space. When both
     * are empty, the name views are left as they were.
     */
    private void bindActorInfo(ActorInfo actorInfo) {
        if (binding == null || actorInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(actorInfo.cnm)) {
            if (!TextUtils.isEmpty(actorInfo.enm)) {
                binding.setText(R.id.actor_name, actorInfo.enm);
                binding.setVisibility(R.id.actor_ename, View.INVISIBLE);
            }
        } else {
            binding.setVisibility(R.id.actor_ename, View.VISIBLE);
            binding.setText(R.id.actor_name, actorInfo.cnm);
            binding.setText(R.id.actor_ename, actorInfo.enm);
        }

        // Titles are joined by getActorTitle; an empty or null list hides the title view.
        if (CollectionUtils.isEmpty(actorInfo.titleList)) {
            binding.setVisibility(R.id.actor_character, View.GONE);
        } else {
            binding.setVisibility(R.id.actor_character, View.VISIBLE);
            binding.setText(R.id.actor_character, getActorTitle(actorInfo.titleList));
        }

    }

    /**
     * Shows the birthday share entry only when the birthday is known and the actor has at least
     * one recent work.
     */
    private void bindActorBirth(ActorInfo data, List<RecentMovie> recentMovies) {

        if (data == null || data.birthday == null || "".equals(data.birthday) || recentMovies == null || recentMovies.size() == 0) {
            binding.getView(R.id.actor_birth_state).setVisibility(View.GONE);
            return;
        }

        // The current time comes from SntpClock rather than the device clock. Everything after the
        // first '-' of the birthday is compared with today's "MM-dd", so "1980-05-12" matches on
        // 05-12.
        long currentTime = SntpClock.currentTimeMillis();
        Date date = new Date(currentTime);
        String todayDate = new SimpleDateFormat("MM-dd").format(date);
        int index = data.birthday.indexOf("-");
        String actorBirth = data.birthday.substring(index + 1, data.birthday.length());

        // The entry appears only on channel 1 and only on the matching day. The click listener
        // below is installed in both cases.
        if (iEnvironment.getChannelId() == 1 && actorBirth.equals(todayDate)) {

            binding.getView(R.id.actor_birth_state).setVisibility(View.VISIBLE);
        } else {

            binding.getView(R.id.actor_birth_state).setVisibility(View.GONE);
        }

        // A click logs an analytics event and opens the share card with productionType 3 for this
        // actor and the logged-in user.
        binding.getView(R.id.actor_birth_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Map<String, Object> valMap = new HashMap<>();
                valMap.put("actorId", actorId);
                MovieServiceLoader.getService(context, IAnalyseClient.class).logMge("b_movie_m7066fmp_mc", valMap);

                MediumRouter.ShareCardExtP shareCardExtP = new MediumRouter.ShareCardExtP();
                shareCardExtP.productionType = 3;
                shareCardExtP.productionId = actorId;
                shareCardExtP.userId = iLoginSession.getUserId();
                RouterUtils.safeStartActivity(context, mediumRouter.shareCard(shareCardExtP));
            }
        });
    }


    /**
     * Rebuilds the expandable list of recent works from scratch on each call. A null or empty list
     * hides the whole block.
     */
    public void bindRecentWorks(final List<RecentMovie> recentMovies) {
        if (binding == null) {
            return;
        }

        if (recentMovies == null) {
            binding.getView(R.id.actor_recent_works_content).setVisibility(View.GONE);
            return;
        } else {
            binding.getView(R.id.actor_recent_works_content).setVisibility(View.VISIBLE);
        }

        final ExpandableLinearLayout view = (ExpandableLinearLayout) binding.getView(R.id.actor_recent_works_content);

        if (recentMovies == null || recentMovies.size() == 0) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        // The expanded state is read before removeAllViews, and toggle is called again after the
        // rows are re-added, so a rebind brings the list back to expanded if it was expanded
        // before.
        final boolean isExpand = view.isExpand();
        view.removeAllViews();
        // The expand label carries the total count. With 7 movies it reads "更多 7 部作品".
        view.setExpandText(String.format("更多 %s 部作品", String.valueOf(recentMovies.size())));
        view.setOnStateChangeListener(new ExpandableLinearLayout.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean isExpanded) {
                if (isExpanded) {
                    Map<String, Object> valMap = new HashMap<>();
                    valMap.put("actorId", actorId);
                    MovieServiceLoader.getService(context, IAnalyseClient.class).logMge("b_movie_dcujkmqb_mc", valMap);
                }
            }
        });
        // Each row shows the name, a coloured status line from formatRecentWork and a 44x59
        // poster. Tapping a row logs an event and opens that movie's detail page.
        for (int i = 0; i < recentMovies.size(); i++) {
            final RecentMovie recentMovie = recentMovies.get(i);
            View item = View.inflate(context, R.layout.drarevel_actor_recent_works_item, null);
            TextView movieName = (TextView) item.findViewById(R.id.movie_name);
            movieName.setText(recentMovie.name);
            TextView movieInfo = (TextView) item.findViewById(R.id.movie_info);
            movieInfo.setText(formatRecentWork(recentMovie));
            View divider = item.findViewById(R.id.movie_info_item_divider);
            ImageView poster = (ImageView) item.findViewById(R.id.movie_poster);
            imageLoader.load(poster, ImageQualityUtil.addQualityV2WithWebp(recentMovie.avatar, new int[]{44, 59}));
            // The row divider is hidden only when the list has exactly one movie.
            if (recentMovies.size() == 1) {
                divider.setVisibility(View.GONE);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> valMap = new HashMap<>();
                    valMap.put("actorId", actorId);
                    MovieServiceLoader.getService(context, IAnalyseClient.class).logMge("b_movie_qcp0tfb2_mc", valMap);
                    MediumRouter.MovieDetailIntentExtP movieDetailIntentExtP = new MediumRouter.MovieDetailIntentExtP();
                    movieDetailIntentExtP.movieId = recentMovie.id;
                    movieDetailIntentExtP.movieName = recentMovie.name;
                    RouterUtils.safeStartActivity(v.getContext(), mediumRouter.movieDetail(movieDetailIntentExtP));
                }
            });
            view.addItem(item);
        }
        if (isExpand) {
            view.toggle();
        }
    }


    /**
     * 绑定作品粉丝票房
     */
    private void bindQuantity(QuantityInfo quantityInfo, boolean isRefresh) {

        // A null QuantityInfo hides both the box-office card and the quantity row.
        if (quantityInfo == null) {

            binding.getView(R.id.actor_box_info).setVisibility(View.GONE);
            binding.getView(R.id.ll_actor_quantity).setVisibility(View.GONE);
            return;
        }
        // The box card starts hidden, and bindActorBoxAndRankData shows it again only for a
        // non-zero box value. The three count binders then share actor_quantity_content and
        // ll_only_actor_works. When exactly one count is non-zero, only that binder reaches its
        // single-value branch, because the others return early on zero.
        binding.getView(R.id.ll_actor_quantity).setVisibility(View.VISIBLE);
        binding.getView(R.id.actor_box_info).setVisibility(View.GONE);
        binding.setText(R.id.actor_box_name, String.format("%s作品票房", String.valueOf(quantityInfo.role)));
        bindActorBoxAndRankData(quantityInfo, isRefresh);
        bindWbFans(quantityInfo, isRefresh);
        bindActorWorksNum(quantityInfo);
        bindTopics(quantityInfo);
        // When fans, topics and works are all zero, the whole quantity row is hidden at the end,
        // even if the box card above was just made visible.
        if (quantityInfo.wbFollowerNum == 0 && quantityInfo.discussNum == 0 && quantityInfo.worksNum == 0) {
            binding.getView(R.id.ll_actor_quantity).setVisibility(View.GONE);
        }
    }


    /**
     * The box rank page id is 0 for the "主演" role and 1 for any other role.
     */
    public void bindActorBoxAndRankData(QuantityInfo quantityInfo, boolean isRefresh) {

        if (quantityInfo == null || quantityInfo.boxNum == 0) {
            binding.setVisibility(R.id.actor_box_info, View.GONE);
        } else {
            binding.setVisibility(R.id.actor_box_info, View.VISIBLE);
            bindActorRankData(quantityInfo.boxRank, !"主演".equals(quantityInfo.role) ? 1 : 0);
            bindActorBox(quantityInfo.boxNum, quantityInfo.role, isRefresh);
        }
    }

    /**
     * 绑定排名数据
     *
     * @param rank
     */
    private void bindActorRankData(int rank, final int boxRankId) {
        // A rank of 0 hides the rank text, keeps the jump arrow's space with INVISIBLE and removes
        // the card's click handler, so a rebind without a rank leaves no stale link.
        if (rank == 0) {
            binding.setVisibility(R.id.actor_rank_data, View.GONE);
            binding.setVisibility(R.id.actor_rank_jump, View.INVISIBLE);

            binding.getView(R.id.actor_box_info).setOnClickListener(null);
        } else {
            binding.setVisibility(R.id.actor_rank_data, View.VISIBLE);
            binding.setVisibility(R.id.actor_rank_jump, View.VISIBLE);
            binding.setText(R.id.actor_rank_data, String.format("排名NO.%s", String.valueOf(rank)));

            // The click opens a web page whose path ends in boxRankId, after logging the click
            // with the actor id.
            binding.getView(R.id.actor_box_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, Object> valMap = new HashMap<>();
                    valMap.put("actorId", actorId);
                    MovieServiceLoader.getService(context, IAnalyseClient.class).logMge("b_movie_yoi4jkb8_mc", valMap);
                    MediumRouter.WebIntentExtP webIntentExtP = new MediumRouter.WebIntentExtP();
                    webIntentExtP.httpUrl = "http://m.drarevel.com/celebrity/boxrank/" + String.valueOf(boxRankId);
                    RouterUtils.safeStartActivity(view.getContext(), mediumRouter.web(webIntentExtP));
                }
            });
        }
    }

    /**
     * 绑定票房数据，以万或亿为单位显示
     *
     * @param boxNum 票房
     */
    private void bindActorBox(long boxNum, String role, boolean isRefresh) {
        // FLOOR rounding with "#.00" truncates instead of rounding, so 12.3456 becomes "12.34".
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        double boxNumActor;

        // Values below 10000 are shown raw, values below 100000000 are divided by 10000 and given
        // the 万 unit, and larger values are divided by 100000000 and given the 亿 unit. The unit
        // label is written only in the two divided branches.
        if (boxNum < 100000000) {
            binding.getView(R.id.actor_box_info).setBackgroundResource(R.drawable.drarevel_actor_bg_6_ffffff_rad4);
            if (boxNum < 10000) {
                if (isRefresh) {
                    ((NumberRunningTextView) binding.getView(R.id.actor_box_data)).setText(String.valueOf(boxNum));
                } else {
                    // On a first bind the number runs up from a start chosen by
                    // setValueForAnimateStart. With isRefresh, the text is set directly with no
                    // animation.
                    setValueForAnimateStart(Integer.parseInt(String.valueOf(boxNum)));
                    ((NumberRunningTextView) binding.getView(R.id.actor_box_data)).setTextWithAnimate(String.valueOf(boxNum), NumberRunningTextView.DECIMAL_NO);
                }
            } else {
                // For example, 123456 gives 12.3456. The refresh path shows "12.34", while the
                // animated path passes String.valueOf of the unrounded value with two decimals.
                boxNumActor = boxNum / 10000.0;
                if (isRefresh) {
                    ((NumberRunningTextView) binding.getView(R.id.actor_box_data)).setText(decimalFormat.format(boxNumActor));
                } else {
                    setValueForAnimateStart(Integer.parseInt(String.valueOf(boxNum)));
                    ((NumberRunningTextView) binding.getView(R.id.actor_box_data)).setTextWithAnimate(String.valueOf(boxNumActor), NumberRunningTextView.DECIMAL_TWO);
                }

                binding.setText(R.id.actor_box_data_unit, "万");
            }
        } else {
            boxNumActor = boxNum / 100000000.0;
            if (isRefresh) {
                ((NumberRunningTextView) binding.getView(R.id.actor_box_data)).setText(decimalFormat.format(boxNumActor));
            } else {
                // Only the whole part of the 亿 value picks the animation start. For example, 2.5 亿
                // gives 2, so the start is 0.
                setValueForAnimateStart(Integer.parseInt(String.valueOf((int) boxNumActor)));
                ((NumberRunningTextView) binding.getView(R.id.actor_box_data)).setTextWithAnimate(decimalFormat.format(boxNumActor), NumberRunningTextView.DECIMAL_TWO);
            }
            // The highlighted background is used at 50 亿 or more (5000000000 raw) for the "主演" or
            // "导演" role. Every other case uses the plain card background.
            if (boxNumActor >= 50 && ("主演".equals(role) || "导演".equals(role))) {
                binding.getView(R.id.actor_box_info).setBackgroundResource(R.drawable.drarevel_actor_box_bg);
            } else {
                binding.getView(R.id.actor_box_info).setBackgroundResource(R.drawable.drarevel_actor_bg_6_ffffff_rad4);
            }
            binding.setText(R.id.actor_box_data_unit, "亿");
        }
    }

    /**
     * Fans are written without a unit below 10000 and with one decimal at 10000 or more. For
     * example, 123456 becomes "12.3万".
     */
    public void bindWbFans(QuantityInfo quantityInfo, boolean isRefresh) {

        if (quantityInfo.wbFollowerNum == 0) {

            binding.getView(R.id.ll_actor_fans).setVisibility(View.GONE);
            binding.getView(R.id.actor_fans_horizontal_divider).setVisibility(View.GONE);
            return;
        }
        // When fans are the only non-zero count, the single-value layout shows them with the
        // "全网粉丝" label, and the fans column is not used.
        if (quantityInfo.worksNum == 0 && quantityInfo.discussNum == 0) {
            binding.getView(R.id.actor_quantity_content).setVisibility(View.GONE);
            binding.getView(R.id.ll_only_actor_works).setVisibility(View.VISIBLE);
            binding.setText(R.id.only_actor_works_num, formatQuantityNum(quantityInfo.wbFollowerNum, FORMAT_TEN_THOUSAND, FORMAT_HUNDRED_MILLION));
            binding.setText(R.id.only_actor_works_role, "全网粉丝");
            return;

        } else {
            binding.getView(R.id.ll_only_actor_works).setVisibility(View.GONE);
            binding.getView(R.id.actor_fans_horizontal_divider).setVisibility(View.VISIBLE);
        }
        binding.getView(R.id.actor_quantity_content).setVisibility(View.VISIBLE);
        binding.getView(R.id.ll_actor_fans).setVisibility(View.VISIBLE);
        binding.setText(R.id.actor_follow_fans, formatQuantityNum(quantityInfo.wbFollowerNum, FORMAT_TEN_THOUSAND, FORMAT_HUNDRED_MILLION));
        // The rising "+N" badge plays only on a first bind and never on a refresh.
        if (!isRefresh) {
            startAddFansAnimate(quantityInfo.wbFollowerNum);
        }
    }

    /**
     * 绑定作品数量
     *
     * @param quantityInfo
     */
    private void bindActorWorksNum(QuantityInfo quantityInfo) {
        // Works are shown as "N部" with the role followed by "作品". For example, worksNum 12 with
        // role "主演" gives "12部" and "主演作品".
        if (quantityInfo.worksNum == 0) {
            binding.getView(R.id.ll_actor_works).setVisibility(View.GONE);
            binding.getView(R.id.actor_works_horizontal_divider).setVisibility(View.GONE);
            return;
        }
        // Works become the single value only when fans and topics are both zero.
        if (quantityInfo.wbFollowerNum == 0 && quantityInfo.discussNum == 0) {
            binding.getView(R.id.actor_quantity_content).setVisibility(View.GONE);
            binding.getView(R.id.ll_only_actor_works).setVisibility(View.VISIBLE);
            binding.setText(R.id.only_actor_works_num, String.format("%s部", String.valueOf(quantityInfo.worksNum)));
            binding.setText(R.id.only_actor_works_role, String.format("%s作品", String.valueOf(quantityInfo.role)));
            return;

        } else {
            binding.getView(R.id.ll_only_actor_works).setVisibility(View.GONE);
            binding.getView(R.id.actor_works_horizontal_divider).setVisibility(View.VISIBLE);
        }
        binding.getView(R.id.ll_actor_works).setVisibility(View.VISIBLE);
        binding.getView(R.id.actor_quantity_content).setVisibility(View.VISIBLE);
        binding.setText(R.id.actor_works_num, String.format("%s部", String.valueOf(quantityInfo.worksNum)));
        binding.setText(R.id.actor_works_role, String.format("%s作品", String.valueOf(quantityInfo.role)));
    }

    /**
     * Runs after bindActorWorksNum. When discussNum is 0 it hides the works divider that the works
     * binder may have just made visible.
     */
    public void bindTopics(QuantityInfo quantityInfo) {
        if (quantityInfo.discussNum == 0) {
            binding.getView(R.id.ll_actor_topics).setVisibility(View.GONE);
            binding.getView(R.id.actor_works_horizontal_divider).setVisibility(View.GONE);
            return;
        }

        // Topics become the single value only when works and fans are both zero.
        if (quantityInfo.worksNum == 0 && quantityInfo.wbFollowerNum == 0) {
            binding.getView(R.id.actor_quantity_content).setVisibility(View.GONE);
            binding.getView(R.id.ll_only_actor_works).setVisibility(View.VISIBLE);
            // Below 10000 the count gets the "次" suffix. At 10000 or more the 万 or 亿 unit from
            // formatQuantityNum replaces it, so 8000 gives "8000次" and 25000 gives "2.5万".
            binding.setText(R.id.only_actor_works_num, String.format("%s%s", formatQuantityNum(quantityInfo.discussNum, FORMAT_TEN_THOUSAND, FORMAT_HUNDRED_MILLION), quantityInfo.discussNum >= 10000 ? "" : "次"));
            binding.setText(R.id.only_actor_works_role, "话题讨论量");

            return;
        } else {
            binding.getView(R.id.ll_only_actor_works).setVisibility(View.GONE);
        }
        binding.getView(R.id.actor_quantity_content).setVisibility(View.VISIBLE);
        binding.getView(R.id.ll_actor_topics).setVisibility(View.VISIBLE);
        binding.setText(R.id.actor_topics_num, String.format("%s%s", formatQuantityNum(quantityInfo.discussNum, FORMAT_TEN_THOUSAND, FORMAT_HUNDRED_MILLION), quantityInfo.discussNum >= 10000 ? "" : "次"));
    }

    /**
     * Shows one award card. The card stays hidden when there is no honor, or when both the award
     * count and the nomination count are zero.
     */
    private void bindActorHonor(ActorHonor honor) {
        if (binding == null) {
            return;
        }

        // A nomination count alone is enough to show the card. In that case only the award count
        // line is hidden.
        if (honor == null || (honor.awardTotal == 0 && honor.nomCount == 0)) {
            binding.setVisibility(R.id.actor_awards_lay, View.GONE);
            return;
        } else {
            binding.setVisibility(R.id.actor_awards_lay, View.VISIBLE);
        }

        if (honor.awardTotal == 0) {
            binding.getView(R.id.actor_awards_num).setVisibility(View.GONE);
        } else {
            binding.getView(R.id.actor_awards_num).setVisibility(View.VISIBLE);
            ((TextView) binding.getView(R.id.actor_awards_num)).setText(String.format("获奖%s次", String.valueOf(honor.awardTotal)));
        }

        // The title is the session prefix followed by the festival name. sessionNum 12 and
        // festival "X" give "第12届X", and zero or null parts become empty strings.
        String actorAwardsRank = honor.sessionNum == 0 ? "" : String.format("第%s届", String.valueOf(honor.sessionNum));
        String actorAwardsName = honor.festivalName == null ? "" : honor.festivalName;
        String actorName = actorAwardsRank + actorAwardsName;
        ((TextView) binding.getView(R.id.actor_awards_name)).setText(actorName);

        String details = honor.prizeDesc == null ? "" : honor.prizeDesc;
        ((TextView) binding.getView(R.id.actor_awards_details)).setText(details);

        imageLoader.load((ImageView) binding.getView(R.id.actor_awards_img), honor.prizeImg);

        final MediumRouter.WebIntentExtP extP = new MediumRouter.WebIntentExtP();
        extP.httpUrl = honor.awardUrl;
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card is clickable in every case, but a tap logs and navigates only when the
                // honor has a non-empty awardUrl.
                if (!TextUtils.isEmpty(extP.httpUrl)) {
                    Map<String, Object> valMap = new HashMap<>();
                    valMap.put("actorId", actorId);
                    MovieServiceLoader.getService(context, IAnalyseClient.class).logMge("b_iyyx4lhd", valMap);
                    RouterUtils.safeStartActivity(v.getContext(), mediumRouter.web(extP));
                }
            }
        };
        binding.setOnClickListener(R.id.actor_awards_lay, listener);

    }


    private void bindAchievement(ActorAchievementList honor) {
        if (honor == null || CollectionUtils.isEmpty(honor.achievements)) {
            binding.getView(R.id.ll_actor_honor).setVisibility(View.GONE);
            return;
        } else {
            binding.getView(R.id.ll_actor_honor).setVisibility(View.VISIBLE);
        }
        // Lines from an earlier bind are removed, then each achievement is appended as its own
        // line below any other children already present.
        ViewGroup honorLay = (ViewGroup) binding.getView(R.id.ll_actor_honor);
        // Walks backwards so that removing a child never shifts the index of a child not yet
        // checked. Only views tagged "achievement" are removed.
        for (int i = honorLay.getChildCount() - 1; i >= 0; i--) {
            if ("achievement".equals(honorLay.getChildAt(i).getTag())) {
                honorLay.removeViewAt(i);
            }
        }
        for (int i = 0; i < honor.achievements.size(); i++) {
            TextView tvDynamic = buildAchievementTextView();
            tvDynamic.setText(formatActorAchievement(honor.achievements.get(i)));
            ((ViewGroup) binding.getView(R.id.ll_actor_honor)).addView(tvDynamic);
        }

    }

    /**
     * Builds one achievement line: wrapped size, 10dp bottom gap, a logo drawable at the left with
     * 8dp padding, and 13sp centred text.
     */
    private TextView buildAchievementTextView() {
        TextView tvDynamic = new TextView(context);
        // This tag is the marker that bindAchievement looks for when clearing lines from an
        // earlier bind.
        tvDynamic.setTag("achievement");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, DimenUtils.dp2px(10));
        tvDynamic.setLayoutParams(layoutParams);
        Drawable drawable = context.getResources().getDrawable(R.drawable.drarevel_actor_achievement_logo);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvDynamic.setCompoundDrawables(drawable, null, null, null);
        tvDynamic.setCompoundDrawablePadding(DimenUtils.dp2px(8));
        // ARGB colour: white with 0xB2 alpha.
        tvDynamic.setTextColor(0xB2FFFFFF);
        tvDynamic.setGravity(Gravity.CENTER);
        tvDynamic.setTextSize(13);
        return tvDynamic;
    }


    /**
     * Draws a full-size rectangle of the given colour resource over a mutable ARGB_8888 copy of
     * the bitmap. The result becomes the background of a ViewGroup or the image of an ImageView;
     * any other view type gets nothing.
     */
    private void setMaskImage(View itemView, Bitmap bitmap, int colorId) {


        // Returns before touching the bitmap when the view is missing or detached, so a late image
        // callback does not draw into a view that has left the window.
        if (itemView == null || !ViewCompat.isAttachedToWindow(itemView)) {

            return;
        }
        if (bitmap == null) {
            return;
        }
        // The copy is taken because the input may not be mutable, and Canvas needs a mutable
        // bitmap to draw on.
        Bitmap bitmap0 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap output = Bitmap.createBitmap(bitmap0);
        Canvas canvas = new Canvas(output);// 创建画布
        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(colorId));// 给画笔设置颜色
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);// 在画布上绘制一个半透明遮罩矩形
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        if (itemView instanceof ViewGroup) {
            BitmapDrawable drawable = new BitmapDrawable(output);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                itemView.setBackground(drawable);
            } else {
                itemView.setBackgroundDrawable(drawable);
            }
        } else if (itemView instanceof ImageView) {
            ((ImageView) itemView).setImageBitmap(output);
        }

        // Recycles the bitmap that was passed in, not the output, so no caller may use its bitmap
        // after this call.
        bitmap.recycle();
    }

    /**
     * Appends a space after every title, including the last one, so ["A","B"] gives "A B ". An
     * empty or null list gives "".
     */
    public static String getActorTitle(List<String> strings) {
        if (CollectionUtils.isEmpty(strings)) {
            return "";
        }
        StringBuilder actorTitle = new StringBuilder();
        for (int i = 0; i < strings.size(); i++) {
            actorTitle.append(strings.get(i)).append(" ");
        }
        return actorTitle.toString();
    }

    /**
     * 根据票房设置动画初始值
     *
     * @param boxNum
     */
    private void setValueForAnimateStart(int boxNum) {
        // Starts the running number at the power of ten just below the value. For example, 345
        // starts from 100. Values of 10000 or more set no start.
        if (boxNum < 10) {
            ((NumberRunningTextView) binding.getView(R.id.actor_box_data)).setValueForAnimateStart(0);
        } else if (boxNum < 100) {
            ((NumberRunningTextView) binding.getView(R.id.actor_box_data)).setValueForAnimateStart(10);
        } else if (boxNum < 1000) {
            ((NumberRunningTextView) binding.getView(R.id.actor_box_data)).setValueForAnimateStart(100);
        } else if (boxNum < 10000) {
            ((NumberRunningTextView) binding.getView(R.id.actor_box_data)).setValueForAnimateStart(1000);
        }
    }

    /**
     * Shows how many fans were gained since the count stored under "actor_fans" plus the actor id,
     * and writes nothing back here. The badge first becomes fully transparent.
     */
    private void startAddFansAnimate(long fansCount) {
        binding.getView(R.id.actor_fans_add_count).setAlpha(0);

        // When nothing is stored the default is 0, and the prefFans > 0 check below then skips the
        // badge on the first view.
        long prefFans = MYSharedPreference.getSharedPreference(context, "actor_fans_num", 0).getLong("actor_fans" + String.valueOf(actorId), 0);
        BigDecimal prefFansBig = new BigDecimal(prefFans);

        BigDecimal fansNum = new BigDecimal(fansCount);
        BigDecimal addFansNum = fansNum.subtract(prefFansBig);
        // Plays only when the stored count is positive and fans went up. For example, 120000
        // stored and 135000 now gives 15000, shown as "+1.5万".
        if (prefFans > 0 && addFansNum.compareTo(new BigDecimal(0)) > 0) {
            ((TextView) binding.getView(R.id.actor_fans_add_count)).setText(String.format("+%s", formatQuantityNum(addFansNum.longValue(), FORMAT_TEN_THOUSAND, FORMAT_HUNDRED_MILLION)));
            ObjectAnimator forward = ObjectAnimator.ofFloat(binding.getView(R.id.actor_fans_add_count), "translationY", 0, -10);
            ObjectAnimator left = ObjectAnimator.ofFloat(binding.getView(R.id.actor_fans_add_count), "translationY", -10, -20);
            ObjectAnimator alphaVisible = ObjectAnimator.ofFloat(binding.getView(R.id.actor_fans_add_count), "alpha", 0, 1);
            ObjectAnimator alphaInvisible = ObjectAnimator.ofFloat(binding.getView(R.id.actor_fans_add_count), "alpha", 1, 0);

            forward.setDuration(300);
            left.setDuration(300);
            alphaVisible.setDuration(300);
            alphaInvisible.setDuration(300);

            AnimatorSet set = new AnimatorSet();
            final AnimatorSet animatorSet02 = new AnimatorSet();
            set.play(forward).with(alphaVisible);
            set.start();
            // The second set fades out while moving from -10 to -20. It waits 2000 ms, and because
            // the listener starts it only when the first 300 ms rise ends, the badge stays visible
            // for about 2 seconds.
            animatorSet02.play(alphaInvisible).with(left).after(2000);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    animatorSet02.start();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
    }

    /**
     * Builds the status line. With no box office it shows either "正在热映" (showst 3) or
     * comingTitleDesc plus "即将上映". With box office it adds "实时" or "预售" and the value.
     */
    private SpannableStringBuilder formatRecentWork(RecentMovie recentMovie) {
        String text;
        if (recentMovie.mbox == 0) {
            if (recentMovie.showst == 3) {
                text = String.format("%s影片%s", recentMovie.duty, "正在热映");
            } else {
                text = String.format("%s影片%s%s", recentMovie.duty, recentMovie.comingTitleDesc, "即将上映");

            }
        } else {
            // This call makes formatQuantityNum use two decimals with the 万 unit for any value of
            // 10000 or more, so 123456 gives "12.34万". Values below that stay raw.
            text = String.format("%s影片%s，%s票房%s", recentMovie.duty, recentMovie.showst == 3 ? "正在热映" : "即将上映", recentMovie.showst == 3 ? "实时" : "预售", formatQuantityNum(recentMovie.mbox, FORMAT_HUNDRED_MILLION, 1));
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        // Colours everything after "房". For values of 10000 or more, the trailing "万" is left out,
        // so only the number is highlighted.
        if (recentMovie.mbox != 0) {
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#faaf00"));
            if (recentMovie.mbox < 10000) {
                spannableStringBuilder.setSpan(span, text.indexOf("房") + 1, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                spannableStringBuilder.setSpan(span, text.indexOf("房") + 1, text.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        return spannableStringBuilder;
    }

    /**
     * Strips "{{" and "}}" markers and colours each marked span in the stripped text. The markers
     * are expected in matching pairs, in order.
     */
    private SpannableStringBuilder formatActorAchievement(String achievement) {
        if (TextUtils.isEmpty(achievement)) {
            return new SpannableStringBuilder("");
        }
        List<Integer> starts = new ArrayList<>();
        List<Integer> ends = new ArrayList<>();
        int start = 0;
        int end = 0;
        // Each pass finds the next "{{" and the next "}}". The loop stops at the first missing
        // "{{".
        while (true) {
            start = achievement.indexOf("{{", start);
            end = achievement.indexOf("}}", end);
            if (start == -1) {
                break;
            }
            // Positions are moved into the stripped text. Each earlier pair removed 4 characters,
            // and an end also loses its own "{{" (2 more). For "a{{bc}}d{{e}}", the markers at 1/5
            // and 8/11 become 1/3 and 4/5 in "abcde", covering "bc" and "e".
            starts.add(start - starts.size() * 4);
            ends.add(end - ((ends.size()) * 4 + 2));
            start = start + 2;
            end = end + 2;
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(achievement.replace("{{", "").replace("}}", ""));
        for (int i = 0; i < starts.size(); i++) {
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#faaf00"));
            spannableStringBuilder.setSpan(span, starts.get(i), ends.get(i), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return spannableStringBuilder;
    }

    /**
     * @param num
     * @param minLevel 最小单位 1表示万,2表示亿
     * @return
     */
    private String formatQuantityNum(long num, int scale, int minLevel) {
        // Values below 10000 are returned raw with no unit, whatever the other arguments are.
        if (num < 10000) {
            return String.valueOf(num);
        }

        StringBuilder sb = new StringBuilder();
        BigDecimal wan = new BigDecimal("10000");
        BigDecimal yi = new BigDecimal("100000000");
        BigDecimal wanyi = new BigDecimal("1000000000000");
        String danwei = "万";

        BigDecimal target = new BigDecimal(String.valueOf(num));
        String value;
        // Level 2 picks 万 below 100000000, 万亿 strictly above 1000000000000, and 亿 for everything
        // between, including exactly 1000000000000, which becomes "10000.0亿" with scale 1.
        if (minLevel == FORMAT_HUNDRED_MILLION) {
            if (target.compareTo(wan) >= 0 && target.compareTo(yi) < 0) {
                value = target.divide(wan, scale, BigDecimal.ROUND_FLOOR).toString();
            } else if (target.compareTo(wanyi) > 0) {
                value = target.divide(wanyi, scale, BigDecimal.ROUND_FLOOR).toString();
                danwei = "万亿";
            } else {
                danwei = "亿";
                value = target.divide(yi, scale, BigDecimal.ROUND_FLOOR).toString();
            }
        } else {
            // Any other level always uses 万, so 500000000 with scale 1 becomes "50000.0万".
            value = target.divide(wan, scale, BigDecimal.ROUND_FLOOR).toString();
        }
        sb.append(value).append(danwei);
        return sb.toString();
    }


}
