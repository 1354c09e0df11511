/*
 * Loads the main feed page by page through MYFeedServiceImpl, ten items per request, for the
 * channel id carried in the params. Each emitted page publishes a ShowFeedTips event on a
 * serialized subject, and the first page also saves the server timestamp in private
 * SharedPreferences. The cache string depends on the request origin.
 */
package com.drarevel.android.presentation.feed.usecase;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.request.Origin;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BasePageUseCase;
import com.drarevel.android.presentation.feed.model.Feed;
import com.drarevel.android.presentation.feed.model.FeedListV1;
import com.drarevel.android.presentation.feed.model.ShowFeedTips;
import com.drarevel.android.presentation.feed.repository.MYFeedServiceImpl;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

public class MainPageFeedUseCase extends BasePageUseCase<Integer, Feed> {
    private static final String MAINFEEDSP = "movie_feed_sp";
    private static final String KEY_TIMESTAMP = "key_timestamp";
    private final MYFeedServiceImpl snsService;
    private long lastReadTime = 0;
    private SharedPreferences sharedPreferences;
    private Context context;

    /**
     * Serialized so onNext calls from different threads are delivered one at a time.
     */
    private final SerializedSubject<ShowFeedTips, ShowFeedTips> showFeedTipsSubject = PublishSubject.<ShowFeedTips>create().toSerialized();

    public MainPageFeedUseCase(Context context) {
        this.context = context.getApplicationContext();
        snsService = new MYFeedServiceImpl(this.context);

        sharedPreferences = this.context.getSharedPreferences(MAINFEEDSP, Context.MODE_PRIVATE);
    }


    @Override
    protected Observable<? extends PageBase<Feed>> buildUseCaseObservable(final Params<Integer> params) {
        // Reread from storage on every build, so it holds the timestamp saved by the previous
        // first-page load.
        lastReadTime = sharedPreferences.getLong(KEY_TIMESTAMP, 0);
        boolean isForceTime = params.mOrigin.equals(Origin.ForceNetWork);
        // A ForceNetWork origin passes force_network and any other origin passes 1800, which the
        // service uses for both cache arguments; the page size is fixed at 10.
        return snsService.getCommunityHomeFeedsNew(params.mExtP, params.mPageParams.getOffset(), 10, params.mPageParams.getTimeStamp(), isForceTime ? "force_network" : String.valueOf(1800))
                .doOnNext(new Action1<FeedListV1>() {
                    @Override
                    public void call(FeedListV1 feedList) {
                        // Only the first page (offset 0) overwrites the stored timestamp, so
                        // loading later pages keeps the value from the latest refresh.
                        if (params.mPageParams.getOffset() == 0) {
                            sharedPreferences.edit().putLong(KEY_TIMESTAMP, feedList.timestamp).apply();
                        }
                        showFeedTipsSubject.onNext(new ShowFeedTips());
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

}
