/*
 * An overlay drawn above the player, with a toolbar, a title, a free-viewing hint and an
 * end-of-playback panel. The player inflates layoutResId and then calls onViewInflated, which
 * binds the views and wires the toolbar's navigation and share actions to the Listener. It also
 * subscribes to player events, which set three flags (controls shown, full screen, ended), and
 * updateSuspend turns those flags into visibilities. In the other direction, the repeat button
 * pushes a restart intent into a subject that the player reads through sendIntents.
 */
package com.drarevel.android.presentation.onlinemovie.detail;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.drarevel.android.domain.repository.onlinemovie.model.CombinationModel;
import com.drarevel.android.presentation.onlinemovie.R;
import com.drarevel.android.video.PlayerView;
import com.drarevel.android.video.Utils;
import com.drarevel.android.video.events.PlayStateEvent;
import com.drarevel.android.video.events.PlayerEvent;
import com.drarevel.android.video.intents.PlayerIntent;
import com.drarevel.android.video.layers.ISuspendLayer;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class SuspendLayer implements ISuspendLayer {

    private static final String SHARE_URL = "https://share.example/vod/detail?movieId=%d";

    public interface Listener {
        void onNavigationClicked(View view);

        void onShareClicked();
    }

    /**
     * May be null. Each callback checks it before use.
     */
    private Listener mListener;
    private PlayerView playerView;

    private Toolbar toolbar;
    private TextView tvTitle;
    private TextView tvStitchOn;
    private MenuItem shareMenuItem;
    private View endBuy;
    private TextView tvRepeat;
    /**
     * All three flags start false. Until an event arrives, the layer is laid out as if not full
     * screen, with controls hidden and playback not ended.
     */
    private boolean isCtrlShow = false;
    private boolean isFullScreen = false;
    private boolean isEnded = false;

    public SuspendLayer(Listener listener) {
        mListener = listener;
    }

    @Override
    public int layoutResId() {
        return R.layout.drarevel_online_detail_suspend;
    }

    @Override
    public void onViewInflated(PlayerView playerView, View contentView) {
        this.playerView = playerView;
        toolbar = (Toolbar) contentView.findViewById(R.id.toolbar);
        tvTitle = (TextView) toolbar.findViewById(R.id.title);
        tvStitchOn = (TextView) contentView.findViewById(R.id.stitch_on);

        // ___ toolbar ___ >>>

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onNavigationClicked(v);
                }
            }
        });

        toolbar.inflateMenu(R.menu.drarevel_online_menu_share);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returns true to mark the share click as handled. It returns false for any other
                // item, and also for share when no listener is set.
                if (item.getItemId() == R.id.share && null != mListener) {
                    mListener.onShareClicked();
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Kept so that updateSuspend can toggle its visibility. findItem returns null if the menu
        // has no such item, hence the later null check.
        shareMenuItem = toolbar.getMenu().findItem(R.id.share);

        // ___ end ___ >>>

        endBuy = contentView.findViewById(R.id.ended_layer_buy);
        endBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截结束层上的点击
            }
        });
        tvRepeat = (TextView) endBuy.findViewById(R.id.play_repeat);
        tvRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A PublishSubject delivers only to current subscribers, so a tap before
                // sendIntents has been subscribed is lost.
                subject.onNext(PlayerIntent.Holder.RESTART);
            }
        });

        // Events are delivered on the main thread because the handler changes view visibility.
        playerView.getPlayerEvents()
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(Utils.create(new Action1<PlayerEvent>() {
                      @Override
                      public void call(PlayerEvent playerEvent) {
                          if (playerEvent == PlayerEvent.Holder.CTRL_SHOW) {
                              isCtrlShow = true;
                          } else if (playerEvent == PlayerEvent.Holder.CTRL_HIDE) {
                              isCtrlShow = false;
                          } else if (playerEvent == PlayerEvent.Holder.SCALE_MIN) {
                              isFullScreen = false;
                          } else if (playerEvent == PlayerEvent.Holder.SCALE_MAX) {
                              isFullScreen = true;
                          } else if (playerEvent instanceof PlayStateEvent) {
                              // isEnded stays true only while the most recent PlayStateEvent
                              // carries state 4. Any other state clears it.
                              isEnded = (((PlayStateEvent) playerEvent).state == 4);
                          } else {
                              // Any other event leaves the flags unchanged and skips the redraw.
                              return;
                          }
                          updateSuspend();
                      }
                  }));
    }

    /**
     * Example: in full screen with controls hidden and playback not ended, the toolbar, title, end
     * panel and share item are hidden and the hint shows. Once playback ends, the toolbar and end
     * panel return and the hint goes. Share shows only when controls are up outside full screen.
     */
    private void updateSuspend() {
        toolbar.setVisibility((isFullScreen && !isCtrlShow && !isEnded) ? View.GONE : View.VISIBLE);
        tvTitle.setVisibility(isCtrlShow ? View.VISIBLE : View.GONE);
        tvStitchOn.setVisibility((isEnded || isCtrlShow) ? View.GONE : View.VISIBLE);
        endBuy.setVisibility(isEnded ? View.VISIBLE : View.GONE);
        if (shareMenuItem != null) {
            shareMenuItem.setVisible(!isFullScreen && isCtrlShow);
        }
    }

    /**
     * Needs onViewInflated to have run first, since it writes to the bound views, and model must
     * be non-null. playInfo.time is divided by 60 with integer division, so 150 becomes 2 in the
     * hint text.
     */
    public void updateCombinationModel(CombinationModel model) {
        if (null != model.playInfo) {
            tvTitle.setText(model.playInfo.movieName);
            tvStitchOn.setText(String.format("免费观看 %d分钟", model.playInfo.time / 60));
        }
        updateSuspend();
    }

    /**
     * Declared after its use in onViewInflated. As an instance field it is still created during
     * construction, before onViewInflated can be called.
     */
    private PublishSubject<PlayerIntent> subject = PublishSubject.create();

    @Override
    public Observable<PlayerIntent> sendIntents() {
        return subject;
    }
}
